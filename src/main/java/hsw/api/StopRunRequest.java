/*
 * Jackson builds this with the no-argument constructor and fills status from "run-status". A
 * missing key leaves getStatus() null.
 */
package hsw.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Body of PATCH /runs/{id}, for example {"run-status":"STOPPING"}.
 */
public class StopRunRequest {

    @JsonProperty("run-status")
    private @Nullable String status;

    public StopRunRequest() {
    }

    public @Nullable String getStatus() {
        return status;
    }
}
