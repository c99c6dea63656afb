// Stand-in for 360 RePlugin's PluginInfo: a plug-in's name and version (none exist in this host).
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final int version;

    public PluginInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() { return name; }
    public int getVersion() { return version; }
    /** the newer version waiting to replace this one: none here */
    public PluginInfo getPendingUpdate() { return null; }

    @Override public String toString() { return "PluginInfo{" + name + ", v" + version + "}"; }
}
