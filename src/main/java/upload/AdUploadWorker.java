/*
 * Runs as a WorkManager job that reads up to BATCH rows from each of the two ad tables and wraps
 * them, with the user name and package name, into one JSON map, which it encrypts and posts. Only
 * a 200 reply leads to deleting exactly the rows that were sent. Any other code, or an I/O error,
 * returns retry and leaves the rows in place, so WorkManager can run the job again. Rows beyond
 * the first BATCH of each table, or rows inserted while the post is in flight, stay for a later
 * run.
 */
package upload;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ad.storage.AdDetail;
import ad.storage.AdFailed;

import ads.AdStore;

import app.ads2.AesCrypto;
import app.prefs.util.ProxyUtils;
import app.vpn.account.ApiConfig;

import com.google.gson.Gson;
import com.teldadex.proxy.free.vpn.dailyvpn.data.db.AppDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the stored ad events (encrypted like the account requests) to the backend and deletes the
 * rows it sent; a failed post keeps them for the retry.
 */
public final class AdUploadWorker extends Worker {
    /**
     * The row cap per table for each run, so a single request carries at most 50 + 50 = 100 rows.
     */
    public static final int BATCH = 50;

    public AdUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppDatabase db = AdStore.getInstance(context).getDatabase();
        // findFrom(0, BATCH) takes rows with timestamp >= 0 in id order, at most BATCH of them, as
        // AdDaoTest checks.
        List<AdDetail> details = db.adDetailDao().findFrom(0L, BATCH);
        List<AdFailed> failed = db.adFailedDao().findFrom(0L, BATCH);
        // With nothing stored it succeeds without making any network call.
        if (details.isEmpty() && failed.isEmpty()) {
            return Result.success();
        }
        SharedPreferences prefs = context.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);
        Map<String, Object> body = new HashMap<>();
        // Falls back to an empty string when no user name is saved, whereas TrackerImpl's rows
        // store null in that case.
        body.put("name", prefs.getString("USER_NAME", ""));
        body.put("pn", context.getPackageName());
        body.put("detail", details);
        body.put("failed", failed);
        ApiConfig config = ProxyUtils.buildConfig();
        String cipher = AesCrypto.encrypt(new Gson().toJson(body), config.aesKey, config.aesIv);
        // The host comes from the saved baseUrl preference, with a built-in default when none is
        // saved; the path is fixed.
        Request request = new Request.Builder()
                .url(prefs.getString("baseUrl", "http://203.0.113.10") + "/d/a/v7/ar")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), cipher))
                .build();
        // try-with-resources closes the response on every path, including the early retry.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Even other 2xx codes count as failure here and keep the rows for the retry.
            if (response.code() != 200) {
                return Result.retry();
            }
        } catch (IOException e) {
            return Result.retry();
        }
        // Deletes by the row objects read above, so rows added while the post was running are left
        // untouched.
        db.adDetailDao().delete(details.toArray(new AdDetail[0]));
        db.adFailedDao().delete(failed.toArray(new AdFailed[0]));
        return Result.success();
    }
}
