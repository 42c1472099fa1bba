/*
 * Dagger factory that builds an ActionListDecoder from ten providers, one for each action-type
 * decoder. Creating the factory resolves nothing. Each get or createDecoder call resolves all ten
 * providers and passes the results by position to newDecoder, which calls the constructor
 * directly. The argument order, from connect through stop-timer, must match the ActionListDecoder
 * constructor.
 */
package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ActionListDecoderFactory implements Factory<ActionListDecoder> {
  /**
   * Each field holds a provider, not a decoder, so no lookup happens until createDecoder runs. The
   * provider decides whether it hands back a shared instance or a new one.
   */
  private final Provider<ConnectDecoder> connectsProvider;

  private final Provider<DisconnectDecoder> disconnectsProvider;

  private final Provider<ForDecoder> loopsProvider;

  private final Provider<PublishDecoder> publishesProvider;

  private final Provider<DelayDecoder> delaysProvider;

  private final Provider<SubscribeDecoder> subscriptionsProvider;

  private final Provider<UnsubscribeDecoder> unsubscriptionsProvider;

  private final Provider<ReceiveDecoder> receivesProvider;

  private final Provider<StartTimerDecoder> startTimersProvider;

  private final Provider<StopTimerDecoder> stopTimersProvider;

  public ActionListDecoderFactory(Provider<ConnectDecoder> connectsProvider,
      Provider<DisconnectDecoder> disconnectsProvider, Provider<ForDecoder> loopsProvider,
      Provider<PublishDecoder> publishesProvider, Provider<DelayDecoder> delaysProvider,
      Provider<SubscribeDecoder> subscriptionsProvider,
      Provider<UnsubscribeDecoder> unsubscriptionsProvider, Provider<ReceiveDecoder> receivesProvider,
      Provider<StartTimerDecoder> startTimersProvider,
      Provider<StopTimerDecoder> stopTimersProvider) {
    this.connectsProvider = connectsProvider;
    this.disconnectsProvider = disconnectsProvider;
    this.loopsProvider = loopsProvider;
    this.publishesProvider = publishesProvider;
    this.delaysProvider = delaysProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.unsubscriptionsProvider = unsubscriptionsProvider;
    this.receivesProvider = receivesProvider;
    this.startTimersProvider = startTimersProvider;
    this.stopTimersProvider = stopTimersProvider;
  }

  /**
   * Entry point Dagger calls through the Factory interface. It delegates so that get and
   * createDecoder always behave the same.
   */
  @Override
  public ActionListDecoder get() {
    return createDecoder();
  }

  public ActionListDecoder createDecoder() {
    // All ten providers are resolved on every call, in constructor order, and a new
    // ActionListDecoder is built from the results. A provider that throws stops the build before
    // the constructor runs.
    return newDecoder(connectsProvider.get(), disconnectsProvider.get(), loopsProvider.get(), publishesProvider.get(), delaysProvider.get(), subscriptionsProvider.get(), unsubscriptionsProvider.get(), receivesProvider.get(), startTimersProvider.get(), stopTimersProvider.get());
  }

  /**
   * Wraps the providers in a new factory without resolving any of them, so building the factory
   * never triggers their lookups.
   */
  public static ActionListDecoderFactory create(Provider<ConnectDecoder> connectsProvider,
      Provider<DisconnectDecoder> disconnectsProvider, Provider<ForDecoder> loopsProvider,
      Provider<PublishDecoder> publishesProvider, Provider<DelayDecoder> delaysProvider,
      Provider<SubscribeDecoder> subscriptionsProvider,
      Provider<UnsubscribeDecoder> unsubscriptionsProvider, Provider<ReceiveDecoder> receivesProvider,
      Provider<StartTimerDecoder> startTimersProvider,
      Provider<StopTimerDecoder> stopTimersProvider) {
    return new ActionListDecoderFactory(connectsProvider, disconnectsProvider, loopsProvider, publishesProvider, delaysProvider, subscriptionsProvider, unsubscriptionsProvider, receivesProvider, startTimersProvider, stopTimersProvider);
  }

  /**
   * Builds the decoder directly from ready instances, skipping the providers, for callers that
   * already hold all ten decoders.
   */
  public static ActionListDecoder newDecoder(ConnectDecoder connects, DisconnectDecoder disconnects,
      ForDecoder loops, PublishDecoder publishes, DelayDecoder delays,
      SubscribeDecoder subscriptions, UnsubscribeDecoder unsubscriptions, ReceiveDecoder receives,
      StartTimerDecoder startTimers, StopTimerDecoder stopTimers) {
    return new ActionListDecoder(connects, disconnects, loops, publishes, delays, subscriptions, unsubscriptions, receives, startTimers, stopTimers);
  }
}
