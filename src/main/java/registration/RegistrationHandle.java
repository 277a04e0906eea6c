/*
 * An immutable value that carries only the kind number it was constructed with.
 */
package registration;

/**
 * Returned for a listener that the analytics bridge registered; kind tells the registration.
 */
public final class RegistrationHandle {
    public final int kind;

    public RegistrationHandle(int kind) {
        this.kind = kind;
    }
}
