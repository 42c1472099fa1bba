/*
 * Decodes a scenario data body: a 4-byte agent id, then a scenario that the injected
 * ScenarioDecoder reads from the buffer into a LifeCycleConfig. That config is indexed as a
 * ScenarioIndex and sent together with the id as a ScenarioDataMessage.
 */
package messages;

import app.message.ScenarioDataMessage;
import app.qualifier.SwarmInstanceScope;
import app.scenario.ScenarioIndex;

import hsw.decoder.state.ScenarioDecoder;
import hsw.lifecycle.LifeCycleConfig;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ScenarioDataReader {

    private final @NotNull ScenarioDecoder scenarioParser;

    @Inject
    public ScenarioDataReader(final @NotNull ScenarioDecoder yamlParser) {
        scenarioParser = yamlParser;
    }

    public ScenarioDataMessage read(final @NotNull ByteBuf byteBuf) {
        final int agentID = byteBuf.readInt();
        final LifeCycleConfig lifeCycleConfig = scenarioParser.decode(byteBuf);
        final ScenarioIndex scenarioIndex = new ScenarioIndex(lifeCycleConfig);
        return new ScenarioDataMessage(agentID, scenarioIndex);
    }
}
