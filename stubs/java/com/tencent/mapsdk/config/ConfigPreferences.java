// Stands in for the Tencent map SDK's config store: style, scene and version per package/style+scene,
// kept in memory for the process.
package com.tencent.mapsdk.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigPreferences {
  private ConfigPreferences() {}

  public static final class Store {
    public static final class Holder {
      public static final Store INSTANCE = new Store();
    }

    private final Map<String, Integer> values = new ConcurrentHashMap<>();

    public int loadStyle(String pkg) {
      return values.getOrDefault("style:" + pkg, 1000);
    }

    public int loadVersion(int style, int scene) {
      return values.getOrDefault("version:" + style + ":" + scene, CacheConfig.defaultVersion);
    }

    public void save(int style, int scene, int version) {
      values.put("version:" + style + ":" + scene, version);
    }

    public void saveStyle(String pkg, int style) {
      values.put("style:" + pkg, style);
    }

    public void saveScene(String pkg, int scene) {
      values.put("scene:" + pkg, scene);
    }

    public byte[] readBytes(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      in.close();
      return out.toByteArray();
    }
  }
}
