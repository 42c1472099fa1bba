/*
 * Supplies SwarmConfigReader instances for dependency injection. create hands out one shared
 * factory held in a lazily initialized holder class, while get delegates to provide, which builds
 * a new reader on each call.
 */
package com.hivemq.swarm.config.remote.xml;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SwarmConfigReader_Factory implements Factory<SwarmConfigReader> {
  @Override
  public SwarmConfigReader get() {
    return provide();
  }

  public static SwarmConfigReader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SwarmConfigReader provide() {
    return new SwarmConfigReader();
  }

  private static final class InstanceHolder {
    static final SwarmConfigReader_Factory INSTANCE = new SwarmConfigReader_Factory();
  }
}
