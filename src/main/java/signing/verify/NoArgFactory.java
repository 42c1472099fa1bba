/*
 * Supplies DefaultSignatureVerifier, which needs no dependencies. create() returns one shared
 * factory that the holder class initialises on first use, while get() builds a new verifier on
 * every call.
 */
package signing.verify;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class NoArgFactory implements Factory<DefaultSignatureVerifier> {
  @Override
  public DefaultSignatureVerifier get() {
    return newInstance();
  }

  public static NoArgFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static DefaultSignatureVerifier newInstance() {
    return new DefaultSignatureVerifier();
  }

  private static final class SingletonHolder {
    /**
     * The holder class is loaded only when create() first reads INSTANCE, so the shared factory is
     * built lazily.
     */
    static final NoArgFactory INSTANCE = new NoArgFactory();
  }
}
