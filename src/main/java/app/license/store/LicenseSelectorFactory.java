/*
 * Dagger factory for LicenseSelector, which needs no dependencies. A single shared factory lives
 * in a holder class loaded on first use of getInstance. get(), createPicker and newInstance each
 * return a new selector on every call.
 */
package app.license.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LicenseSelectorFactory implements Factory<LicenseSelector> {
  public LicenseSelector createPicker() {
    return newInstance() ;
  }

  public static LicenseSelectorFactory getInstance() {
    return Holder.INSTANCE;
  }

  public static LicenseSelector newInstance() {
    return new LicenseSelector();
  }

  private static final class Holder {
    static final LicenseSelectorFactory INSTANCE = new LicenseSelectorFactory() ;
  }

  @Override
  public LicenseSelector get() {
 		return createPicker();
	}
}
