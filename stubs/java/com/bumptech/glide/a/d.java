// Stands in for Glide 3's load provider (scrambled name com.bumptech.glide.a.d): a data load provider
// plus e() transcoder and f() model loader.
package com.bumptech.glide.a;

public interface d<A, T, Z, R> extends b<T, Z> {
  com.bumptech.glide.load.resource.b.b<Z, R> e();

  com.bumptech.glide.load.a.c<A, T> f();
}
