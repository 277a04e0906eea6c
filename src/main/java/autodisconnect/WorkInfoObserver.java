/*
 * Ignores updates until the work reaches a finished state, then removes itself so it hears nothing
 * more. Only a SUCCEEDED run clears AutoDisconnectTracker.requestId, ends the foreground state and
 * cancels the notifications. A failed or cancelled run only ends the watching and leaves the
 * service as it was.
 */
package autodisconnect;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

/**
 * Watches the automatic disconnect work of one connection. When it has run, the service leaves
 * the foreground and its status notification goes; the observer then stops watching.
 */
public final class WorkInfoObserver implements Observer<WorkInfo> {
    public final DailyVpnService service;
    public final LiveData<WorkInfo> workInfo;

    public WorkInfoObserver(DailyVpnService service, LiveData<WorkInfo> workInfo) {
        this.service = service;
        this.workInfo = workInfo;
    }

    @Override
    public final void onChanged(WorkInfo info) {
        if (info == null || !info.getState().isFinished()) {
            return;
        }
        workInfo.removeObserver(this);
        if (info.getState() == WorkInfo.State.SUCCEEDED) {
            AutoDisconnectTracker.requestId = null;
            service.stopForeground(true);
            DailyVpnService.cancelNotifications(service.getApplicationContext());
        }
    }
}
