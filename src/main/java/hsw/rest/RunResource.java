/*
 * Serves the REST endpoints under /runs for starting, stopping, listing, fetching and deleting
 * runs. Each handler suspends the JAX-RS response and passes a runnable to the injected Executor;
 * every branch of that runnable ends by resuming the response with a result or an ErrorResponse.
 * Starting looks the scenario up in ScenarioStore and hands it to the CommanderController.
 * Stopping and deleting compare the stored run with the controller's current run. Reads go to
 * RunStore and are converted to ScenarioEntry for output, and unexpected exceptions end in a 500
 * with a generic error body.
 */
package hsw.rest;

import hsw.api.StartRunRequest;
import hsw.api.StartRunResponse;
import hsw.api.StopRunRequest;
import hsw.api.StopRunResponse;

import commander.rest.CommanderController;
import commander.rest.CommanderException;

import hsw.metadata.ScenarioEntry;
import hsw.metadata.ScenarioList;

import hsw.store.ScenarioStore;
import hsw.store.ScenarioType;
import hsw.store.StoredScenario;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PATCH;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/")
@Produces("application/json")
@Consumes("application/json")
public class RunResource {

    @NotNull
    private static final Logger LOG = LoggerFactory.getLogger(RunResource.class);

    /**
     * Title of every 400 error body built here; the detail string carries the specific reason.
     */
    @NotNull
    public static final String BAD_REQUEST_MESSAGE = "Bad Request.";

    /**
     * Title of every 404 error body built here: an unknown scenario in startRun, or an unknown run
     * in stopRun, getRun and deleteRun.
     */
    @NotNull
    public static final String NOT_FOUND_MESSAGE = "Requested Resource Not Found.";

    /**
     * startRun asks it to start a scenario. stopRun and deleteRun ask it which run is in progress,
     * and stopRun asks it to stop.
     */
    @NotNull
    private final CommanderController runManager;

    /**
     * Source of stored runs for stopRun, getRun, listRuns and deleteRun; startRun never reads it
     * directly.
     */
    @NotNull
    private final RunStore runStore;

    /**
     * Only startRun uses this store, to turn the request's scenario id into a StoredScenario.
     */
    @NotNull
    private final ScenarioStore scenarioStore;

    /**
     * Every handler runs its body on this executor, so the request thread returns right after
     * suspending the response. How many requests are handled at once depends on the injected
     * executor.
     */
    @NotNull
    private final Executor executor;

    /**
     * Only stores the four collaborators and does no other work.
     */
    @Inject
    public RunResource(
            @NotNull CommanderController runManager,
            @NotNull RunStore runStore,
            @NotNull ScenarioStore scenarioStore,
            @NotNull Executor executor) {
        this.runManager = runManager;
        this.runStore = runStore;
        this.scenarioStore = scenarioStore;
        this.executor = executor;
    }

