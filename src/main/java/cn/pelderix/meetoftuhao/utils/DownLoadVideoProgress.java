package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.view.TextureVideoView;

/**
 * Downloads a list video into the video cache while its row shows the percentage, then plays it in
 * the row's TextureVideoView; that view becomes {@link #playingVideoView}, the list video playing now.
 */
public class DownLoadVideoProgress {
	/** The list video that is playing now (its tag is its list position). */
	public static TextureVideoView playingVideoView;

	private final String url;
	private final String key;
	/** Set when the screen leaves: the finished download is then not played. */
	public Boolean isStop = false;

	/** key names this download in the row (the text view's tag), so a recycled row ignores it. */
	public DownLoadVideoProgress(String url, String key) {
		this.url = url;
		this.key = key;
	}

	public void setCoverDown(final TextView progressTx, final TextureVideoView videoView, final ProgressBar progressBar) {
		progressTx.setTag(key);
		progressTx.setText("0%");
		progressTx.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 124 && key.equals(progressTx.getTag())) {
					progressTx.setText(msg.obj + "%");
				}
			}
		};
		final DownLoadVideo loader = new DownLoadVideo(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = loader.getVoiceFormUrl(url) == 1;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isStop || !key.equals(progressTx.getTag())) {
							return;
						}
						progressTx.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						if (ok && videoView != null) {
							if (playingVideoView != null && playingVideoView != videoView) {
								playingVideoView.stop();
							}
							playingVideoView = videoView;
							videoView.setVisibility(View.VISIBLE);
							videoView.setDataSource(loader.filepath);
							videoView.play();
						}
					}
				});
			}
		}).start();
	}
}
