/*
 * A ScenarioState fixed to SCENARIO_DATA_DISTRIBUTED; it holds nothing beyond that status.
 */
package app.state;

public class ScenarioDataDistributedState extends ScenarioState {

    public ScenarioDataDistributedState() {
        super(ScenarioStatus.SCENARIO_DATA_DISTRIBUTED);
    }
}
