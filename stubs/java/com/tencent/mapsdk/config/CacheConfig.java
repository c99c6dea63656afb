// Stands in for the Tencent map SDK's cached map-config values (style and version defaults).
package com.tencent.mapsdk.config;

public final class CacheConfig {
  public static int defaultVersion = 0;
  public static int cachedStyle = 1000;

  private CacheConfig() {}
}
