package com.bumptech.glide.a;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.provider.LoadProvider;

import java.io.File;

/**
 * Wraps another provider; every part not set here falls back to the wrapped one.
 */
public class e<A, T, Z, R> implements LoadProvider<A, T, Z, R>, Cloneable {
    /**
     * Each override stays null until set, and its getter then falls back to the delegate c.
     */
    private com.bumptech.glide.load.ResourceDecoder<T, Z> a;
    private com.bumptech.glide.load.ResourceEncoder<Z> b;
    private com.bumptech.glide.load.ResourceDecoder<File, Z> d;
    private Encoder<T> e;
    private com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> f;
    private final LoadProvider<A, T, Z, R> c;

    /**
     * The delegate is final, and every getter that has no override here reaches it.
     */
    public e(LoadProvider<A, T, Z, R> delegate) {
        c = delegate;
    }

    @Override
    public com.bumptech.glide.load.model.ModelLoader<A, T> getModelLoader() {
        // Always delegates; there is no override for this part.
        return c.getModelLoader();
    }

    public void setSourceDecoder(com.bumptech.glide.load.ResourceDecoder<T, Z> value) {
        this.a = value;
    }

    public void setSourceEncoder(Encoder<T> value) {
        e = value;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<File, Z> getCacheDecoder() {
        // No setter here assigns d, b or f, so getCacheDecoder(), getEncoder() and getTranscoder() return the delegate's values.
        if (d == null) {
            return c.getCacheDecoder();
        }
        return d;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<T, Z> getSourceDecoder() {
        if (a == null) {
            return c.getSourceDecoder();
        }
        return a;
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        if (e == null) {
            return c.getSourceEncoder();
        }
        return e;
    }

    @Override
    public com.bumptech.glide.load.ResourceEncoder<Z> getEncoder() {
        if (b == null) {
            return c.getEncoder();
        }
        return b;
    }

    @Override
    public com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> getTranscoder() {
        if (f == null) {
            return c.getTranscoder();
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
