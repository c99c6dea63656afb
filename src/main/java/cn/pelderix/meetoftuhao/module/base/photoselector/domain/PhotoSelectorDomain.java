/*
 * Loads photo and album lists off the main thread and hands them back to callers through
 * listeners. Each public method creates a Handler on the calling thread, starts a new worker
 * thread that queries the shared AlbumController, and posts the resulting list in a Message. The
 * Handler casts the Message's obj back to a list and passes it to the listener. Because the
 * Handler is built with no Looper argument, the caller's thread must have a Looper, and the
 * listener runs on that thread rather than on the worker.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.module.base.photoselector.controller.AlbumController;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

@SuppressLint("HandlerLeak")
public class PhotoSelectorDomain {
    private AlbumController albumController;

    public PhotoSelectorDomain(Context context) {
        // One controller is shared by every worker thread started below, so overlapping calls can
        // query it at the same time.
        albumController = new AlbumController(context);
    }

    public void getReccent(final PhotoSelectorActivity.OnLocalReccentListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<PhotoModel> data = (List<PhotoModel>) msg.obj;
                listener.onPhotoLoaded(data);
            }
        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<PhotoModel> data = albumController.getCurrent();
                Message msg = new Message();
                msg.obj = data;
                // Nothing is posted if getCurrent throws, so the listener is then never called.
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void updateAlbum(final PhotoSelectorActivity.OnLocalAlbumListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                List<AlbumModel> albums = (List<AlbumModel>) msg.obj;
                listener.onAlbumLoaded(albums);
            };
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AlbumModel> folders = albumController.getAlbums();
                Message msg = new Message();
                msg.obj = folders;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void getAlbum(final String name, final PhotoSelectorActivity.OnLocalReccentListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<PhotoModel> data = (List<PhotoModel>) msg.obj;
                listener.onPhotoLoaded(data);
            }
        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The listener type is the same as in getReccent, so one callback can serve both
                // recent and per-album loads.
                List<PhotoModel> data = albumController.getAlbum(name);
                Message msg = new Message();
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
