/*
 * Adapts the HiveMQ MQTT 3 client to the ClientAdapter operations used by scenario actions:
 * building a client, connecting, publishing, subscribing, unsubscribing and disconnecting.
 * buildClient adds simple auth and a global listener that records every incoming publish. The
 * other operations use the inherited client field, cast to Mqtt3RxClient. Each operation returns a
 * Completable or Flowable, with trace logging hooks added only when trace logging is enabled.
 * Session expiry and message expiry on the actions are not applied and only appear in debug logs.
 * disconnectAsync sets a flag that the connected listener checks, so a connection that completes
 * afterwards is closed at once.
 */
package app.mqtt;

import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.MqttClientBuilder;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client;
import com.hivemq.client.mqtt.mqtt3.Mqtt3ClientBuilder;
import com.hivemq.client.mqtt.mqtt3.Mqtt3RxClient;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3Connect;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3ConnectBuilder;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3PublishBuilder;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3PublishResult;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscribe;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscription;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;
import com.hivemq.client.mqtt.mqtt3.message.unsubscribe.Mqtt3Unsubscribe;
import com.hivemq.client.rx.FlowableWithSingle;

import app.security.SecurityOutput;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.WaitPattern;
import app.scenario.action.ConnectAction;
import app.scenario.action.DisconnectAction;
import app.scenario.action.PublishAction;
import app.scenario.action.SubscribeAction;
import app.scenario.action.UnsubscribeAction;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Mqtt3ClientAdapter extends ClientAdapter
{
	@NotNull
	private static final Logger log = LoggerFactory.getLogger(Mqtt3ClientAdapter.class);

	/**
	 * Set by disconnectAsync and never reset here. Once set, every later connection is closed
	 * right after it is established.
	 */
	@NotNull
	private final AtomicBoolean disconnecting = new AtomicBoolean();

	Mqtt3ClientAdapter(@NotNull final AgentContext context, @NotNull final ClientGroup clientGroup, final int clientIndex)
	{
		// The superclass receives an Rx client built with default builder settings, while clients
		// with auth and listeners come from buildClient.
		super(Mqtt3Client.builder().buildRx(), context, clientGroup, clientIndex);
	}

	@NotNull
	Mqtt3RxClient buildRxClient(@NotNull final MqttClientBuilder mqtt3ClientBuilder, @Nullable SecurityOutput security)
	{
		final Mqtt3ClientBuilder builder = mqtt3ClientBuilder.useMqttVersion3();
		// Holds the async client for the connected listener, which is registered before that
		// client exists. It is filled only at the end of this method, and until then the listener
		// finds null and skips the disconnect.
		final AtomicReference<Mqtt3Client> clientRef = new AtomicReference<>();

		builder.addConnectedListener(context ->
		{
			if (disconnecting.get())
			{
				// a disconnect was requested meanwhile, so disconnect right after connecting
				final Mqtt3Client client = clientRef.get();
				if (client != null)
				{
					client.toAsync().disconnect();
				}
			}
		});

		if (security != null)
		{
			final String username = security.getUsername();
			// A null or whitespace-only username counts as absent, while any non-null password,
			// even an empty array, counts as present.
			final boolean validUsername = username != null && !username.isBlank();
			final byte[] password = security.getPassword();
			final boolean validPassword = password != null;

			// A username with a password gives full simple auth and a username alone gives
			// username-only auth. A password without a username is logged and dropped, so the
			// connect goes out without auth.
			if(validUsername && validPassword) {
				builder.simpleAuth().username(username).password(password).applySimpleAuth();
			}
			else if(validUsername) {
				builder.simpleAuth().username(username).applySimpleAuth();
			}
			else if(validPassword) {
				log.warn("Invalid MQTT 3 auth properties: password is given but no username. No auth is used.");
			}
		}

		final Mqtt3AsyncClient asyncClient = builder.buildAsync();
		// Counts every incoming publish on this client, independent of the filtered streams from
		// filteredPublishes and subscribe.
		asyncClient.publishes(MqttGlobalPublishFilter.ALL, publish ->
				{
					recordIncoming(publish.getQos(), publish.getPayloadAsBytes().length);
					context.publishIncomingCounter.inc();
				}
		);
		clientRef.set(asyncClient);
		// The Rx view wraps the same client held in clientRef, so the listener's disconnect
		// reaches connections made through this view.
		return asyncClient.toRx();
	}

	@Override @NotNull Flowable<Mqtt3Publish> filteredPublishes(@NotNull final WaitPattern pattern)
	{
		// Every incoming publish on the client is tested by the predicate built from the wait
		// pattern, and only matching ones reach the caller.
		return ((Mqtt3RxClient) client).publishes(MqttGlobalPublishFilter.ALL).filter(context.getPublishPredicates().mqtt3Predicate(pattern));
	}

	@NotNull
	Completable connectRx(@NotNull final ConnectAction action, @Nullable final SecurityOutput security, @Nullable final Mqtt3Publish willPublish)
	{
		final Mqtt3ConnectBuilder connectBuilder = Mqtt3Connect.builder();

		// Keep-alive arrives in nanoseconds and is truncated to whole seconds, e.g. 30_500_000_000
		// ns becomes 30 s. Math.toIntExact throws ArithmeticException if the seconds exceed the
		// int range.
		connectBuilder.keepAlive(Math.toIntExact(TimeUnit.NANOSECONDS.toSeconds(action.getKeepAlive())));

		// MQTT 3 has no clean start flag, so the action's clean start value sets the clean session
		// flag.
		connectBuilder.cleanSession(action.isCleanStart());

		connectBuilder.willPublish(willPublish);

		// MQTT 3 has no session expiry, so the value is only reported; an expiry below one second
		// truncates to 0 and is not logged at all.
		final long sessionDelaySeconds = TimeUnit.NANOSECONDS.toSeconds(action.getSessionExpiry());
		if (sessionDelaySeconds != 0 && log.isDebugEnabled()) {
			log.debug("{}: sessionExpiry of {}s is set for an Mqtt3Agent, this setting is ignored", clientId(), sessionDelaySeconds);
		}

		// The trace hooks below attach to this Single and fire only when the caller subscribes to
		// the returned Completable.
		Single<Mqtt3ConnAck> result = ((Mqtt3RxClient) client).connect(connectBuilder.build());

		if (log.isTraceEnabled())
		{
			result = result
					.doOnSubscribe(subsc -> log.trace("{}: connecting to {}", clientId(), ((Mqtt3RxClient) client).getConfig().getServerAddress()))
					.doOnSuccess(connAck -> log.trace("{}: connected with result {}", clientId(), connAck.getReturnCode()))
					.doOnError((e) -> log.trace("{}: connecting failed", clientId(), e));
		}
		// The ConnAck is dropped, so callers see only completion or the error.
		return result.ignoreElement();
	}

	@NotNull
	Mqtt3Publish buildPublish(@NotNull final String topic, @NotNull final ByteBuffer payload, @NotNull final PublishAction action)
	{
		// Long.MAX_VALUE on the action means no message expiry; any other value is reported as
		// ignored, since MQTT 3 publishes carry no expiry.
		if (action.getMessageExpiry() != Long.MAX_VALUE && log.isDebugEnabled())
		{
			final long messageExpirySeconds = TimeUnit.NANOSECONDS.toSeconds(action.getMessageExpiry());
			log.debug("{}: messageExpiry of {}s is set for an Mqtt3Agent, this setting is ignored", clientId(), messageExpirySeconds);
		}

		final Mqtt3PublishBuilder.Complete publishBuilder = Mqtt3Publish.builder()
				.topic(topic).payload(payload).qos(action.getQos()).retain(action.isRetain());

		return publishBuilder.build();
	}

	@Override @NotNull Flowable<ClientAdapter.PublishOutcome> publish(@NotNull final Flowable publishes)
	{
		// record outgoing publishes
		final Flowable<Mqtt3Publish> recordedPublishes = publishes.doOnNext(
				(p) ->
				{
					// Elements arrive untyped and each must be an Mqtt3Publish, such as one from
					// buildPublishObject, or the cast throws ClassCastException and ends the
					// stream.
					final Mqtt3Publish publish = (Mqtt3Publish) p;
					recordOutgoing(publish.getQos(), publish.getPayloadAsBytes().length);
				}
		);

		return ((Mqtt3RxClient) client).publish(recordedPublishes).map((p) ->
		{
			final Mqtt3PublishResult publishResult = (Mqtt3PublishResult) p;
			final Mqtt3Publish result = publishResult.getPublish();
			final MqttQos qos = result.getQos();
			// An empty error marks a publish the client completed; either branch records the QoS
			// taken from the returned publish before mapping it to an outcome.
			if (publishResult.getError().isEmpty())
			{
				recordSuccess(qos);
				return ClientAdapter.PublishOutcome.SUCCESS;
			}
			else
			{
				recordFailure(qos);
				return ClientAdapter.PublishOutcome.ERROR;
			}
		});
	}

	@Override @NotNull Completable subscribe(@NotNull final SubscribeAction action)
	{
		final List<String> topicFilters = resolveTopicFilters(action.getSubscriptionIds(), action.getTopicFilters());
		final MqttQos qos = action.getQos();
		final Mqtt3Subscribe asSubscription = Mqtt3Subscribe.builder().addSubscriptions(topicFilters.stream().map(n -> Mqtt3Subscription.builder().topicFilter(n).qos(qos).build())).build();

		// subId holds the action's ack delay in nanoseconds. Zero or negative takes the plain
		// subscribe path, where incoming publishes are acknowledged automatically.
		final long subId = action.getAckDelay();
		if (subId <= 0)
		{
			Single<Mqtt3SubAck> result = ((Mqtt3RxClient) client).subscribe(asSubscription);

			if (log.isTraceEnabled())
			{
				result = result
						.doOnSubscribe(
								subsc -> log.trace("{}: subscribing to {} with qos {}", clientId(), topicFilters, qos))
						.doOnSuccess(subAck -> log.trace("{}: subscribed to {} with result {}", clientId(), topicFilters, subAck.getReturnCodes()))
						.doOnError((e) -> log.trace("{}: subscribing to {} failed", clientId(), topicFilters, e));
			}
			return result.ignoreElement();
		}

		// publishes are acknowledged manually, each after the given delay in ns
		return Completable.create(emitter -> {
			// The true flag turns on manual acknowledgement. The returned Completable completes
			// when the SubAck arrives, while matching publishes keep flowing to the subscriber
			// below.
			final FlowableWithSingle<Mqtt3Publish, Mqtt3SubAck> result = ((Mqtt3RxClient) client).subscribePublishes(asSubscription, true)
				.doOnSingle(sAck -> emitter.onComplete());

			Flowable<Mqtt3Publish> publishes = result;
			if (log.isTraceEnabled())
			{
				publishes = result
						.doOnSingle(subAck -> log.trace("{}: subscribed to {} with result {}", clientId(), topicFilters, subAck.getReturnCodes()))
						.doOnSubscribe(
								subsc -> log.trace("{}: subscribing to {} with qos {}", clientId(), topicFilters, qos))
						.doOnError((e) -> log.trace("{}: subscribing to {} failed", clientId(), topicFilters, e));
			}

			// Errors on the stream fail the returned Completable; the subscription itself is not
			// disposed when that Completable completes.
			publishes.doOnError(e -> emitter.onError(e)).subscribe(
					publish -> {
						if (log.isTraceEnabled()) {
							log.trace("{}: delaying ack from {} for {} ns", clientId(), topicFilters, subId);
						}

						// Each publish gets its own timer task, so an ack delay of 5_000_000 ns
						// acknowledges each message 5 ms after it arrived.
						context.getTimer().newTimeout(timeout ->
						{
							if (log.isTraceEnabled()) {
								log.trace("{}: sending ack for publish from {}", clientId(), topicFilters);
							}
							publish.acknowledge();
						},
								subId, TimeUnit.NANOSECONDS
						);
					}
					);
		});
	}

	@Override @NotNull Completable unsubscribe(@NotNull final UnsubscribeAction action)
	{
		final List<String> topicFilters = resolveTopicFilters(action.getSubscriptionIds(), action.getTopicFilters());
		// MqttTopicFilter.of parses each string and throws on a malformed filter while the message
		// is built, before anything is sent.
		final Mqtt3Unsubscribe asUnsubscribe = Mqtt3Unsubscribe.builder().addTopicFilters(topicFilters.stream().map(MqttTopicFilter::of)).build();
		Completable result;
		result = ((Mqtt3RxClient) client).unsubscribe(asUnsubscribe);

		if (log.isTraceEnabled())
		{
			result = result
					.doOnSubscribe(
							subsc -> log.trace("{}: unsubscribing from {}", clientId(), topicFilters))
					.doOnComplete(() -> log.trace("{}: unsubscribed from {}", clientId(), topicFilters))
					.doOnError((e) -> log.trace("{}: unsubscribing from {} failed", clientId(), topicFilters, e));
		}
		return result;
	}

	@Override @NotNull Completable disconnect(@NotNull final DisconnectAction action)
	{
		// Socket close and keep-alive timeout simulation use methods inherited from ClientAdapter;
		// every other method sends a normal MQTT 3 DISCONNECT through disconnectRx.
		switch (action.getMethod())
		{
			case CLOSE_TCP_SOCKET:
				return closeTcpSocket();

			case SIMULATE_KEEPALIVE_TIME_OUT:
				return simulateKeepAliveTimeout();

			default:
				return disconnectRx((Mqtt3RxClient) client, action);
		}
	}

	@NotNull
	protected Completable disconnectRx(@NotNull final Mqtt3RxClient rxClient, @NotNull final DisconnectAction action)
	{
		Completable result = rxClient.disconnect();

		if (log.isTraceEnabled())
		{
			result = result
					.doOnSubscribe(subsc -> log.trace("{}: disconnecting normally", clientId()))
					.doOnComplete(() -> log.trace("{}: disconnected normally", clientId()))
					.doOnError((e) -> log.trace("{}: disconnecting normally failed", clientId(), e));
		}
		return result;
	}

	@Override @NotNull public CompletableFuture<Void> disconnectAsync()
	{
		// The flag is set before the state check, so a connection that finishes after the check
		// still meets the flag in the connected listener and is closed.
		disconnecting.set(true);

		if (((Mqtt3RxClient) client).getState().isConnected())
		{
			return ((Mqtt3RxClient) client).toAsync().disconnect();
		}
		else
		{
			// Nothing is connected, so the future is already complete, and the flag stays set for
			// any later connect.
			return CompletableFuture.completedFuture(null);
		}
	}

	@Override
	@NotNull protected Completable disconnectWithClient(final @NotNull MqttClient client, final @NotNull DisconnectAction action)
	{
		// The given client must be an MQTT 3 Rx client, such as one from buildClient; any other
		// type fails the cast with ClassCastException.
		return disconnectRx((Mqtt3RxClient) client, action);
	}

	@Override @NotNull
	Object buildPublishObject(@NotNull final String topic, @NotNull final ByteBuffer payload, @NotNull final PublishAction action)
	{
		return buildPublish(topic, payload, action);
	}

	@Override @NotNull Completable connect(@NotNull final ConnectAction action, @Nullable final SecurityOutput security, @Nullable final Object willPublish)
	{
		// willPublish must be null or an Mqtt3Publish; null leaves the connect without a will.
		return connectRx(action, security, (Mqtt3Publish) willPublish);
	}

	@Override @NotNull MqttClient buildClient(@NotNull MqttClientBuilder mqttClientBuilder, @Nullable SecurityOutput security)
	{
		return buildRxClient(mqttClientBuilder, security);
	}
}
