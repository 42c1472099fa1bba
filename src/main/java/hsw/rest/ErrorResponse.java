/*
 * Builds the JSON error body. The constructor is private and the factories wrap one title and
 * detail in a single-element list, so every body made here holds exactly one error.
 */
package hsw.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Error body of the REST API: {"errors":[{"title":...,"detail":...}]}.
 */
public class ErrorResponse {

    @JsonProperty("errors")
    private final @NotNull List<Error> errors;

    /**
     * Private, so bodies can be made only through the static factories.
     */
    private ErrorResponse(final @NotNull List<Error> errors) {
        this.errors = errors;
    }

    public static @NotNull ErrorResponse of(final @NotNull String title, final @NotNull String detail) {
        // List.of gives an immutable list and rejects a null element.
        return new ErrorResponse(List.of(new Error(title, detail)));
    }

    /**
     * The body of every 500 answer. The cause is only logged.
     */
    public static @NotNull ErrorResponse internalError() {
        return of("Internal Server Error.", "An unexpected error occurred, see the log for details.");
    }

    public static class Error {

        @JsonProperty("title")
        private final @NotNull String title;

        @JsonProperty("detail")
        private final @NotNull String detail;

        Error(final @NotNull String title, final @NotNull String detail) {
            this.title = title;
            this.detail = detail;
        }
    }
}
