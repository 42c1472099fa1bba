/*
 * Holds JSON example payloads for the OpenAPI annotations on the REST resources, such as the
 * status example on GET /commander. They are compile-time constants so they can be used as
 * annotation values. Response keys use hyphenated names like "run-id" and "scenario-name", and
 * every error example follows one shape: an "errors" array of objects with "title" and "detail".
 */
package commander.rest.examples;

import org.jetbrains.annotations.NotNull;

public class ResponseExamples {
    /**
     * Error examples all use the errors/title/detail shape, with the specific name or id shown
     * only in the detail text.
     */
    public static final @NotNull String DUPLICATE_SCENARIO_ERROR = "{\"errors\":[{\"title\":\"Can not upload scenario.\",\"detail\":\"Scenario with name 'scenario' already exists\"}]}";
    public static final @NotNull String MISSING_SCENARIO_FIELD_ERROR = "{\"errors\":[{\"title\":\"Bad Request.\",\"detail\":\"Field 'scenario' is missing.\"}]}";
    /**
     * Scenario listing examples carry id, name, description and type; the content variant adds the
     * encoded "scenario" field.
     */
    public static final @NotNull String SCENARIO_JSON = "{\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\"}";
    public static final @NotNull String SCENARIO_WITH_CONTENT_JSON = "{\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\",\"scenario\":\"BASE64==\"}";
    public static final @NotNull String SCENARIO_NOT_FOUND_ERROR = "{\"errors\":[{\"title\":\"Not Found.\",\"detail\":\"Scenario with id '4' was not found.\"}]}";
    public static final @NotNull String SCENARIO_LIST_JSON = "{\"scenarios\":[{\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\"}]}";
    /**
     * Status example for an idle commander: READY with a null run id, as CommanderResource returns
     * it when no run is active.
     */
    public static final @NotNull String COMMANDER_STATUS_JSON = "{\"commander-status\":\"READY\",\"run-id\":null}";
    /**
     * Run examples extend the scenario fields with "run-id" and "run-status"; finished runs also
     * carry the last stage text, e.g. stage 3 of 3.
     */
    public static final @NotNull String RUN_STARTING_JSON = "{\"run-id\":1,\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\",\"run-status\":\"STARTING\"}";
    public static final @NotNull String SCENARIO_RESOURCE_NOT_FOUND_ERROR = "{\"errors\":[{\"title\":\"Requested Resource Not Found.\",\"detail\":\"Scenario with id '2' was not found.\"}]}";
    public static final @NotNull String RUN_STOPPING_JSON = "{\"run-id\":2,\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\",\"run-status\":\"STOPPING\"}";
    public static final @NotNull String RUN_NOT_IN_PROGRESS_ERROR = "{\"errors\":[{\"title\":\"Can not stop run.\",\"detail\":\"Run with id '2' is not in progress.\"}]}";
    public static final @NotNull String MISSING_STATUS_FIELD_ERROR = "{\"errors\":[{\"title\":\"Bad Request.\",\"detail\":\"Field 'status' is missing.\"}]}";
    public static final @NotNull String RUN_LIST_JSON = "{\"runs\":[{\"run-id\":1,\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\",\"run-status\":\"FINISHED\",\"scenario-stage\":\"Stage with id 's3' (3/3).\"}]}";
    public static final @NotNull String RUN_FINISHED_JSON = "{\"run-id\":1,\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\",\"run-status\":\"FINISHED\",\"scenario-stage\":\"Stage with id 's3' (3/3).\"}";
    public static final @NotNull String RUN_NOT_FOUND_ERROR = "{\"errors\":[{\"title\":\"Requested Resource Not Found.\",\"detail\":\"Run with id '3' was not found.\"}]}";
    public static final @NotNull String INVALID_ID_ERROR = "{\"errors\":[{\"title\":\"Bad Request.\",\"detail\":\"Id 'bad' is not an integer.\"}]}";
    public static final @NotNull String RUN_IN_PROGRESS_DELETE_ERROR = "{\"errors\":[{\"title\":\"Can't delete run.\",\"detail\":\"Run with id '1' is in progress.\"}]}";
    /**
     * Request-body examples: a scenario upload with name, description, type and encoded content,
     * and a stop request asking for status STOPPING.
     */
    public static final @NotNull String SCENARIO_UPLOAD_JSON = "{\"scenario-name\":\"scenario\",\"scenario-description\":\"An awesome scenario\",\"scenario-type\":\"XML\",\"scenario\":\"BASE64==\"}";
    public static final @NotNull String SCENARIO_ID_JSON = "{\"scenario-id\":\"1\"}";
    public static final @NotNull String RUN_STOP_REQUEST_JSON = "{\"run-status\":\"STOPPING\"}";
}
