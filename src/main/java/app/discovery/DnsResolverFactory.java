/*
 * Hands out a new DnsResolver on each call. The factory itself is a stateless singleton, created
 * lazily through the holder class the first time getInstance is called, and it caches no resolver.
 */
package app.discovery;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DnsResolverFactory implements Factory<DnsResolver> {
  @Override
  public DnsResolver get() {
    return provide();
  }

  public DnsResolver provide() {
    return newInstance();
  }

  public static DnsResolverFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DnsResolver newInstance() {
    return new DnsResolver();
  }

  private static final class InstanceHolder {
    static final DnsResolverFactory INSTANCE = new DnsResolverFactory();
  }
}
