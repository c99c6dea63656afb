package com.bumptech.glide.a;

import com.bumptech.glide.load.b_2;

import java.io.File;

public class f<T, Z> implements b<T, Z> {
    /**
     * One shared instance serves every type pair. The unchecked cast in e() holds because the
     * instance has no state and only returns null.
     */
    private static final b<?, ?> a = new f<>();

    public static <T, Z> b<T, Z> e() {
        return (b<T, Z>) a;
    }

    /**
     * Every getter returns null.
     */
    @Override
    public com.bumptech.glide.load.c<File, Z> c() {
        return null;
    }

    @Override
    public com.bumptech.glide.load.c<T, Z> d() {
        return null;
    }

    @Override
    public b_2<T> b() {
        return null;
    }

    @Override
    public com.bumptech.glide.load.e<Z> a() {
        return null;
    }
}
