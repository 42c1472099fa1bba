package app.state;

/**
 * Published before the first connect attempt (0) and after each agent that connects, while not
 * all are connected yet.
 */
public class ConnectingState extends ScenarioState {

    private final int agentCount;

    public ConnectingState(final int agentCount) {
        super(ScenarioStatus.CONNECTING_TO_AGENTS);
        this.agentCount = agentCount;
    }

    /**
     * The number of agents connected so far.
     */
    public int getAgentCount() {
        return agentCount;
    }
}
