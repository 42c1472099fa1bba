package app.security;

import com.hivemq.swarm.extension.sdk.security.SecurityProviderInput;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Carries per-client data into a security provider. Values are held exactly as passed, with no
 * copying or validation.
 */
public class SecurityInput implements SecurityProviderInput {

    private final @NotNull  String              clientId;
    private final @NotNull Map<String, String> additionalAttributes;
    private final @NotNull File                scenarioDependencies;

    public SecurityInput(final @NotNull String clientId,
                         final @NotNull Map<String, String> additionalAttributes,
                         final @NotNull File scenarioDependencies) {
        this.clientId = clientId;
        // The map is stored as given, so later changes by the caller show through
        // getAdditionalAttributes.
        this.additionalAttributes = additionalAttributes;
        this.scenarioDependencies = scenarioDependencies;
    }

    //-----------------------------------------------
    // input data from core
    //-----------------------------------------------

    public @NotNull String getClientId() {
        return clientId;
    }

    public @NotNull Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    /**
     * @return A directory which may contain files which are may be required by this extension in order to produce security settings.
     * This may be for instance the key file when client certificate authentication is used via mTLS.
     */
    public @NotNull File getScenarioDependencies() {
        return scenarioDependencies;
    }
}
