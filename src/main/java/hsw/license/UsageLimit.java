package hsw.license;

/**
 * The usage limits of a license. A value of 0 means no limit.
 */
public class UsageLimit {

    private final long maxAgents;
    private final long maxClients;
    private final long slots;
    private final long timeLimit;

    public UsageLimit(final long maxAgents, final long maxClients, final long slots, final long timeLimit) {
        this.maxAgents = maxAgents;
        this.maxClients = maxClients;
        this.slots = slots;
        this.timeLimit = timeLimit;
    }

    /**
     * @return the most agents a scenario may use, checked at scenario start.
     */
    public long getMaxAgents() {
        return maxAgents;
    }

    /**
     * @return the most clients, summed over all client groups, a scenario may use, checked at
     * scenario start.
     */
    public long getMaxClients() {
        return maxClients;
    }

    /**
     * @return the slot count, used only to rank licenses.
     */
    public long getSlots() {
        return slots;
    }

    /**
     * @return the time limit, used only to rank licenses.
     */
    public long getTimeLimit() {
        return timeLimit;
    }
}
