/*
 * Holds one MemoryCacheParams fixed at construction and returns that same instance from every get
 * call, so Fresco always sees identical cache limits.
 */
package frame.image;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/** Hands Fresco the fixed memory-cache limits. */
class MemoryCacheSupplier implements Supplier<MemoryCacheParams> {
	private final MemoryCacheParams params;

	MemoryCacheSupplier(MemoryCacheParams params) {
		this.params = params;
	}

	@Override
	public MemoryCacheParams get() {
		return params;
	}
}
