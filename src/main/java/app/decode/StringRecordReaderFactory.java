package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for StringRecordReader. The reader takes no constructor arguments, so one shared
 * factory instance suffices, and each get() constructs a fresh reader.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StringRecordReaderFactory implements Factory<StringRecordReader> {
  @Override
  public StringRecordReader get() {
    return newInstance();
  }

  public static StringRecordReaderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static StringRecordReader newInstance() {
    return new StringRecordReader();
  }

  private static final class InstanceHolder {
    private static final StringRecordReaderFactory INSTANCE = new StringRecordReaderFactory();
  }
}
