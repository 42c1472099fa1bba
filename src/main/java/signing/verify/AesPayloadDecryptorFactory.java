/*
 * Builds AesPayloadDecryptor instances for the graph. The decryptor receives the two providers
 * themselves rather than values taken from them, so it can draw a SecretKeyFactory and a Cipher
 * each time it calls get(). Scope metadata marks the binding as Singleton.
 */
package signing.verify;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AesPayloadDecryptorFactory implements Factory<AesPayloadDecryptor> {
  private final Provider<SecretKeyFactory> secretKeyFactoryProvider;

  private final Provider<Cipher> cipherProvider;

  public AesPayloadDecryptorFactory(Provider<SecretKeyFactory> secretKeyFactoryProvider,
      Provider<Cipher> cipherProvider) {
    this.secretKeyFactoryProvider = secretKeyFactoryProvider;
    this.cipherProvider = cipherProvider;
  }

  @Override
  public AesPayloadDecryptor get() {
    // The casts pass the stored providers on as the javax.inject.Provider type that the
    // decryptor's constructor declares, without calling get() on them.
    return newInstance((javax.inject.Provider<SecretKeyFactory>) secretKeyFactoryProvider, (javax.inject.Provider<Cipher>) cipherProvider);
  }

  public static AesPayloadDecryptorFactory create(Provider<SecretKeyFactory> secretKeyFactoryProvider,
      Provider<Cipher> cipherProvider) {
    return new AesPayloadDecryptorFactory(secretKeyFactoryProvider, cipherProvider);
  }

  public static AesPayloadDecryptor newInstance(
      javax.inject.Provider<SecretKeyFactory> secretKeyFactoryProvider,
      javax.inject.Provider<Cipher> cipherProvider) {
    return new AesPayloadDecryptor(secretKeyFactoryProvider, cipherProvider);
  }
}
