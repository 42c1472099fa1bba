/*
 * A ScenarioState fixed to CONNECTION_FAILED, with no cause or other data attached.
 */
package app.state;

public class ConnectionFailedState extends ScenarioState {

    public ConnectionFailedState() {
        super(ScenarioStatus.CONNECTION_FAILED);
    }
}
