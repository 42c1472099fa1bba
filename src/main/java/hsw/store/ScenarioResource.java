/*
 * Exposes upload, download, list and delete of scenarios as JSON REST endpoints backed by a
 * ScenarioStore. Each handler suspends the request, queues its work on the injected executor and
 * resumes the AsyncResponse on every path with a status and, apart from 204, a JSON error or
 * result body. Malformed requests map to 400, an unknown id on download to 404, store rejections
 * on upload to 409, and any other exception to 500 with a generic body. Scenario content travels
 * as Base64 in both directions.
 */
package hsw.store;

import hsw.rest.DownloadScenarioResponse;
import hsw.rest.ErrorResponse;
import hsw.rest.ListScenariosResponse;
import hsw.rest.UploadScenarioRequest;
import hsw.rest.UploadScenarioResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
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

/**
 * This class represents the REST endpoints related to scenarios.
 */
@Path("/")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class ScenarioResource {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(ScenarioResource.class);

    /**
     * Shared error title for every 400 response; only the detail text differs per check.
     */
    public static final @NotNull String BAD_REQUEST_MESSAGE = "Bad Request.";
    public static final String NOT_FOUND_MESSAGE = "Not Found.";

    /**
     * Detail used when a POST arrives without a JSON body.
     */
    public static final String NULL_BODY_MESSAGE = "Request body must not be null.";
    /**
     * The store does all persistence; this class only validates requests, converts ids and Base64,
     * and maps results to HTTP statuses.
     */
    private final @NotNull ScenarioStore scenarioStore;
    /**
     * Runs each request's work, so the container thread is free as soon as the handler has queued
     * it.
     */
    private final @NotNull Executor executor;

    /**
     * Both dependencies arrive through constructor injection, the same way ScenarioResourceFactory
     * builds instances.
     */
    @Inject
    public ScenarioResource(final @NotNull ScenarioStore scenarioStore, final @NotNull Executor executor) {
        this.scenarioStore = scenarioStore;
        this.executor = executor;
    }

    /**
     * The Operation annotation below only feeds the OpenAPI description; the status codes actually
     * returned are decided in the method body.
     */
    @POST
    @Path("scenarios")
    @Operation(
            operationId = "uploadScenario",
            summary = "Upload a scenario.",
            description = "Upload a scenario. \n\n " +
                    "This endpoint accepts scenarios as Base64 strings and the respective metadata." +
                    "Only valid scenarios can be uploaded.",
            tags = "Scenarios",
            requestBody = @RequestBody(
                    description = "The scenario to upload",
                    content = @Content(
                            mediaType = MediaType.APPLICATION_JSON,
                            schema = @Schema(implementation = UploadScenarioRequest.class),
                            examples = @ExampleObject(
                                    name = "upload-scenario",
                                    description = "The scenario to upload with a name, description, type and the xml/vm content encoded as Base64 string.",
                                    summary = "Upload scenario",
                                    value = "{\"scenario-name\":\"scenario\",\"scenario-description\":\"An awesome scenario\",\"scenario-type\":\"XML\",\"scenario\":\"BASE64==\"}"
                            )
                    )
            ),
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Success",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = UploadScenarioResponse.class),
                                    examples = @ExampleObject(
                                            name = "scenario-upload",
                                            description = "Upload scenario",
                                            summary = "Upload scenario",
                                            value = "{\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\"}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "409",
                            description = "Can not upload scenario",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            name = "scenario-upload-failed",
                                            description = "Upload scenario failed",
                                            summary = "Upload scenario failed",
                                            value = "{\"errors\":[{\"title\":\"Can not upload scenario.\",\"detail\":\"Scenario with name 'scenario' already exists\"}]}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            name = "scenario-missing",
                                            description = "Bad request",
                                            summary = "Scenario field is missing",
                                            value = "{\"errors\":[{\"title\":\"Bad Request.\",\"detail\":\"Field 'scenario' is missing.\"}]}"
                                    )
                            )
                    )
            }
    )
    public void uploadScenario(@Suspended final @NotNull AsyncResponse response, final @Nullable UploadScenarioRequest body) {
        LOG.trace("Commander REST-API: Received POST to endpoint '/scenarios'");

        // Everything inside runs on the executor thread: the method returns at once, and the
        // client waits on the suspended response.
        executor.execute(() -> {
            try {
                // Checks run in a fixed order and stop at the first failure, so a body missing
                // both 'scenario' and 'name' is reported only as missing 'scenario'.
                if (body == null) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, NULL_BODY_MESSAGE)).build());
                    return;
                }

                // A field counts as missing whether it is absent from the JSON or sent as null.
                if (body.getScenario() == null) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Field 'scenario' is missing.")).build());
                    return;
                }

                if (body.getName() == null) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Field 'name' is missing.")).build());
                    return;
                }

                if (body.getType() == null) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Field 'type' is missing.")).build());
                    return;
                }

                final ScenarioType scenarioType;

                try {
                    // Matching is case-insensitive, so "xml" and "Vm" are accepted; any other
                    // value gives a 400 carrying the parser's message, for example "Can not parse
                    // scenarioType 'json'.".
                    scenarioType = ScenarioType.parse(body.getType());
                } catch (IllegalArgumentException e) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, e.getMessage())).build());
                    return;
                }

                // Decoding, XML validation and the duplicate-name and file-name checks all happen
                // inside the store, and each failure surfaces as ScenarioStoreException.
                final int scenarioId = scenarioStore.addScenario(body.getName(), body.getScenario(), body.getDescription(), scenarioType);
                // Echoes the type string as sent rather than a normalized one, so a request with
                // "xml" gets "xml" back, together with the id the store assigned.
                final UploadScenarioResponse result = new UploadScenarioResponse(scenarioId, body.getName(), body.getDescription(), body.getType());

                response.resume(Response.status(Response.Status.OK)
                        .entity(result)
                        .build());

            } catch (ScenarioStoreException e) {
                // ScenarioStoreException is caught before the generic handler, so store rejections
                // become 409 with the store's message as detail.
                response.resume(Response.status(Response.Status.CONFLICT).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of("Can not upload scenario.", e.getMessage())).build());
            } catch (Exception e) {
                LOG.error("Commander REST-API: Uploading of a scenario threw an exception.", e);
                // The client gets only a generic internal-error body; the exception and its stack
                // trace go to the log.
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ErrorResponse.internalError()).build());
            }
        });
    }

    /**
     * Content is read from the scenario's file on every request, so changes made to that file
     * outside the API appear in the next download.
     */
    @GET
    @Path("scenarios/{id}")
    @Operation(
            operationId = "downloadScenario",
            summary = "Download a scenario.",
            description = "Download a scenario. \n\n " +
                    "This endpoint returns the scenario as Base64 string and the associated metadata.",
            tags = "Scenarios",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Success",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = DownloadScenarioResponse.class),
                                    examples = @ExampleObject(
                                            name = "download-upload-successful",
                                            description = "Download scenario successful",
                                            summary = "Download scenario successful",
                                            value = "{\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\",\"scenario\":\"BASE64==\"}"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Not Found",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            name = "scenario-not-found",
                                            description = "Not Found",
                                            summary = "Scenario was not found",
                                            value = "{\"errors\":[{\"title\":\"Not Found.\",\"detail\":\"Scenario with id '4' was not found.\"}]}"
                                    )
                            )
                    )
            }
    )
    public void downloadScenario(@Suspended final @NotNull AsyncResponse response, @PathParam("id") final @NotNull String scenarioId) {
        LOG.trace("Commander REST-API: Received GET to endpoint '/scenarios/{}'", scenarioId);

        // The id arrives as a raw path string and is parsed here, so a bad value is answered with
        // this endpoint's own 400 body.
        executor.execute(() -> {
            try {
                final int scenarioIdParsed;

                try {
                    // parseInt rejects non-digits, surrounding spaces and values outside the int
                    // range, such as "abc" or "2147483648", and all of these get a 400.
                    scenarioIdParsed = Integer.parseInt(scenarioId);
                } catch (NumberFormatException e) {
                    response.resume(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Id '" + scenarioId + "' is not an integer.")).build());
                    return;
                }

                // A null result means no metadata entry has this id.
                final StoredScenario result = scenarioStore.findScenario(scenarioIdParsed);

                if (result == null) {
                    // The detail quotes the id string as received, for example "Scenario with id
                    // '4' was not found.".
                    response.resume(Response.status(Response.Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(NOT_FOUND_MESSAGE, "Scenario with id '" + scenarioId + "' was not found.")).build());
                    return;
                }

                // Files.readString decodes the file as UTF-8 and throws on invalid bytes; that
                // failure, like a missing file, lands in the catch below as a 500.
                final String scenarioContent = Files.readString(result.getFile().toPath());

                // The text is re-encoded to UTF-8 before Base64, so valid UTF-8 content comes back
                // byte for byte as it was uploaded.
                final String scenarioBase64 = Base64.getEncoder().encodeToString(scenarioContent.getBytes(StandardCharsets.UTF_8));

                // The type goes through ScenarioType.toName, so downloads always report "XML" or
                // "VM" in upper case.
                final DownloadScenarioResponse downloadResponse = new DownloadScenarioResponse(result.getId(), result.getName(), result.getDescription(), ScenarioType.toName(result.getScenarioType()), scenarioBase64);

                response.resume(Response.status(Response.Status.OK)
                        .entity(downloadResponse)
                        .build());
            } catch (Exception e) {
                LOG.error("Commander REST-API: Downloading of a scenario threw an exception.", e);
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ErrorResponse.internalError()).build());
            }
        });
    }

    /**
     * Lists metadata only; a scenario's content is fetched per id through the download endpoint.
     */
    @GET
    @Path("scenarios")
    @Operation(operationId = "listScenarios",
            summary = "List all scenarios.",
            description = "List all scenarios \n\n " +
                    "This endpoint returns a list of all scenarios.",
            tags = "Scenarios",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Success",
                            content = @Content(mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = ListScenariosResponse.class),
                                    examples = @ExampleObject(name = "list-scenarios",
                                            description = "success",
                                            summary = "List scenarios",
                                            value = "{\"scenarios\":[{\"scenario-id\":1,\"scenario-name\":\"scenario\",\"scenario-description\":null,\"scenario-type\":\"XML\"}]}"
                                    )
                            )
                    )
            }
    )
    public void listScenarios(@Suspended final @NotNull AsyncResponse response) {
        LOG.trace("Commander REST-API: Received GET to endpoint '/scenarios'");

        // Any failure in the store or in the mapping is logged and answered with 500; an empty
        // store simply yields an empty 'scenarios' array.
        executor.execute(() -> {
            try {
                // Takes a full snapshot from the store and maps each entry to a summary without
                // content, keeping the store's order.
                final List<StoredScenario> scenarios = scenarioStore.listScenarios();
                final List<ListScenariosResponse.ScenarioSummary> scenarioSummaries = scenarios.stream()
                        .map(e -> new ListScenariosResponse.ScenarioSummary(e.getId(), e.getName(), e.getDescription(), ScenarioType.toName(e.getScenarioType())))
                        .collect(Collectors.toList());

                final ListScenariosResponse listScenarios = new ListScenariosResponse(scenarioSummaries);

                response.resume(Response.status(Response.Status.OK)
                        .entity(listScenarios)
                        .build());
            } catch (Exception e) {
                LOG.error("Commander REST-API: Listing of scenarios threw an exception.", e);
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ErrorResponse.internalError()).build());
            }
        });

    }

    @DELETE
    @Path("scenarios/{id}")
    @Operation(operationId = "deleteScenario",
            summary = "Delete a scenario.",
            description = "Delete a scenario. \n\n " +
                    "This endpoint deletes the scenario with the associated id.",
            tags = "Scenarios",
            responses = {
                    @ApiResponse(responseCode = "204",
                            description = "Success",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    examples = @ExampleObject(
                                            name = "delete-scenario",
                                            description = "Delete scenario successful",
                                            summary = "Delete scenario"
                                    )
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Not Found",
                            content = @Content(
                                    mediaType = MediaType.APPLICATION_JSON,
                                    schema = @Schema(implementation = ErrorResponse.class),
                                    examples = @ExampleObject(
                                            name = "scenario-missing",
                                            description = "Not Found",
                                            summary = "Scenario was not found",
                                            value = "{\"errors\":[{\"title\":\"Not Found.\",\"detail\":\"Scenario with id '4' was not found.\"}]}"
                                    )
                            )
                    )
            }
    )
    public void deleteScenario(@Suspended final @NotNull AsyncResponse response, @PathParam("id") final @NotNull String scenarioId) {
        LOG.trace("Commander REST-API: Received DELETE to endpoint '/scenarios/{}'", scenarioId);

        executor.execute(() -> {
            // The id is parsed outside the main try, so only a NumberFormatException is handled
            // here, and it is answered with 400.
            final int scenarioIdParsed;

            try {
                scenarioIdParsed = Integer.parseInt(scenarioId);
            } catch (NumberFormatException e) {
                response.resume(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(ErrorResponse.of(BAD_REQUEST_MESSAGE, "Id '" + scenarioId + "' is not an integer.")).build());
                return;
            }
            try {
                // With FileScenarioStore, an unknown id is a no-op and an undeletable file is only
                // logged, so both cases also end in 204.
                scenarioStore.deleteScenario(scenarioIdParsed);
                response.resume(Response.status(Response.Status.NO_CONTENT).build());
            } catch (Exception e) {
                LOG.error("Commander REST-API: Deleting of scenario threw an exception.", e);
                response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ErrorResponse.internalError()).build());
            }
        });
    }
}
