/*
 * Supplies UserPropertiesEncoder instances, which need no dependencies. create always returns the
 * same factory object, and newInstance calls the no-argument constructor.
 */
package payload;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class UserPropertiesEncoderFactory implements Factory<UserPropertiesEncoder> {
  /**
   * Returns a new UserPropertiesEncoder on every call. This factory keeps no instance of it.
   */
  @Override
  public UserPropertiesEncoder get() {
    return newInstance();
  }

  public static UserPropertiesEncoderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserPropertiesEncoder newInstance() {
    return new UserPropertiesEncoder();
  }

  /**
   * INSTANCE is created on the first call to create(), and class initialization guarantees there
   * is only one.
   */
  private static final class InstanceHolder {
    static final UserPropertiesEncoderFactory INSTANCE = new UserPropertiesEncoderFactory();
  }
}
