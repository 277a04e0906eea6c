/*
 * Holds a throwable's class name, message and frames in final fields. Each cause points to the
 * next snapshot, so a chain of causes ends in null.
 */
package app.trace;

import androidx.annotation.Nullable;

public final class ThrowableInfo {

    public final String className;
    @Nullable
    public final ThrowableInfo cause;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ThrowableInfo(
            String className,
            String message,
            StackTraceElement[] stackTrace,
            @Nullable ThrowableInfo cause) {
        this.className = className;
        this.message = message;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }
}
