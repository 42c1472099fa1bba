/*
 * Serves the commander status endpoint at GET /commander as JSON. Each request is suspended and
 * answered from a worker on the injected executor, which reads the controller's current state and
 * run and returns them as a CommanderStatusResponse. Any exception during that read is logged and
 * answered with a 500 carrying the generic internal error body.
 */
package commander.rest;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Response;

import hsw.response.CommanderStatusResponse;
import hsw.rest.ErrorResponse;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static commander.rest.examples.ResponseExamples.COMMANDER_STATUS_JSON;

@Path("/")
@Produces("application/json")
@Consumes("application/json")
public class CommanderResource {
    private static final @NotNull Logger log = LoggerFactory.getLogger(CommanderResource.class);
    private final @NotNull CommanderController controller;
    /**
     * Typed as Executor because only execute() is used, although an ExecutorService is injected.
     */
    private final @NotNull Executor executor;

    @Inject
    public CommanderResource(@NotNull CommanderController controller, @NotNull ExecutorService executor) {
        this.controller = controller;
        this.executor = executor;
    }

    @GET
    @Path("commander")
    @Operation(
            summary = "Commander status",
            operationId = "getCommanderStatus",
            description = "Commander status. \n\n This endpoint returns the current status of the commander.",

            tags = {"Commander"},
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Success",
                            content = @Content(
                                    mediaType = "application/json",
                                    schema = @Schema(implementation = CommanderStatusResponse.class),
                                    examples = {
                                            @ExampleObject(
                                                    name = "commander-status",
                                                    description = "Return commander status",
                                                    summary = "Commander status",
                                                    value = COMMANDER_STATUS_JSON
                                            )
                                    }
                            )
                    )
            }
    )
    public void getCommanderStatus(@Suspended @NotNull AsyncResponse response) {
        log.trace("Commander REST-API: Received GET to endpoint '/commander'");

        // Handing the work to the executor frees the request thread; the suspended AsyncResponse
        // stays open until one of the resume calls below.
        executor.execute(() -> {
            try {
                CommanderStatusResponse statusResponse;
                final var currentRun = controller.getCurrentRun();
                // The run id is sent as a string when a run is active, e.g. run 7 gives "7", and
                // as null when idle, matching the COMMANDER_STATUS_JSON example.
                if(currentRun != null) {
                    statusResponse = new CommanderStatusResponse(CommanderState.toLabel(controller.getState()), Integer.toString(currentRun.getId()));
                } else {
                    statusResponse = new CommanderStatusResponse(CommanderState.toLabel(controller.getState()), null);
                }
                response.resume(statusResponse);
            } catch (Exception e) {
                log.error("Commander REST-API: Get commander status threw an exception.", e);
                response.resume(
                        Response.status(500)
                                .entity(ErrorResponse.internalError())
                                .build());
            }
        });
    }
}
