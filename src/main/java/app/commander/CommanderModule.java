/*
 * Supplies the commander's REST executor, which has one worker thread named from the
 * swarm.commander.rest prefix, so submitted tasks run one after another in submission order.
 */
package app.commander;

import dagger.Module;
import dagger.Provides;

import app.qualifier.SwarmInstanceScope;
import app.qualifier2.CommanderRestMode;

import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

@Module
public class CommanderModule {

    @Provides
    @SwarmInstanceScope
    @CommanderRestMode
    @NotNull
    public ExecutorService provideRestExecutor() {
        return Executors.newSingleThreadExecutor(new DefaultThreadFactory("swarm.commander.rest"));
    }
}
