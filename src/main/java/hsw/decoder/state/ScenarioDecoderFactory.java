/*
 * Dagger factory for ScenarioDecoder. It holds providers for the action list, session, topic,
 * range and directive decoders. Creating the factory resolves nothing. Each get or createDecoder
 * call resolves all five providers and passes the results by position to newDecoder, which calls
 * the constructor directly. The argument order must match the ScenarioDecoder constructor.
 */
package hsw.decoder.state;

import app.decode.ActionListDecoder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ScenarioDecoderFactory implements Factory<ScenarioDecoder> {
  /**
   * Providers are stored unresolved. Whether each returns a scoped instance or a new one is up to
   * the provider.
   */
  private final Provider<ActionListDecoder> actionsProvider;

  private final Provider<SessionDecoder> sessionsProvider;

  private final Provider<TopicDecoder> topicsProvider;

  private final Provider<RangeDecoder> rangesProvider;

  private final Provider<DirectiveDecoder> directivesProvider;

  public ScenarioDecoderFactory(Provider<ActionListDecoder> actionsProvider,
      Provider<SessionDecoder> sessionsProvider, Provider<TopicDecoder> topicsProvider,
      Provider<RangeDecoder> rangesProvider, Provider<DirectiveDecoder> directivesProvider) {
    this.actionsProvider = actionsProvider;
    this.sessionsProvider = sessionsProvider;
    this.topicsProvider = topicsProvider;
    this.rangesProvider = rangesProvider;
    this.directivesProvider = directivesProvider;
  }

  @Override
  public ScenarioDecoder get() {
    return createDecoder();
  }

  /**
   * Resolves the five providers in constructor order on each call. A provider that throws stops
   * the build before the constructor runs.
   */
  public ScenarioDecoder createDecoder() {
    return newDecoder(actionsProvider.get(), sessionsProvider.get(), topicsProvider.get(), rangesProvider.get(), directivesProvider.get());
  }

  /**
   * Only wraps the providers; no lookup happens until get runs.
   */
  public static ScenarioDecoderFactory create(Provider<ActionListDecoder> actionsProvider,
      Provider<SessionDecoder> sessionsProvider, Provider<TopicDecoder> topicsProvider,
      Provider<RangeDecoder> rangesProvider, Provider<DirectiveDecoder> directivesProvider) {
    return new ScenarioDecoderFactory(actionsProvider, sessionsProvider, topicsProvider, rangesProvider, directivesProvider);
  }

  /**
   * Builds the decoder straight from ready instances, skipping the providers.
   */
  public static ScenarioDecoder newDecoder(ActionListDecoder actions, SessionDecoder sessions,
      TopicDecoder topics, RangeDecoder ranges, DirectiveDecoder directives) {
    return new ScenarioDecoder(actions, sessions, topics, ranges, directives);
  }
}
