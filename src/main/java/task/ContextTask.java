package task;

import android.content.Context;
import android.os.AsyncTask;

/** A background task that keeps the context it was started with. */
public abstract class ContextTask extends AsyncTask<Void, Void, Long> {
    public final Context context;

    public ContextTask(Context context) {
        this.context = context;
    }
}
