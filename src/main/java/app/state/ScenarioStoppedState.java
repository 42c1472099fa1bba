/*
 * A ScenarioState fixed to SCENARIO_STOPPED, carrying no data beyond that status.
 */
package app.state;

public class ScenarioStoppedState extends ScenarioState {

    public ScenarioStoppedState() {
        super(ScenarioStatus.SCENARIO_STOPPED);
    }
}
