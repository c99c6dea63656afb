// Stands in for Glide 3's resource transcoder interface (scrambled name
// com.bumptech.glide.load.resource.b.b).
package com.bumptech.glide.load.resource.b;

public interface b<Z, R> {
}
