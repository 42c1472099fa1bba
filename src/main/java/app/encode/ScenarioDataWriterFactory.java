package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.codec.factory.EncodingContext;

/**
 * Dagger factory for ScenarioDataWriter. It keeps a Provider of EncodingContext, so the context is
 * resolved on every get() call, not fixed when the factory is created.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScenarioDataWriterFactory implements Factory<ScenarioDataWriter> {
  private final Provider<EncodingContext> contextProvider;

  public ScenarioDataWriterFactory(Provider<EncodingContext> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScenarioDataWriter get() {
    return newInstance(contextProvider.get());
  }

  public static ScenarioDataWriterFactory create(Provider<EncodingContext> contextProvider) {
    return new ScenarioDataWriterFactory(contextProvider);
  }

  public static ScenarioDataWriter newInstance(EncodingContext context) {
    return new ScenarioDataWriter(context);
  }
}
