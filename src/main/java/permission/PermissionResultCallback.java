/*
 * Callback registered for a boolean permission result; onActivityResult receives the granted flag,
 * and kind is stored at construction without affecting that method.
 */
package permission;

import androidx.activity.result.ActivityResultCallback;

/**
 * Kind 7 receives the answer to the notification permission request; the status notification
 * checks the permission itself each time it posts, so the answer needs no further step.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;

    public PermissionResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
    }
}
