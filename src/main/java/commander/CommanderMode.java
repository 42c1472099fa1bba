package commander;

/**
 * How a commander runs: a single scenario from the configuration, or scenarios started over REST.
 */
public enum CommanderMode {
    NORMAL,
    REST
}
