package hsw.store;

import org.jetbrains.annotations.NotNull;

/**
 * Lowercasing the type name gives the file extension: ".xml" or ".vm".
 */
public enum ScenarioType {

    VM,
    XML;

    public static final @NotNull String XML_NAME = "XML";
    public static final @NotNull String VM_NAME = "VM";

    /**
     * Returns the name of the ScenarioType.
     *
     * @param scenarioType that shall be converted.
     * @return name of the scenario type.
     */
    public static @NotNull String toName(final @NotNull ScenarioType scenarioType) {
        // Anything that is not XML maps to VM.
        if (scenarioType == XML) {
            return XML_NAME;
        } else {
            return VM_NAME;
        }
    }

    /**
     * Case-insensitive: "xml" and "Xml" both give XML. Any other text throws
     * IllegalArgumentException.
     */
    public static @NotNull ScenarioType parse(final @NotNull String name) {
        if (XML_NAME.equalsIgnoreCase(name)) {
            return XML;
        } else if (VM_NAME.equalsIgnoreCase(name)) {
            return VM;
        } else {
            throw new IllegalArgumentException("Can not parse scenarioType '" + name + "'.");
        }
    }
}
