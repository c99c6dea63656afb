// Stands in for Glide 3's resource encoder interface (scrambled name com.bumptech.glide.load.e).
package com.bumptech.glide.load;

public interface e<T> {
}
