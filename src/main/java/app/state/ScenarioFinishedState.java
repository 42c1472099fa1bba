/*
 * A ScenarioState fixed to SCENARIO_FINISHED; toString prints only the status name.
 */
package app.state;

public class ScenarioFinishedState extends ScenarioState {

    public ScenarioFinishedState() {
        super(ScenarioStatus.SCENARIO_FINISHED);
    }
}
