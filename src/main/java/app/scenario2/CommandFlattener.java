/*
 * Turns a command tree into one flat stream in pre-order: a for command is emitted before its
 * nested commands, each of which is flattened recursively, while any other command yields a
 * one-element stream.
 */
package app.scenario2;

import com.hivemq.swarm.scenario.xml.stage.lifecycle.CommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ForCommandEntity;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class CommandFlattener {

    public static Stream<? extends CommandEntity> flatten(final @NotNull CommandEntity commandEntity) {

        if(commandEntity instanceof ForCommandEntity) {
            final ForCommandEntity forEntity = (ForCommandEntity) commandEntity;
            final Stream<? extends CommandEntity> childStream= forEntity.getCommands().stream().flatMap(CommandFlattener::flatten);
            // The for entity itself stays in the output, so for(a, for(b)) gives for, a, inner
            // for, b.
            return Stream.concat(Stream.of(commandEntity), childStream);
        }

        return Stream.of(commandEntity);
    }
}
