// Stand-in for Fresco's imagepipeline-okhttp backend (okhttp 2), which no registry serves:
// a pipeline config whose network fetcher loads images through the given OkHttpClient.
package com.facebook.imagepipeline.backends.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

public class OkHttpImagePipelineConfigFactory {
	public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient client) {
		return ImagePipelineConfig.newBuilder(context).setNetworkFetcher(new OkHttpNetworkFetcher(client));
	}
}
