/*
 * Resolves a DNS name to IP address strings with Netty. It uses one event-loop group, created
 * lazily on first use and shared by every lookup until shutdown. Each lookup builds its own
 * short-lived resolver on one loop of that group and closes it afterwards.
 */
package app.discovery;

import com.google.common.base.Suppliers;

import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.resolver.dns.DnsNameResolver;
import io.netty.resolver.dns.DnsNameResolverBuilder;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DnsResolver {

    @NotNull
    private static final Logger logger = LoggerFactory.getLogger(DnsResolver.class);

    private static final int RESOLVE_TIMEOUT_SECONDS = 10;

    /**
     * Memoized so the group is created at most once. Shutdown also goes through this supplier, so
     * calling it before any lookup creates a group only to stop it.
     */
    @NotNull
    private final Supplier<NioEventLoopGroup> eventLoopGroup = Suppliers.memoize(NioEventLoopGroup::new);

    @Inject
    public DnsResolver() {
    }

    @NotNull
    public List<String> resolveAddresses(@Nullable final String address, final int maxAddresses) {
        if (address == null) {
            return List.of();
        }

        // Addresses are cut to maxAddresses before being turned into text; for example, five
        // records with a limit of 3 give the first three the resolver returned.
        try (final DnsNameResolver resolver = new DnsNameResolverBuilder(eventLoopGroup.get().next()).channelType(NioDatagramChannel.class).build()) {
            return resolver.resolveAll(address)
                    .get(RESOLVE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .stream()
                    .limit(maxAddresses)
                    .map(InetAddress::getHostAddress)
                    .collect(Collectors.toList());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.debug("Failed to receive addresses", e);
        } catch (final ExecutionException e) {
            logger.debug("Failed to receive addresses", e);
        } catch (final TimeoutException e) {
            logger.debug("Could not resolve addresses in time", e);
        }
        // Every failure ends here with an empty list, the same result as a null address, so
        // callers cannot tell a failed lookup from one that found nothing.
        return List.of();

    }

    public void shutdown() {
        eventLoopGroup.get().shutdownGracefully();
    }
}
