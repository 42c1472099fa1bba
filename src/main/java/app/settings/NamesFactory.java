package app.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for Names. It has no dependencies, so one lazily created shared factory serves
 * all callers, and each get() returns a new Names.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NamesFactory implements Factory<Names> {
  @Override
  public Names get() {
    return newInstance();
  }

  public static NamesFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static Names newInstance() {
    return new Names();
  }

  private static final class InstanceHolder {
    private static final NamesFactory INSTANCE = new NamesFactory();
  }
}
