/*
 * Waits until a DNS name resolves to exactly the expected number of agent addresses, then turns
 * them into a REST-mode commander configuration. Settings come from environment variables read
 * through EnvReader. DnsResolver does each lookup and is shut down once discovery either succeeds
 * or gives up.
 */
package app.discovery;

import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import commander.CommanderMode;

import hsw.env.EnvReader;

import java.text.ParseException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DnsAgentDiscovery {

    @NotNull
    public static final String PREFIX = "DNS_DISCOVERY_";
    /**
     * Lower bound on how many addresses each lookup asks for.
     */
    public static final int MAX_ADDRESSES = 10;
    @NotNull
    public static final String ADDRESS_ENV = "SWARM_" + PREFIX + "ADDRESS";
    @NotNull
    public static final String AGENT_COUNT_ENV = "SWARM_" + PREFIX + "AGENT_COUNT";
    @NotNull
    public static final String AGENT_RETRIES_ENV = "SWARM_" + PREFIX + "AGENT_RETRIES";
    public static final int DEFAULT_RETRIES = 50;

    private final Logger logger = LoggerFactory.getLogger(DnsAgentDiscovery.class);
    private static final int RETRY_DELAY_SECONDS = 5;

    @NotNull
    private final EnvReader settings;
    @NotNull
    private final DnsResolver resolver;

    @Inject
    public DnsAgentDiscovery(@NotNull final EnvReader settings,
                             @NotNull final DnsResolver resolver) {
        this.settings = settings;
        this.resolver = resolver;
    }

    @NotNull
    public CommanderConfig discoverAgents() {
        // The added one makes the loop below run exactly the configured number of attempts. With
        // the default 50, maxRetries is 51 and attempts 1 through 50 run; a setting of 0 skips the
        // loop and fails at once.
        final int maxRetries = settings.getInteger(AGENT_RETRIES_ENV, DEFAULT_RETRIES) + 1;

        int currentAttempt = 1;

        final CommanderConfig.CommanderConfigBuilder agentGroupBuilder = CommanderConfig.builder()
                .withMode(CommanderMode.REST);
        try {

            final Number agentCountValue = settings.getNumber(AGENT_COUNT_ENV);
            // This exception is not caught below, so it leaves the method without the failure log
            // or the resolver shutdown.
            if (agentCountValue == null) {
                throw new IllegalStateException("Agent count environment variable " + AGENT_COUNT_ENV + " must be set");
            }
            final int agentCount = agentCountValue.intValue();

            while (currentAttempt < maxRetries) {
                // The lookup limit is max(10, count + 1): a count of 3 asks for 10 addresses, and
                // a count of 20 asks for 21. An unset address yields an empty list on every
                // attempt, so in that case only a count of 0 can match.
                final List<String> agentIps = resolver.resolveAddresses(settings.getString(ADDRESS_ENV), Math.max(MAX_ADDRESSES, agentCount + 1));

                // Only an exact count is accepted, so more addresses than expected also retries;
                // one more than expected is asked for so that they show.
                if (agentIps.size() == agentCount) {
                    agentGroupBuilder.withAgents(agentIps.stream().map(it -> new AgentSlot(it, CommanderConfig.DEFAULT_PORT)).collect(Collectors.toList()));
                    resolver.shutdown();

                    return agentGroupBuilder.build();
                }

                logger.info("Agents are not ready yet, {}/{}, retrying in {} seconds...", agentIps.size(), agentCount, RETRY_DELAY_SECONDS);
                currentAttempt++;
                // Sleeps after every failed attempt, including the last, so the default settings
                // wait at least 250 seconds before giving up.
                TimeUnit.SECONDS.sleep(RETRY_DELAY_SECONDS);
            }
        } catch (final ParseException e) {
            logger.error("DNS Discovery agent count is incorrectly formatted. Must be an integer number.", e);
        } catch (final InterruptedException e) {
            logger.debug("Interrupted waiting for config", e);
        }

        logger.error("Failed to discover agents using DNS discovery on address {}", settings.getString(ADDRESS_ENV));
        resolver.shutdown();

        throw new IllegalStateException("Failed to discover agents");
    }

}
