/*
 * A plain holder: dialog is kept as an Object, so whoever uses it must cast it back to
 * RatingDialog.
 */
package app.rating;

/**
 * The rating dialog's high-rate action: dialog is the RatingDialog whose activity the store page
 * opens from (StarAnimListener builds it with kind 4).
 */
public final class HighRateAction {
    public final Object dialog;
    public final int kind;

    public HighRateAction(Object dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }
}
