package app.cli;

import com.beust.jcommander.Parameter;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandLineArgs {

    /**
     * This is not a command-line option; only setUsage fills it.
     */
    private @Nullable String usage;

    @Parameter(names = { "-S", "--scenario-path" },
               description = "Path to scenario XML to use for this agent")
    private @Nullable File scenarioPath;

    @Parameter(names = { "-t", "--template-var" },
               description = "Set template variables using 'name=value' format. "
                             + "Can be used sequentially to add multiple variables. "
                             + "Ignored when not using a template based scenario.")
    private @Nullable List<String> templateVars;

    @Parameter(names = {"-te", "--template-env"},
               description = "Put environment variables into template variable mapping.")
    private boolean templateEnv;

    @Parameter(names = {"-h", "--help"}, description = "Print help")
    private boolean help;

    public CommandLineArgs() {

    }

    /**
     * Leaves scenarioPath null and help false.
     */
    public CommandLineArgs(@Nullable final List<String> templateVars,
                           final boolean templateEnv) {
        this.templateVars = templateVars;
        this.templateEnv = templateEnv;
    }

    public @Nullable File getScenarioPath() {
        return scenarioPath;
    }

    public void setUsage(@NotNull final String usage) {
        this.usage = usage;
    }

    /**
     * Returns the usage text without its first line, so "x\ny\nz" gives "y\nz". With no newline,
     * indexOf is -1 and the whole input comes back. With no usage set, the result is "".
     */
    public @NotNull String getOptionsUsage() {
        if (usage != null) {
            return usage.substring(usage.indexOf("\n") + 1);
        } else {
            return "";
        }

    }

    public @Nullable List<String> getTemplateVars() {
        return templateVars;
    }

    public boolean isTemplateEnv() {
        return templateEnv;
    }

    public boolean isHelp() {
        return help;
    }
}
