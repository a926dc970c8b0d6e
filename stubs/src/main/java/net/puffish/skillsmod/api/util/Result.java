// Stand-in for Pufferfish's Skills' Result: a success or a failure.
package net.puffish.skillsmod.api.util;

import java.util.Optional;

/**
 * Holds one success or failure value; passing null leaves both getters empty.
 */
public final class Result<S, F> {
    private final S success;
    private final F failure;

    private Result(S success, F failure) {
        this.success = success;
        this.failure = failure;
    }

    public static <S, F> Result<S, F> success(S success) {
        return new Result<>(success, null);
    }

    public static <S, F> Result<S, F> failure(F failure) {
        return new Result<>(null, failure);
    }

    public Optional<S> getSuccess() {
        return Optional.ofNullable(success);
    }

    public Optional<F> getFailure() {
        return Optional.ofNullable(failure);
    }
}
