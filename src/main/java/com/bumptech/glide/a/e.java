/*
 * Layers optional overrides over another LoadProvider. The constructor stores the delegate, and
 * the setters fill in the source decoder and source encoder. Each getter returns its own field
 * when it is set, and otherwise returns the delegate's answer. The model loader always comes from
 * the delegate. clone() makes a field-by-field copy that shares the same delegate and current
 * overrides, so later setter calls on the copy leave the original's fields unchanged.
 */
package com.bumptech.glide.a;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.provider.LoadProvider;

import java.io.File;

/**
 * Wraps another provider; every part not set here falls back to the wrapped one.
 */
public class e<A, T, Z, R> implements LoadProvider<A, T, Z, R>, Cloneable {
    /**
     * Each override stays null until set, and its getter then falls back to the delegate (parent).
     */
    private com.bumptech.glide.load.ResourceDecoder<T, Z> sourceDecoder;
    private com.bumptech.glide.load.ResourceEncoder<Z> encoder;
    private com.bumptech.glide.load.ResourceDecoder<File, Z> cacheDecoder;
    private Encoder<T> sourceEncoder;
    private com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> transcoder;
    /**
     * Every getter falls back to this delegate, so with a null delegate, getModelLoader and any
     * getter whose override is unset throw NullPointerException.
     */
    private final LoadProvider<A, T, Z, R> parent;

    public e(LoadProvider<A, T, Z, R> delegate) {
        parent = delegate;
    }

    @Override
    public com.bumptech.glide.load.model.ModelLoader<A, T> getModelLoader() {
        return parent.getModelLoader();
    }

    /**
     * Passing null clears the override, so getSourceDecoder() goes back to the delegate.
     */
    public void setSourceDecoder(com.bumptech.glide.load.ResourceDecoder<T, Z> value) {
        this.sourceDecoder = value;
    }

    public void setSourceEncoder(Encoder<T> value) {
        sourceEncoder = value;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<File, Z> getCacheDecoder() {
        // No setter here assigns cacheDecoder, encoder or transcoder, so getCacheDecoder(), getEncoder() and getTranscoder() return the delegate's values.
        if (cacheDecoder == null) {
            return parent.getCacheDecoder();
        }
        return cacheDecoder;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<T, Z> getSourceDecoder() {
        if (sourceDecoder == null) {
            return parent.getSourceDecoder();
        }
        return sourceDecoder;
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        if (sourceEncoder == null) {
            return parent.getSourceEncoder();
        }
        return sourceEncoder;
    }

    @Override
    public com.bumptech.glide.load.ResourceEncoder<Z> getEncoder() {
        if (encoder == null) {
            return parent.getEncoder();
        }
        return encoder;
    }

    @Override
    public com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> getTranscoder() {
        if (transcoder == null) {
            return parent.getTranscoder();
        }
        return transcoder;
    }

    @Override
    public e<A, T, Z, R> clone() {
        try {
            return (e) super.clone();
        } catch (CloneNotSupportedException ex) {
            // This cannot happen while the class implements Cloneable; wrapping the checked
            // exception means clone() need not declare it.
            throw new RuntimeException(ex);
        }
    }
}
