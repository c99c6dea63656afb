package com.bumptech.glide.a;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.provider.DataLoadProvider;

import java.io.File;

public class f<T, Z> implements DataLoadProvider<T, Z> {
    /**
     * One shared instance serves every type pair. The unchecked cast in get() holds because the
     * instance has no state and only returns null.
     */
    private static final DataLoadProvider<?, ?> INSTANCE = new f<>();

    public static <T, Z> DataLoadProvider<T, Z> get() {
        return (DataLoadProvider<T, Z>) INSTANCE;
    }

    /**
     * Every getter returns null.
     */
    @Override
    public com.bumptech.glide.load.ResourceDecoder<File, Z> getCacheDecoder() {
        return null;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        return null;
    }

    @Override
    public com.bumptech.glide.load.ResourceEncoder<Z> getEncoder() {
        return null;
    }
}
