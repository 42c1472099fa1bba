/*
 * Supplies SignedFileReader to the graph. get() resolves the PayloadDecryptor right away but
 * passes the SignatureVerifier provider through unresolved, so the reader holds one decryptor and
 * asks for a verifier on each check.
 */
package signing.verify;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SignedFileReaderFactory implements Factory<SignedFileReader> {
  private final Provider<PayloadDecryptor> decryptorProvider;

  private final Provider<SignatureVerifier> verifierProvider;

  public SignedFileReaderFactory(Provider<PayloadDecryptor> decryptorProvider,
      Provider<SignatureVerifier> verifierProvider) {
    this.decryptorProvider = decryptorProvider;
    this.verifierProvider = verifierProvider;
  }

  @Override
  public SignedFileReader get() {
    // Only the decryptor provider is called here, and the verifier provider is handed over as the
    // javax.inject.Provider that newInstance accepts.
    return newInstance(decryptorProvider.get(), verifierProvider);
  }

  public static SignedFileReaderFactory create(Provider<PayloadDecryptor> decryptorProvider,
      Provider<SignatureVerifier> verifierProvider) {
    return new SignedFileReaderFactory(decryptorProvider, verifierProvider);
  }

  public static SignedFileReader newInstance(PayloadDecryptor decryptor,
      javax.inject.Provider<SignatureVerifier> verifierProvider) {
    return new SignedFileReader(decryptor, verifierProvider);
  }
}
