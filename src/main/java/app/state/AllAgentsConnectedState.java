/*
 * A ScenarioState fixed to ALL_AGENTS_CONNECTED, with no data beyond that status.
 */
package app.state;

public class AllAgentsConnectedState extends ScenarioState {

    public AllAgentsConnectedState() {
        super(ScenarioStatus.ALL_AGENTS_CONNECTED);
    }
}
