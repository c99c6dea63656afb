// Stands in for Glide 3's model loader interface (scrambled name com.bumptech.glide.load.a.c).
package com.bumptech.glide.load.a;

public interface c<A, T> {
}
