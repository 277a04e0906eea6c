/*
 * Concrete fetcher that adds the request info used by ActionRunnable's task 0, plus an executor
 * field.
 */
package app.ads;

import android.content.Context;

import adconfig.AdsRequestInfo;

import java.util.concurrent.ExecutorService;

public final class AdsConfigManager extends AdsConfigFetcher {

    public AdsRequestInfo requestInfo;
    public ExecutorService executor;

    public AdsConfigManager(Context context) {
        super(context);
    }

}
