// Stands in for the Tencent map SDK's style-resource updater: there is no resource server, so it
// only records the newest version announced for each scene.
package com.tencent.mapsdk.config.resource.update;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpdateScheduler {
  private static final UpdateScheduler INSTANCE = new UpdateScheduler();
  private final Map<Integer, Integer> pending = new ConcurrentHashMap<>();

  public static UpdateScheduler getInstance() {
    return INSTANCE;
  }

  public void scheduleUpdate(int scene, int version) {
    pending.merge(scene, version, Math::max);
  }
}
