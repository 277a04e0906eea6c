package com.google.android.gms.internal.ads;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * The app's outline of the foreground start from API 34 on, which names the service's type.
 */
public final class j_2 {

    public static void g(Service service, Notification notification) {
        service.startForeground(6296, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
