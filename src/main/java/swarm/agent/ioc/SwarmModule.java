/*
 * Builds the per-agent infrastructure: a wheel timer, a clients transport that prefers native
 * epoll, the commander transport taken from the endpoint, and a rate limiter configured from
 * shared defaults. Three of these providers are scoped to the swarm instance. The commander
 * provider is unscoped and simply forwards whatever the endpoint returns.
 */
package swarm.agent.ioc;

import com.hivemq.commons.rate.limiter.RateLimiter;
import dagger.Provides;
import hsw.annotations.ClientsNettyConfig;
import hsw.annotations.CommanderAgentCommunication;
import app.qualifier.SwarmInstanceScope;
import app.commander2.CommunicationEndpoint;
import hsw.config.Defaults;
import hsw.transport.ServerTransport;
import io.netty.channel.epoll.Epoll;
import io.netty.util.HashedWheelTimer;
import org.jetbrains.annotations.NotNull;

@dagger.Module
public class SwarmModule {

    @NotNull
    @Provides
    @SwarmInstanceScope
    public HashedWheelTimer provideTimer() {
        return new HashedWheelTimer();
    }

    @NotNull
    @Provides
    @SwarmInstanceScope
    @ClientsNettyConfig
    public ServerTransport provideEventLoopGroup() {
        ServerTransport transport;
        // Epoll needs Netty's native library on Linux. When it is not available, the portable NIO
        // transport is used under the same thread name.
        if (Epoll.isAvailable()) {
            transport = ServerTransport.createEpoll("swarm.agent.clients-event-loop");
        } else {
            transport = ServerTransport.createNio("swarm.agent.clients-event-loop");
        }
        return transport;
    }

    @NotNull
    @Provides
    @CommanderAgentCommunication
    public ServerTransport provideCommanderEventLoopGroup(@NotNull final CommunicationEndpoint endpoint) {
        return endpoint.getTransport();
    }

    @NotNull
    @Provides
    @SwarmInstanceScope
    public RateLimiter provideRateLimiter() {
        return RateLimiter.builder().countPerThrottledKey(Defaults.minimumCount).countRefreshPeriod(Defaults.defaultPollInterval).build();
    }
}
