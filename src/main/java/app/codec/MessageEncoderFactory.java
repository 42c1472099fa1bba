/*
 * Dependency-injection factory that assembles a MessageEncoder from ten per-action encoder
 * providers. Each provide call asks every provider for an instance, in the order of the
 * MessageEncoder constructor parameters, and passes the results to newInstance. The providers
 * decide whether the resulting encoders are shared or fresh, so this factory holds no encoder
 * instances itself. create and the public constructor build the same kind of factory, while
 * newInstance bypasses the providers entirely.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class MessageEncoderFactory implements Factory<MessageEncoder> {
  /**
   * The factory keeps providers, not encoders, so nothing is resolved until provide runs.
   */
  private final Provider<ConnectEncoder> connectEncoderProvider;

  private final Provider<DisconnectEncoder> disconnectEncoderProvider;

  private final Provider<ForEncoder> forEncoderProvider;

  private final Provider<PublishEncoder> publishEncoderProvider;

  private final Provider<DelayEncoder> delayEncoderProvider;

  private final Provider<SubscribeEncoder> subscribeEncoderProvider;

  private final Provider<UnsubscribeEncoder> unsubscribeEncoderProvider;

  private final Provider<ReceiveEncoder> receiveEncoderProvider;

  private final Provider<StartTimerEncoder> startTimerEncoderProvider;

  private final Provider<StopTimerEncoder> stopTimerEncoderProvider;

  public MessageEncoderFactory(Provider<ConnectEncoder> connectEncoderProvider,
      Provider<DisconnectEncoder> disconnectEncoderProvider,
      Provider<ForEncoder> forEncoderProvider, Provider<PublishEncoder> publishEncoderProvider,
      Provider<DelayEncoder> delayEncoderProvider,
      Provider<SubscribeEncoder> subscribeEncoderProvider,
      Provider<UnsubscribeEncoder> unsubscribeEncoderProvider,
      Provider<ReceiveEncoder> receiveEncoderProvider,
      Provider<StartTimerEncoder> startTimerEncoderProvider,
      Provider<StopTimerEncoder> stopTimerEncoderProvider) {
    this.connectEncoderProvider = connectEncoderProvider;
    this.disconnectEncoderProvider = disconnectEncoderProvider;
    this.forEncoderProvider = forEncoderProvider;
    this.publishEncoderProvider = publishEncoderProvider;
    this.delayEncoderProvider = delayEncoderProvider;
    this.subscribeEncoderProvider = subscribeEncoderProvider;
    this.unsubscribeEncoderProvider = unsubscribeEncoderProvider;
    this.receiveEncoderProvider = receiveEncoderProvider;
    this.startTimerEncoderProvider = startTimerEncoderProvider;
    this.stopTimerEncoderProvider = stopTimerEncoderProvider;
  }

  /**
   * get, which Factory requires, simply delegates to provide.
   */
  @Override
  public MessageEncoder get() {
    return provide();
  }

  public MessageEncoder provide() {
    // The providers are queried left to right in constructor-parameter order. ForEncoder's
    // constructor takes only a MessageEncoder provider, so building the ForEncoder needed here
    // does not require a finished MessageEncoder.
    return newInstance(connectEncoderProvider.get(), disconnectEncoderProvider.get(), forEncoderProvider.get(), publishEncoderProvider.get(), delayEncoderProvider.get(), subscribeEncoderProvider.get(), unsubscribeEncoderProvider.get(), receiveEncoderProvider.get(), startTimerEncoderProvider.get(), stopTimerEncoderProvider.get());
  }

  /**
   * Static creation point; it returns a new factory on each call, because this factory carries
   * providers and has no shared holder.
   */
  public static MessageEncoderFactory create(Provider<ConnectEncoder> connectEncoderProvider,
      Provider<DisconnectEncoder> disconnectEncoderProvider,
      Provider<ForEncoder> forEncoderProvider, Provider<PublishEncoder> publishEncoderProvider,
      Provider<DelayEncoder> delayEncoderProvider,
      Provider<SubscribeEncoder> subscribeEncoderProvider,
      Provider<UnsubscribeEncoder> unsubscribeEncoderProvider,
      Provider<ReceiveEncoder> receiveEncoderProvider,
      Provider<StartTimerEncoder> startTimerEncoderProvider,
      Provider<StopTimerEncoder> stopTimerEncoderProvider) {
    return new MessageEncoderFactory(connectEncoderProvider, disconnectEncoderProvider, forEncoderProvider, publishEncoderProvider, delayEncoderProvider, subscribeEncoderProvider, unsubscribeEncoderProvider, receiveEncoderProvider, startTimerEncoderProvider, stopTimerEncoderProvider);
  }

  /**
   * Builds the encoder directly from ten ready instances. Each parameter has a distinct type, so
   * the compiler rejects a misordered argument.
   */
  public static MessageEncoder newInstance(ConnectEncoder connectEncoder,
      DisconnectEncoder disconnectEncoder, ForEncoder forEncoder, PublishEncoder publishEncoder,
      DelayEncoder delayEncoder, SubscribeEncoder subscribeEncoder,
      UnsubscribeEncoder unsubscribeEncoder, ReceiveEncoder receiveEncoder,
      StartTimerEncoder startTimerEncoder, StopTimerEncoder stopTimerEncoder) {
    return new MessageEncoder(connectEncoder, disconnectEncoder, forEncoder, publishEncoder, delayEncoder, subscribeEncoder, unsubscribeEncoder, receiveEncoder, startTimerEncoder, stopTimerEncoder);
  }
}
