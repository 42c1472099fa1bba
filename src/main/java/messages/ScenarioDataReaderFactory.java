/*
 * Dagger factory for ScenarioDataReader. It stores a provider for the ScenarioDecoder dependency
 * and, on each get, asks it for a decoder and builds a new reader through newInstance. Unlike the
 * factories of readers without dependencies, create returns a new factory on every call, and the
 * scope is only recorded as metadata.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import hsw.decoder.state.ScenarioDecoder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ScenarioDataReaderFactory implements Factory<ScenarioDataReader> {
    private final Provider<ScenarioDecoder> scenarioParserProvider;

    public ScenarioDataReaderFactory(Provider<ScenarioDecoder> scenarioParserProvider) {
        this.scenarioParserProvider = scenarioParserProvider;
    }

    @Override
    public ScenarioDataReader get() {
        return newInstance(scenarioParserProvider.get());
    }

    public static ScenarioDataReaderFactory create(Provider<ScenarioDecoder> scenarioParserProvider) {
        return new ScenarioDataReaderFactory(scenarioParserProvider);
    }

    public static ScenarioDataReader newInstance(ScenarioDecoder scenarioParser) {
        return new ScenarioDataReader(scenarioParser);
    }
}
