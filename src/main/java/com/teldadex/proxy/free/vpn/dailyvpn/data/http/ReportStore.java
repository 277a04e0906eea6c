/*
 * Factory whose get returns the object passed to its constructor on every call and never builds a
 * new one.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.data.http;

import app.factory.Factory;

/**
 * Holds one instance and hands it out from get(), for the callers that take a provider of a
 * ready-made value.
 */
public final class ReportStore implements Factory {
    public final Object instance;

    public ReportStore(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return instance;
    }
}
