// Stand-in for Fresco's imagepipeline-okhttp backend (okhttp 2): fetches an image URI with okhttp.
package com.facebook.imagepipeline.backends.okhttp;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {
	private final OkHttpClient client;

	public OkHttpNetworkFetcher(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
		return new FetchState(consumer, context);
	}

	@Override
	public void fetch(FetchState state, final com.facebook.imagepipeline.producers.NetworkFetcher.Callback callback) {
		// Unlike Fresco's own fetcher, this one registers no cancellation callback on the producer
		// context, so a cancelled request still runs to the end.
		client.newCall(new Request.Builder().url(state.getUri().toString()).get().build()).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				callback.onFailure(e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					if (!response.isSuccessful()) {
						callback.onFailure(new IOException("HTTP " + response.code()));
						return;
					}
					long length = response.body().contentLength();
					callback.onResponse(response.body().byteStream(), length < 0 ? 0 : (int) length);
				} catch (Exception e) {
					callback.onFailure(e);
				} finally {
					response.body().close();
				}
			}
		});
	}
}
