// Stands in for Glide 3's data load provider (scrambled name com.bumptech.glide.a.b):
// a() encoder, b() source encoder, c() cache decoder, d() source decoder.
package com.bumptech.glide.a;

import com.bumptech.glide.load.b_2;

import java.io.File;

public interface b<T, Z> {
  com.bumptech.glide.load.e<Z> a();

  b_2<T> b();

  com.bumptech.glide.load.c<File, Z> c();

  com.bumptech.glide.load.c<T, Z> d();
}
