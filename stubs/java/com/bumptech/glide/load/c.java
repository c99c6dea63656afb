// Stands in for Glide 3's resource decoder interface (scrambled name com.bumptech.glide.load.c).
package com.bumptech.glide.load;

public interface c<T, Z> {
}
