package swarm.component;

import dagger.Provides;
import hsw.annotations.CommanderAgentCommunication;
import hsw.annotations.Handshake;
import app.qualifier.SwarmInstanceScope;
import app.commander2.CommanderConfig;
import app.scenario.ScenarioIndex;
import hsw.lifecycle.LifeCycleConfig;
import hsw.transport.ServerTransport;
import io.netty.util.concurrent.DefaultThreadFactory;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.jetbrains.annotations.NotNull;

@dagger.Module
public class HandshakeModule {

    @NotNull
    @Provides
    public LifeCycleConfig provideScenario(@NotNull final ScenarioIndex scenarioIndex) {
        return scenarioIndex.getScenario();
    }

    /**
     * The commander config's transport; it outlives the component and is shut down by its owner.
     */
    @NotNull
    @Provides
    @CommanderAgentCommunication
    public ServerTransport provideAgentCommunication(@NotNull final CommanderConfig commanderConfig) {
        return commanderConfig.getTransport();
    }

    /**
     * One thread per run, shut down by the Commander when the run ends.
     */
    @NotNull
    @Provides
    @SwarmInstanceScope
    @Handshake
    public ExecutorService provideHandshakeExecutor() {
        return Executors.newSingleThreadExecutor(new DefaultThreadFactory("swarm.commander.handshake"));
    }
}
