/*
 * Carries only the kind number it was built with and has no behaviour of its own.
 */
package rating;

/**
 * The rate listener that MainActivity hands to the rating dialog (kind 12). While one is set, the
 * dialog logs each rating's analytics event.
 */
public final class RateDialogListener {
    public final int kind;

    public RateDialogListener(int kind) {
        this.kind = kind;
    }
}
