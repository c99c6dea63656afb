/*
 * Holds the HTTP client and the map from media type to response parser, built through Builder,
 * whose create() requires a client. The config keeps the builder itself, so its getters read the
 * builder's fields live.
 */
package com.cysaro.host.utils.common.http.config;

import android.support.v4.util.ArrayMap;

import com.cysaro.host.utils.common.http.IHttpClient;

public class HttpConfig {
    private Builder mBuilder;

    private HttpConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        private IHttpClient client;
        private ArrayMap<String, IParseResponse> parseMap;

        public Builder() {
            parseMap = new ArrayMap<>();
        }

        /**
         * A null parser is ignored. The first parser registered for a media type wins, and a later
         * one for the same key is dropped.
         */
        public Builder addParseResponse(String mediaType, IParseResponse parseResponse) {
            if (null == parseResponse) {
                return this;
            }
            if (!parseMap.containsKey(mediaType)) {
                parseMap.put(mediaType, parseResponse);
            }
            return this;
        }

        public Builder setHttpClient(IHttpClient httpClient) {
            client = httpClient;
            return this;
        }

        /**
         * Throws IllegalArgumentException when setHttpClient was never called or was given null.
         */
        public HttpConfig create() {
            if (null == client) {
                throw new IllegalArgumentException("请设置httpClient!!!");
            }
            return new HttpConfig(this);
        }
    }

    public IHttpClient getHttpClient() {
        return mBuilder.client;
    }

    public ArrayMap<String, IParseResponse> getParseResponseMap() {
        return mBuilder.parseMap;
    }
}
