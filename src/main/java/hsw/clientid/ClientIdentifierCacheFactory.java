/*
 * Supplies ClientIdentifierCache instances through the Factory interface, with one shared factory
 * object.
 */
package hsw.clientid;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClientIdentifierCacheFactory implements Factory<ClientIdentifierCache> {
  @Override
  public ClientIdentifierCache get() {
    // Each call constructs a new ClientIdentifierCache, so two calls return two caches with
    // separate contents.
    return createInstance();
  }

  public static ClientIdentifierCacheFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClientIdentifierCache createInstance() {
    return new ClientIdentifierCache();
  }

  // The holder class creates the shared factory lazily, the first time create() touches it.
  private static final class InstanceHolder {
    static final ClientIdentifierCacheFactory INSTANCE = new ClientIdentifierCacheFactory();
  }
}
