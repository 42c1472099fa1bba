/*
 * Runs at most one scenario at a time for the REST layer and keeps its run record current.
 * startScenario checks the file and whether a run is active, parses the scenario into an index,
 * creates a run in the JSON run store, builds a Commander through the handshake component and
 * starts it. Callbacks on the commander's start and result futures, plus a stage listener, write
 * status and stage back to the store. The three atomic holders are shared between those callbacks
 * and the read methods, and return to empty and READY when a run ends or fails to start.
 */
package commander.rest;

import com.beust.jcommander.Strings;
import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.ScenarioEntity;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.metrics.AgentMetrics;
import app.commander2.CommanderConfig;
import app.rest.JettyServerHost;
import app.scenario.ScenarioIndex;
import app.scenario2.ScenarioMapper;
import app.state.ScenarioStatus;
import commander.Commander;
import commander.CommanderMode;
import hsw.config.RuntimeConfiguration;
import hsw.rest.JsonRunStore;
import hsw.rest.Run;
import hsw.rest.RunState;
import hsw.store.StoredScenario;
import licensing.ioc.LicenseLoader;
import swarm.component.DaggerHandshakeComponent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommanderController {
    private static final @NotNull Logger log = LoggerFactory.getLogger(CommanderController.class);
    public static final @NotNull String STARTED_MESSAGE = "REST API started.";
    private final @NotNull RuntimeConfiguration config;
    private final @NotNull JettyServerHost jettyServerHost;
    private final @NotNull AgentMetrics agentMetrics;
    private final @NotNull ScenarioReader scenarioReader;
    private final @NotNull JsonRunStore runStore;
    /**
     * Despite its name this holds the license loader, which is handed to each Commander's
     * handshake component through withLicense.
     */
    private final @NotNull LicenseLoader transportConfig;
    private final @NotNull CommanderConfig commanderConfig;
    /**
     * A non-null value marks a run in progress; startScenario refuses to start while it is set,
     * and the future callbacks clear it.
     */
    private final @NotNull AtomicReference<Run> runHolder = new AtomicReference<>(null);
    /**
     * Holds the running Commander so stop() can reach it; null whenever no run is active.
     */
    private final @NotNull AtomicReference<Commander> commanderHolder = new AtomicReference<>(null);
    private final @NotNull AtomicReference<CommanderState> state = new AtomicReference<>(CommanderState.READY);

    public CommanderController(
            @NotNull RuntimeConfiguration config,
            @NotNull JettyServerHost jettyServerHost,
            @NotNull AgentMetrics agentMetrics,
            @NotNull ScenarioReader scenarioReader,
            @NotNull JsonRunStore runStore,
            @NotNull LicenseLoader transportConfig) {

        this.config = config;
        this.jettyServerHost = jettyServerHost;
        this.agentMetrics = agentMetrics;
        this.scenarioReader = scenarioReader;
        this.runStore = runStore;
        this.transportConfig = transportConfig;

        // The controller cannot exist without a REST-mode commander config, so commanderConfig is
        // never null after construction and every later method may use it freely.
        if (config.getCommanderConfig() == null) {
            throw new IllegalStateException("Can not start Commander Controller. Commander is not configured");
        }
        this.commanderConfig = config.getCommanderConfig();

        if(commanderConfig.getMode() != CommanderMode.REST) {
            throw new IllegalStateException("Can not start Commander Controller. Commander is not in REST mode");
        }
    }

    @SneakyThrows
    public synchronized @NotNull Run startScenario(@NotNull StoredScenario scenario) throws CommanderException {
        File scenarioFile = scenario.getFile();
        if(!scenarioFile.exists()) {
            throw new CommanderException("Scenario file '" + scenarioFile.getName() + "' does not exist.");
        }

        // Checked before parsing so a busy controller rejects a request without reading the file.
        if (runHolder.get() != null) {
            throw new CommanderException("The scenario is already in progress.");
        }

        // Parsing happens before any state change, so an invalid scenario throws while the state
        // is still READY and no run has been created.
        var index = parseScenario(scenarioFile);

        state.set(CommanderState.STARTING);

        // The run is registered and published before the commander is built, so status readers see
        // its id from the STARTING phase on.
        Run activeRun = runStore.createRun(scenario);
        runHolder.set(activeRun);
        var handshakeComponent = DaggerHandshakeComponent.builder()
                .withCommanderConfig(commanderConfig)
                .withAgentMetrics(agentMetrics)
                .withJettyServerHost(jettyServerHost)
                .withScenarioIndex(index)
                .withLicense(transportConfig)
                .build();
        var commander = handshakeComponent.getCommander();
        this.commanderHolder.set(commander);

        // Registered before start() so a result cannot be missed; it clears both holders and
        // resets to READY, then maps SCENARIO_FINISHED to FINISHED and SCENARIO_STOPPED to
        // STOPPED, leaving the stored status unchanged for any other result. Store failures are
        // only logged.
        commander.getResultFuture().thenAccept(result -> {
            this.commanderHolder.set(null);
            this.runHolder.set(null);
            state.set(CommanderState.READY);

            try {
                ScenarioStatus status = result.getState();
                if (status == ScenarioStatus.SCENARIO_FINISHED) {
                    runStore.setStatus(activeRun.getId(), RunState.FINISHED);
                } else if (status == ScenarioStatus.SCENARIO_STOPPED) {
                    runStore.setStatus(activeRun.getId(), RunState.STOPPED);
                }
            } catch (IOException e) {
                log.error("Can not persist stage info for run '{}'", activeRun.getId(), e);
            }
        });

        log.info("Commander REST-API: Starting scenario '{}'.", scenarioFile.getAbsolutePath());
        // Each stage the commander reports is persisted on the run, so the run record shows the
        // latest stage reached.
        commander.setStageListener(stage -> {
            try {
                runStore.setStage(activeRun.getId(), stage);
            } catch (IOException e) {
                log.error("Can not persist stage info for run '{}'", activeRun.getId(), e);
            }
        });

        // A start failure undoes the holders and marks the run FAILED; success moves both the
        // controller and the run to RUNNING. Store write errors here are logged, not rethrown.
        commander.start().whenComplete((v,t) -> {
            if(t != null) {
                this.commanderHolder.set(null);
                this.runHolder.set(null);
                state.set(CommanderState.READY);
                try {
                    runStore.setStatus(activeRun.getId(), RunState.FAILED);
                } catch (IOException e) {
                    log.error("Can not persist stage info for run '{}'", activeRun.getId(), e);
                }
            } else {
                state.set(CommanderState.RUNNING);
                try {
                    runStore.setStatus(activeRun.getId(), RunState.RUNNING);
                } catch (IOException e) {
                    log.error("Can not persist stage info for run '{}'", activeRun.getId(), e);
                }
            }
        });

        // Returned at once, while start() may still be pending, so callers get the run as the
        // store created it.
        return activeRun;
    }

    @SneakyThrows
    private @NotNull ScenarioIndex parseScenario(@NotNull File scenarioFile) {
        try {
            ScenarioEntity scenarioEntity = scenarioReader.readScenarioFile(scenarioFile);
            return new ScenarioMapper(scenarioEntity).convert();
        } catch(Exception e) {
            // Any exception other than InvalidScenarioException is rethrown unchanged; an invalid
            // one becomes a CommanderException whose messages are joined by commas, e.g. messages
            // "a" and "b" give "Invalid Scenario: a,b.".
            if (!(e instanceof InvalidScenarioException invalid)) throw e;
            throw new CommanderException("Invalid Scenario: " + Strings.join(",", invalid.getMessages()) + ".");
        }
    }

    /**
     * Not synchronized; it only asks the active commander to force-stop, and the holders and state
     * are reset later by the callbacks set up in startScenario, not here.
     */
    public void stop() throws CommanderException {
        var activeCommander = commanderHolder.get();
        if(activeCommander == null) {
            throw new CommanderException("Commander can not be stopped. Commander is not started.");
        }
        activeCommander.forceStop();
    }

    /**
     * Null while no run is in progress.
     */
    public @Nullable Run getCurrentRun() {
        return runHolder.get();
    }

    public @NotNull CommanderState getState() {
        return state.get();
    }
}
