package com.google.firebase.sessions;

/**
 * The rating dialog's high-rate action: b is the RatingDialog whose activity the store page opens
 * from (StarAnimListener builds it with kind 4).
 */
public final class k_2 {
    public final Object b;
    public final int a;

    public k_2(Object target, int kind) {
        this.b = target;
        this.a = kind;
    }
}
