package com.tencent.mapsdk.config;

import com.tencent.mapsdk.config.VersionChecker.ConfigTask;
import com.tencent.mapsdk.config.resource.update.UpdateScheduler;

/**
 * Version Update thread - started when a newer version is reported, hands the
 * task's scene and the new version to the update scheduler
 */
class VersionUpdateThread extends Thread {

    private ConfigTask task;
    private int version;

    VersionUpdateThread(ConfigTask task, int version) {
        this.task = task;
        this.version = version;
    }

    @Override
    public void run() {
        // Uses the scene given to the checker, not the scene returned by the server.
        UpdateScheduler.getInstance().scheduleUpdate(task.scene, version);
    }
}
