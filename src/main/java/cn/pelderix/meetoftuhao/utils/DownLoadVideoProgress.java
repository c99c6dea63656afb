package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.view.TextureVideoView;

/** Holds the list video that is playing now (its tag is its list position). */
public class DownLoadVideoProgress {
	public static TextureVideoView videoView11;
}
