/*
 * Declares the plugin update contract: check the server for a version, then install it.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

public interface IVideoModel {
    interface ICheckUpdate {
        void checkUpdate(String pluginVersion, String version, String platformType, String extra);

        void installPlugin();
    }
}
