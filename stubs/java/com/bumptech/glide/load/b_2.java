// Stands in for Glide 3's source encoder interface (scrambled name com.bumptech.glide.load.b_2).
package com.bumptech.glide.load;

public interface b_2<T> {
}
