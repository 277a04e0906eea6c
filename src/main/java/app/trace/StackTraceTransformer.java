/*
 * Hook that rewrites a stack trace into a new array of frames.
 */
package app.trace;

public interface StackTraceTransformer {
    StackTraceElement[] transform(StackTraceElement[] original);
}
