/*
 * Runs one deferred step picked by taskId against an untyped target: an ad config fetch, a panel
 * width change, or a splash exit. The target must be the type that the chosen branch casts to, or
 * run throws ClassCastException.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import app.vpn.ui.ConnectionPanel;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.SplashActivity;

// 根据 taskId 在 taskTarget 上执行对应的延迟任务.
public final class ActionRunnable implements Runnable {
    public final int taskId;
    public final Object taskTarget;

    public ActionRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.taskTarget = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                final AdsConfigManager mgr = (AdsConfigManager) this.taskTarget;
                try {
                    // Fetches with the manager's own requestInfo, so that field must be set before
                    // this runnable runs. Any exception from the fetch, network failures included,
                    // is caught and dropped here.
                    mgr.fetchConfig(mgr.requestInfo);
                } catch (Exception e) {
                    e.toString();
                }
                break;
            case 8:
                ConnectionPanel panel = (ConnectionPanel) this.taskTarget;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.contentView.getLayoutParams();
                int parentWidth = ((View) panel.contentView.getParent()).getWidth();
                // Multiplying before dividing keeps integer precision: a 1001px parent gives 4004
                // / 5 = 800px. A parent not yet laid out reports width 0, so the panel gets width
                // 0.
                params.width = parentWidth * 4 / 5; // 修改宽度
                panel.contentView.setLayoutParams(params); // 更新视图的布局参数
                break;
            // Any other id falls through to the splash task.
            case 9:
            default:
                SplashActivity splash = (SplashActivity) this.taskTarget;
                // Leaves the splash screen only when no interstitial ad is held; otherwise this
                // task does nothing.
                if (splash.interstitialAd == null) {
                    splash.goToMain();
                }
                break;

        }
    }

}
