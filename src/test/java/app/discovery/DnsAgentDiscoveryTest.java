/*
 * Checks DNS-based agent discovery against a stub resolver in place of a name server. Each test
 * builds an EnvReader from a fixed map holding the name to resolve, the expected agent count and
 * the number of lookups allowed. The stub records the last name asked for and counts its calls.
 * Discovery succeeds when the answer has exactly the expected number of addresses and throws
 * IllegalStateException once the allowed lookups are used up.
 */
package app.discovery;

import app.commander2.CommanderConfig;
import commander.CommanderMode;
import hsw.env.EnvReader;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Discovery polls the name until exactly the expected number of addresses resolve.
 */
class DnsAgentDiscoveryTest {

    @Test
    void expectedAddressCountGivesRestModeAgentsOnTheDefaultPort() {
        // Two addresses, matching the expected count of "2" passed to env below.
        final Lookups lookups = new Lookups(List.of("127.0.0.2", "127.0.0.3"));
        // Five lookups are allowed, but the first answer already holds two addresses, so discovery
        // returns at once.
        final CommanderConfig config = new DnsAgentDiscovery(env("2", "5"), lookups).discoverAgents();

        // No port comes from the environment, so each host gets 3881, the port this test expects.
        assertEquals(List.of("127.0.0.2:3881", "127.0.0.3:3881"),
                config.getAgents().stream().map(a -> a.getHost() + ":" + a.getPort()).collect(Collectors.toList()));
        assertEquals(CommanderMode.REST, config.getMode());
        // The resolver received the ADDRESS_ENV value unchanged.
        assertEquals("agents.swarm.test", lookups.name);
    }

    @Test
    void moreAgentsThanTenAreFound() {
        final List<String> addresses = IntStream.rangeClosed(2, 13).mapToObj(i -> "127.0.0." + i).collect(Collectors.toList());

        // The stub trims its answer to maxAddresses, so twelve agents come back only if discovery
        // asks for at least twelve addresses.
        assertEquals(12, new DnsAgentDiscovery(env("12", "1"), new Lookups(addresses)).discoverAgents().getAgents().size());
    }

    /**
     * More addresses than expected do not count either; after the last lookup discovery fails.
     */
    @Test
    void otherAddressCountFailsAfterTheConfiguredLookups() {
        // Three addresses against an expected count of two.
        final Lookups lookups = new Lookups(List.of("127.0.0.2", "127.0.0.3", "127.0.0.4"));

        assertThrows(IllegalStateException.class, () -> new DnsAgentDiscovery(env("2", "1"), lookups).discoverAgents());
        // With retries set to "1", discovery gives up after a single lookup.
        assertEquals(1, lookups.count);
    }

    /**
     * Both provider methods read the same map, so a name that is not set gives null.
     */
    private static EnvReader env(final String agentCount, final String retries) {
        final Map<String, String> values = Map.of(DnsAgentDiscovery.ADDRESS_ENV, "agents.swarm.test",
                DnsAgentDiscovery.AGENT_COUNT_ENV, agentCount, DnsAgentDiscovery.AGENT_RETRIES_ENV, retries);
        return new EnvReader(new EnvReader.Provider() {
            @Override
            public Map<String, String> getEnvironment() {
                return values;
            }

            @Override
            public String getEnv(final String name) {
                return values.get(name);
            }
        });
    }

    /**
     * Answers every lookup with the same addresses, at most as many as asked for, instead of
     * asking a name server.
     */
    private static final class Lookups extends DnsResolver {
        private final List<String> addresses;
        /**
         * The name passed to the most recent lookup, or null before any lookup.
         */
        @Nullable String name;
        /**
         * Number of resolveAddresses calls so far.
         */
        int count;

        Lookups(final List<String> addresses) {
            this.addresses = addresses;
        }

        @Override
        public @NotNull List<String> resolveAddresses(final @Nullable String address, final int maxAddresses) {
            name = address;
            count++;
            // The min keeps subList in range when fewer addresses are stored than asked for; for
            // example, max 2 over three stored addresses returns the first two.
            return addresses.subList(0, Math.min(maxAddresses, addresses.size()));
        }
    }
}