    /**
     * Starts a run for the scenario named in the body. The checks run in this order: missing body
     * 400, missing scenario-id 400, non-integer scenario-id 400, unknown scenario 404, controller
     * refusal 409, success 200, anything else 500.
     */
    @POST
    @Path("runs/")
    @Operation(
            summary = "Start a run.",
            operationId = "startRun",
            description = "Start a run. \n\n " +
                    "This endpoint accepts runs.",
            tags = "Runs",
            requestBody = @RequestBody(
                    description = "The scenario for the run.",
                    content = @Content(
                            mediaType = "application/json",
                            schema = @Schema(implementation = StartRunRequest.class),
                            examples = @ExampleObject(
                                    description = "The id of the scenario for the run",
                                    name = "start-run",
                                    summary = "Start run",
                                    value = "{\"scenario-id\":\"1\"}")
                    )
            ),
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Success",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = StartRunResponse.class),
                                    examples = @ExampleObject(
                                            description = "Start run.",
                                            name = "start-run",
                                            summary = "Start run.",
                                            value = "{\"run-id\":1,\"scenario-id\":1," +
                                                    "\"scenario-name\":\"scenario\"," +
                                                    "\"scenario-description\":null," +
                                                    "\"scenario-type\":\"XML\"," +
                                                    "\"run-status\":\"STARTING\"}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "409",
                            description = "Can not start run.",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Start run failed",
                                            name = "start-run-failed",
                                            summary = "Start run failed.",
                                            value = "{\"errors\":[{\"title\":\"Requested Resource Not Found.\"," +
                                                    "\"detail\":\"Scenario with id '2' was not found.\"}]}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Bad request",
                                            name = "scenario-missing",
                                            summary = "Scenario field is missing",
                                            value = "{\"errors\":[" +
                                                    "{\"title\":\"Bad Request.\"," +
                                                    "\"detail\":\"Field 'scenario' is missing.\"}]}"
                                    )
                            )
                    )
            }
    )
    public void startRun(@Suspended @NotNull AsyncResponse response, @Nullable StartRunRequest request){
        if (LOG.isTraceEnabled()) LOG.trace("Commander REST-API: Received POST to endpoint '/runs'.");
        // Everything inside runs on the executor thread. The outer catch turns any exception not
        // handled within into a 500, so those paths still resume the suspended response.
        executor.execute(() -> {
            try {
                // A null request means the body was absent or deserialized to null, so the reply
                // is 400 before any field is read.
                if (request == null) {
                    response.resume(Response
                            .status(Response.Status.BAD_REQUEST)
                            .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Request body must not be null."))
                            .build()
                    );
                }
                else {
                    // The scenario id arrives as a string, so its absence is checked separately
                    // from its format.
                    if (request.getScenarioId() == null) {
                        response.resume(Response
                                .status(Response.Status.BAD_REQUEST)
                                .type(MediaType.APPLICATION_JSON)
                                .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Field 'scenario-id' is missing."))
                                .build()
                        );
                    }
                    else {
                        // This try covers only CommanderException from the controller. Parse
                        // failures have their own try and return early.
                        try {
                            int scenarioId;
                            try {
                                // parseInt accepts an optional sign followed by decimal digits.
                                // "7" and "+7" both give 7, and "-1" gives -1, which is then
                                // looked up normally. "7.0", " 7" and "3000000000", which is
                                // beyond the int range, all throw and become a 400.
                                scenarioId = Integer.parseInt(request.getScenarioId());
                            }
                            catch (NumberFormatException e) {
                                response.resume(Response
                                        .status(Response.Status.BAD_REQUEST)
                                        .type(MediaType.APPLICATION_JSON)
                                        .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE,
                                                "Scenario-id '" + request.getScenarioId() +
                                                        "' is not an integer."))
                                        .build()
                                );
                                // The return ends the runnable after the 400, so no second resume
                                // follows and scenarioId is definitely assigned below.
                                return;
                            }
                            // A null result means no stored scenario has that id. The 404 detail
                            // echoes the id as it was sent, so "+7" is reported as '+7'.
                            StoredScenario scenario = scenarioStore.findScenario(scenarioId);
                            if (scenario != null) {
                                // A CommanderException thrown here is answered with a 409 that
                                // carries the exception message.
                                Run run = runManager.startScenario(scenario);
                                // The reply copies the run's id and its scenario fields. The
                                // scenario type is turned into its name string for the JSON body.
                                StartRunResponse startResponse = new StartRunResponse(
                                        run.getId(), run.getScenarioId(), run.getScenarioName(),
                                        run.getScenarioDescription(), ScenarioType.toName(run.getScenarioType())
                                );
                                response.resume(Response
                                        .status(Response.Status.OK)
                                        .type("application/json")
                                        .entity(startResponse)
                                        .build()
                                );
                            }
                            else {
                                response.resume(Response
                                        .status(Response.Status.NOT_FOUND)
                                        .type(MediaType.APPLICATION_JSON)
                                        .entity(ErrorResponse.of(NOT_FOUND_MESSAGE,
                                                "Scenario with id '" + request.getScenarioId() + "' was not found."))
                                        .build()
                                );
                            }
                        } catch (CommanderException e) {
                            // The exception message is passed through as the error detail, so
                            // callers see the controller's own reason.
                            response.resume(Response
                                    .status(Response.Status.CONFLICT)
                                    .type(MediaType.APPLICATION_JSON)
                                    .entity(ErrorResponse.of("Can not start run.", e.getMessage()))
                                    .build()
                            );
                        }
                    }
                }
            }
            catch (Exception e) {
                // The stack trace goes only to the log; the client receives just the generic
                // internal error body.
                if (LOG.isErrorEnabled()) LOG.error("Commander REST-API: Starting a run threw an exception.", e);
                response.resume(Response
                        .status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(ErrorResponse.internalError())
                        .build()
                );
            }
        });
    }

    /**
     * Stops the run with the given id, and the only accepted target status is exactly "STOPPING".
     * The checks run in this order: missing body, missing status, or any other status gives 400; a
     * non-integer path id gives 400; an unknown run gives 404; a run that is not the controller's
     * current run gives 409. Otherwise it stops the run and returns 200. A controller failure
     * gives 409, and anything else 500.
     */
    @PATCH
    @Path("runs/{id}")
    @Operation(
            summary = "Stop a run.",
            operationId = "stopRun",
            description = "Stop a run. \n\n " +
                    "This operation stops runs by setting its status to 'stopping'",
            tags = "Runs",
            requestBody = @RequestBody(
                    description = "The new state of the run.",
                    content = @Content(
                            mediaType = "application/json",
                            schema = @Schema(implementation = StopRunRequest.class),
                            examples = @ExampleObject(
                                    description = "The new state of the run",
                                    name = "stop-run",
                                    summary = "Stop run",
                                    value = "{\"run-status\":\"STOPPING\"}")
                    )
            ),
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Success",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = StopRunResponse.class),
                                    examples = @ExampleObject(
                                            description = "Stop run.",
                                            name = "stop-run",
                                            summary = "Stop run.",
                                            value = "{\"run-id\":2,\"scenario-id\":1," +
                                                    "\"scenario-name\":\"scenario\"," +
                                                    "\"scenario-description\":null," +
                                                    "\"scenario-type\":\"XML\"," +
                                                    "\"run-status\":\"STOPPING\"}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "409",
                            description = "Can not stop run.",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Stop run failed",
                                            name = "stop-run-failed",
                                            summary = "Stop run failed.",
                                            value = "{\"errors\":[{\"title\":\"Can not stop run.\"," +
                                                    "\"detail\":\"Run with id '2' is not in progress.\"}]}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Bad request",
                                            name = "run-missing",
                                            summary = "Run field is missing",
                                            value = "{\"errors\":[" +
                                                    "{\"title\":\"Bad Request.\"," +
                                                    "\"detail\":\"Field 'status' is missing.\"}]}"
                                    )
                            )
                    )
            }
    )
    public void stopRun(
            @Suspended @NotNull AsyncResponse response,
            @Nullable StopRunRequest request,
            @PathParam("id") @NotNull String id
    ){
        if (LOG.isTraceEnabled()) LOG.trace("Commander REST-API: Received PATCH to endpoint '/runs'.");
        executor.execute(() -> {
            try {
                if (request == null) {
                    response.resume(Response
                            .status(Response.Status.BAD_REQUEST)
                            .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Request body must not be null."))
                            .build()
                    );
                }
                else {
                    // The body is validated before the path id is parsed, so a request with both a
                    // bad status and a bad id reports the status problem.
                    if (request.getStatus() == null) {
                        response.resume(Response
                                .status(Response.Status.BAD_REQUEST)
                                .type(MediaType.APPLICATION_JSON)
                                .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE,
                                        "Field 'status' is missing."))
                                .build()
                        );
                    }
                    else if (!"STOPPING".equals(request.getStatus())) {
                        // The comparison is exact and case-sensitive, so "stopping" and "FINISHED"
                        // both get this 400.
                        response.resume(Response
                                .status(Response.Status.BAD_REQUEST)
                                .type(MediaType.APPLICATION_JSON)
                                .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE,
                                        "Can not set the status of the run to '" + request.getStatus() + "'."))
                                .build()
                        );
                    }
                    else {
                        int runId;
                        try {
                            // Same parsing rules as the scenario id in startRun. The detail quotes
                            // the raw path text, so "abc" is reported as 'abc'.
                            runId = Integer.parseInt(id);
                        }
                        catch (NumberFormatException e) {
                            response.resume(Response
                                    .status(Response.Status.BAD_REQUEST)
                                    .type(MediaType.APPLICATION_JSON)
                                    .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Id '" + id + "' is not an integer."))
                                    .build()
                            );
                            // Returning keeps runId definitely assigned below and prevents a
                            // second resume.
                            return;
                        }
                        // The run must exist in the store first. An id that parses but is unknown
                        // gives 404 even when nothing is running.
                        Run run = runStore.findRun(runId);
                        if (run == null) {
                            response.resume(Response
                                    .status(Response.Status.NOT_FOUND)
                                    .type(MediaType.APPLICATION_JSON)
                                    .entity(ErrorResponse.of(NOT_FOUND_MESSAGE,
                                            "Run with id '" + id + "' was not found."))
                                    .build()
                            );
                        }
                        else {
                            try {
                                // Only the run the controller reports as current can be stopped.
                                // Any id gets 409 when there is no current run.
                                Run currentRun = runManager.getCurrentRun();
                                // Ids are compared as ints: stored run 2 and current run 2 match,
                                // while stored run 2 and current run 3 give 409.
                                if (currentRun == null || run.getId() != currentRun.getId()) {
                                    response.resume(Response
                                            .status(Response.Status.CONFLICT)
                                            .type(MediaType.APPLICATION_JSON)
                                            .entity(ErrorResponse.of("Can not stop run.",
                                                    "Run with id '" + id + "' is not in progress."))
                                            .build()
                                    );
                                }
                                else {
                                    // stop is called before the reply is built. If it throws a
                                    // CommanderException, only the 409 below is sent.
                                    runManager.stop();
                                    // The reply is built from the current run fetched before stop
                                    // was called, not from the copy returned by the store.
                                    StopRunResponse stopRunResponse = new StopRunResponse(
                                            currentRun.getId(), currentRun.getScenarioId(),
                                            currentRun.getScenarioName(), currentRun.getScenarioDescription(),
                                            ScenarioType.toName(currentRun.getScenarioType())
                                    );
                                    response.resume(Response
                                            .status(Response.Status.OK)
                                            .type("application/json")
                                            .entity(stopRunResponse)
                                            .build()
                                    );
                                }
                            } catch (CommanderException e) {
                                // Same title as the not-in-progress 409, but the detail is the
                                // controller's own message.
                                response.resume(Response
                                        .status(Response.Status.CONFLICT)
                                        .type(MediaType.APPLICATION_JSON)
                                        .entity(ErrorResponse.of("Can not stop run.", e.getMessage()))
                                        .build()
                                );
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                if (LOG.isErrorEnabled()) LOG.error("Commander REST-API: Stopping a run threw an exception.", e);
                response.resume(Response
                        .status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(ErrorResponse.internalError())
                        .build()
                );
            }
        });
    }

    /**
     * Lists every stored run. Each Run from RunStore becomes a ScenarioEntry, and the entries are
     * wrapped in a ScenarioList, the same type JsonRunStore keeps on disk. An empty store gives
     * 200 with an empty list, and any failure gives 500.
     */
    @GET
    @Path("/runs")
    @Operation(
            summary = "List all runs.",
            operationId = "listRuns",
            description = "List all runs \n\n " +
                    "This endpoint returns a list of all runs.",
            tags = "Runs",
            responses = @ApiResponse(
                    responseCode = "200",
                    description = "Success",
                    content = @Content(
                            mediaType = "application/json",
                            schema = @Schema(implementation = ListScenariosResponse.class),
                            examples = @ExampleObject(
                                    description = "success",
                                    name = "list-runs",
                                    summary = "List runs",
                                    value = "{\"runs\":[{\"run-id\":1,\"scenario-id\":1,\"scenario-name\":\"scenario\"," +
                                            "\"scenario-description\":null,\"scenario-type\":\"XML\",\"run-status\":\"FINISHED\"," +
                                            "\"scenario-stage\":\"Stage with id 's3' (3/3).\"}]}"
                            )
                    )
            )
    )
    public void listRuns(@Suspended @NotNull AsyncResponse response) {
        if (LOG.isTraceEnabled()) LOG.trace("Commander REST-API: Received GET to endpoint '/runs'");
        executor.execute(() -> {
            try {
                // The order follows RunStore.listRuns, which for JsonRunStore is the order of the
                // entries in the file.
                List<ScenarioEntry> runs = runStore.listRuns().stream()
                        .map(this::toDetails)
                        .collect(Collectors.toList());
                ScenarioList listResponse = new ScenarioList(runs);
                // No media type is set on this reply; the class-level @Produces supplies
                // application/json.
                response.resume(Response.status(Response.Status.OK)
                        .entity(listResponse)
                        .build()
                );
            }
            catch (Exception e) {
                LOG.error("Commander REST-API: Listing of runs threw an exception.", e);
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(ErrorResponse.internalError())
                        .build()
                );
            }
        });
    }

    /**
     * Returns one run as a ScenarioEntry, including its status and stage names. A non-integer id
     * gives 400, an unknown id 404, and a stored id 200; other exceptions give 500.
     */
    @GET
    @Path("/runs/{id}")
    @Operation(
            summary = "Get a run.",
            operationId = "getRun",
            description = "Get a run. \n\n " +
                    "This endpoint returns the run and the associated metadata.",
            tags = "Runs",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Success",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ScenarioEntry.class),
                                    examples = @ExampleObject(
                                            description = "Get run successful",
                                            name = "get-run-successful",
                                            summary = "Get run successful",
                                            value = "{\"run-id\":1,\"scenario-id\":1,\"scenario-name\":\"scenario\"," +
                                                    "\"scenario-description\":null,\"scenario-type\":\"XML\"," +
                                                    "\"run-status\":\"FINISHED\"," +
                                                    "\"scenario-stage\":\"Stage with id 's3' (3/3).\"}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Not Found",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Not Found",
                                            name = "run-not-found",
                                            summary = "Run was not found",
                                            value = "{\"errors\":[" +
                                                    "{\"title\":\"Requested Resource Not Found.\",\"detail\":\"Run with id '3' was not found.\"}" +
                                                    "]}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Bad request",
                                            name = "id-invalid",
                                            summary = "Run id can not be parsed",
                                            value = "{\"errors\":[" +
                                                    "{\"title\":\"Bad Request.\"," +
                                                    "\"detail\":\"Id 'bad' is not an integer.\"}]}"
                                    )
                            )
                    )
            }
    )
    public void getRun(
            @Suspended @NotNull AsyncResponse response,
            @PathParam("id") @NotNull String id
    ) {
        if (LOG.isTraceEnabled()) LOG.trace("Commander REST-API: Received GET to endpoint '/runs'");
        executor.execute(() -> {
            try {
                int runId;
                try {
                    // "0012" parses to 12, while "abc" or an out-of-range number gives a 400 whose
                    // detail quotes the raw path text.
                    runId = Integer.parseInt(id);
                }
                catch (NumberFormatException e) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST)
                            .type(MediaType.APPLICATION_JSON)
                            .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Id '" + id + "' is not an integer."))
                            .build()
                    );
                    return;
                }
                // A null result means no stored run has that id. The 404 detail echoes the raw
                // string, so "0012" is reported as '0012'.
                Run run = runStore.findRun(runId);
                if (run != null) {
                    // The conversion adds the status and stage names, which the start and stop
                    // replies do not carry.
                    ScenarioEntry details = toDetails(run);
                    response.resume(Response.status(Response.Status.OK)
                            .entity(details)
                            .build()
                    );
                }
                else {
                    response.resume(Response.status(Response.Status.NOT_FOUND)
                            .type(MediaType.APPLICATION_JSON)
                            .entity(ErrorResponse.of(NOT_FOUND_MESSAGE,
                                    "Run with id '" + id + "' was not found."))
                            .build()
                    );
                }
            }
            catch (Exception e) {
                LOG.error("Commander REST-API: Get single run threw an exception.", e);
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(ErrorResponse.internalError())
                        .build()
                );
            }
        });
    }

    /**
     * Deletes a stored run unless it is the controller's current run. A non-integer id gives 400,
     * an unknown id 404, and the current run 409. Otherwise the run is removed and the reply is
     * 204 with no body; other exceptions give 500.
     */
    @DELETE
    @Path("/runs/{id}")
    @Operation(
            summary = "Delete a run.",
            operationId = "deleteRun",
            description = "Delete a run. \n\n " +
                    "This endpoint deletes the run with the associated id if it exists and is not running.",
            tags = "Runs",
            responses = {
                    @ApiResponse(
                            responseCode = "204",
                            description = "Success",
                            content = @Content(
                                    mediaType = "application/json",
                                    examples = @ExampleObject(
                                            description = "Delete run successful",
                                            name = "delete-run",
                                            summary = "Delete run"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "409",
                            description = "Run in progress",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Run in progress can not be deleted.",
                                            name = "run-in-progress",
                                            summary = "Run in progress can not be deleted.",
                                            value = "{\"errors\":[" +
                                                    "{\"title\":\"Can't delete run.\",\"detail\":\"Run with id '1' is in progress.\"}" +
                                                    "]}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Not Found",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            description = "Not Found",
                                            name = "scenario-missing",
                                            summary = "Scenario was not found",
                                            value = "{\"errors\":[" +
                                                    "{\"title\":\"Requested Resource Not Found.\"," +
                                                    "\"detail\":\"Run with id '3' was not found.\"}" +
                                                    "]}"
                                    )
                            )
                    )
            }
    )
    public void deleteRun(
            @Suspended @NotNull AsyncResponse response,
            @PathParam("id") @NotNull String id
    ) {
        if (LOG.isTraceEnabled()) LOG.trace("Commander REST-API: Received DELETE to endpoint '/runs'");
        executor.execute(() -> {
            try {
                int runId;
                try {
                    runId = Integer.parseInt(id);
                }
                catch (NumberFormatException e) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST)
                            .type(MediaType.APPLICATION_JSON)
                            .entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Id '" + id + "' is not an integer."))
                            .build()
                    );
                    return;
                }
                Run run = runStore.findRun(runId);
                if (run == null) {
                    response.resume(Response.status(Response.Status.NOT_FOUND)
                            .type(MediaType.APPLICATION_JSON)
                            .entity(ErrorResponse.of(NOT_FOUND_MESSAGE,
                                    "Run with id '" + id + "' was not found."))
                            .build()
                    );
                }
                else {
                    // A null current run means nothing is in progress, so the deletion goes ahead.
                    Run currentRun = runManager.getCurrentRun();
                    if (currentRun != null && runId == currentRun.getId()) {
                        response.resume(Response
                                .status(Response.Status.CONFLICT)
                                .type(MediaType.APPLICATION_JSON)
                                .entity(ErrorResponse.of("Can't delete run.",
                                        "Run with id '" + id + "' is in progress."))
                                .build()
                        );
                    }
                    else {
                        // Any exception the store throws while deleting reaches the outer catch
                        // and becomes a 500 instead of the 204.
                        runStore.deleteRun(runId);
                        response.resume(Response.status(Response.Status.NO_CONTENT).build());
                    }
                }
            } catch (Exception e) {
                LOG.error("Commander REST-API: Deleting a run threw an exception.", e);
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(ErrorResponse.internalError())
                        .build()
                );
            }
        });
    }

    /**
     * Converts a Run into the ScenarioEntry wire form, turning the scenario type and the run state
     * into their name strings. This is the reverse of the conversion JsonRunStore applies when
     * reading entries.
     */
    @NotNull
    private ScenarioEntry toDetails(@NotNull Run run) {
        return new ScenarioEntry(
                run.getId(), run.getScenarioId(), run.getScenarioName(), run.getScenarioDescription(),
                ScenarioType.toName(run.getScenarioType()),
                RunState.toName(run.getRunState()), run.getScenarioStage()
        );
    }

}
