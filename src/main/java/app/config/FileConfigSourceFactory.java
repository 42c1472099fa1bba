/*
 * Builds FileConfigSource objects for Dagger. It holds one provider per constructor argument. On
 * each request it pulls a value from every provider and passes them on in constructor order. The
 * singleton scope named in the metadata is not applied inside this class, so every get call
 * creates a new source.
 */
package app.config;

import com.hivemq.swarm.config.remote.xml.SwarmConfigReader;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({"com.hivemq.swarm.config.ioc.annotations.ConfigDirectory", "com.hivemq.swarm.config.ioc.annotations.ScenarioDirectory", "com.hivemq.swarm.config.ioc.annotations.ExtensionDirectory"})
@DaggerGenerated
public final class FileConfigSourceFactory implements Factory<FileConfigSource> {
  private final Provider<SwarmConfigReader> configReaderProvider;

  // The three File providers share one type and are told apart only by the qualifiers listed
  // above, so the config, scenario and extension directories must be passed in that order.
  private final Provider<File> configDirectoryProvider;

  private final Provider<ScenarioReader> scenarioReaderProvider;

  private final Provider<File> scenarioDirectoryProvider;

  private final Provider<File> extensionDirectoryProvider;

  public FileConfigSourceFactory(Provider<SwarmConfigReader> configReaderProvider,
      Provider<File> configDirectoryProvider, Provider<ScenarioReader> scenarioReaderProvider,
      Provider<File> scenarioDirectoryProvider, Provider<File> extensionDirectoryProvider) {
    this.configReaderProvider = configReaderProvider;
    this.configDirectoryProvider = configDirectoryProvider;
    this.scenarioReaderProvider = scenarioReaderProvider;
    this.scenarioDirectoryProvider = scenarioDirectoryProvider;
    this.extensionDirectoryProvider = extensionDirectoryProvider;
  }

  @Override
  public FileConfigSource get() {
    return provide();
  }

  // Calls each provider once per invocation, so a provider that is not itself scoped may hand out
  // a different object each time.
  public FileConfigSource provide() {
    return newInstance(configReaderProvider.get(), configDirectoryProvider.get(), scenarioReaderProvider.get(), scenarioDirectoryProvider.get(), extensionDirectoryProvider.get());
  }

  public static FileConfigSourceFactory create(Provider<SwarmConfigReader> configReaderProvider,
      Provider<File> configDirectoryProvider, Provider<ScenarioReader> scenarioReaderProvider,
      Provider<File> scenarioDirectoryProvider, Provider<File> extensionDirectoryProvider) {
    return new FileConfigSourceFactory(configReaderProvider, configDirectoryProvider, scenarioReaderProvider, scenarioDirectoryProvider, extensionDirectoryProvider);
  }

  // Builds directly from values already resolved, without the providers; the argument order must
  // match the FileConfigSource constructor.
  public static FileConfigSource newInstance(SwarmConfigReader configReader, File configDirectory,
      ScenarioReader scenarioReader, File scenarioDirectory, File extensionDirectory) {
    return new FileConfigSource(configReader, configDirectory, scenarioReader, scenarioDirectory, extensionDirectory);
  }
}
