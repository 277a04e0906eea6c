package com.google.android.gms.internal.ads;

import android.annotation.SuppressLint;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class f_2 {
    /** Turns on TLS session tickets for a socket that the platform supports. */
    @SuppressLint("NewApi")
    public static void i(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }
}
