package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for StringReader2. The reader takes no constructor arguments, so one shared
 * factory is enough, and each get() constructs a fresh reader.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StringReaderFactory implements Factory<StringReader2> {
  @Override
  public StringReader2 get() {
    return newInstance();
  }

  public static StringReaderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static StringReader2 newInstance() {
    return new StringReader2();
  }

  private static final class InstanceHolder {
    private static final StringReaderFactory INSTANCE = new StringReaderFactory();
  }
}
