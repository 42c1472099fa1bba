package payload;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class PayloadFactory implements Factory<PayloadEncoder> {
  /**
   * Returns a new PayloadEncoder on every call. This factory keeps no instance of it.
   */
  @Override
  public PayloadEncoder get() {
    return newInstance();
  }

  public static PayloadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PayloadEncoder newInstance() {
    return new PayloadEncoder();
  }

  /**
   * Holder idiom: the single factory is created on first use, with thread safety from class
   * initialization.
   */
  private static final class InstanceHolder {
    static final PayloadFactory INSTANCE = new PayloadFactory();
  }
}
