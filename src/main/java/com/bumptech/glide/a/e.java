package com.bumptech.glide.a;

import com.bumptech.glide.load.b_2;

import java.io.File;

/**
 * Wraps another provider; every part not set here falls back to the wrapped one.
 */
public class e<A, T, Z, R> implements d<A, T, Z, R>, Cloneable {
    /**
     * Each override stays null until set, and its getter then falls back to the delegate c.
     */
    private com.bumptech.glide.load.c<T, Z> a;
    private com.bumptech.glide.load.e<Z> b;
    private com.bumptech.glide.load.c<File, Z> d;
    private b_2<T> e;
    private com.bumptech.glide.load.resource.b.b<Z, R> f;
    private final d<A, T, Z, R> c;

    /**
     * The delegate is final, and every getter that has no override here reaches it.
     */
    public e(d<A, T, Z, R> delegate) {
        c = delegate;
    }

    @Override
    public com.bumptech.glide.load.a.c<A, T> f() {
        // Always delegates; there is no override for this part.
        return c.f();
    }

    public void a(com.bumptech.glide.load.c<T, Z> value) {
        this.a = value;
    }

    public void b(b_2<T> value) {
        e = value;
    }

    @Override
    public com.bumptech.glide.load.c<File, Z> c() {
        // No setter here assigns d, b or f, so c(), a() and e() return the delegate's values.
        if (d == null) {
            return c.c();
        }
        return d;
    }

    @Override
    public com.bumptech.glide.load.c<T, Z> d() {
        if (a == null) {
            return c.d();
        }
        return a;
    }

    @Override
    public b_2<T> b() {
        if (e == null) {
            return c.b();
        }
        return e;
    }

    @Override
    public com.bumptech.glide.load.e<Z> a() {
        if (b == null) {
            return c.a();
        }
        return b;
    }

    @Override
    public com.bumptech.glide.load.resource.b.b<Z, R> e() {
        if (f == null) {
            return c.e();
        }
        return f;
    }

    @Override
    public e<A, T, Z, R> clone() {
        try {
            return (e) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
