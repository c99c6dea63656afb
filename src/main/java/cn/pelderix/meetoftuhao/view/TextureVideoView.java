package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/** A TextureView that plays one video through MediaPlayer, scaled to fill its width. */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public enum ScaleType {
		CENTER_CROP, TOP, BOTTOM
	}

	public interface MediaPlayerListener {
		void onVideoPrepared();

		void onVideoEnd();
	}

	private MediaPlayer player;
	private MediaPlayerListener listener;
	private ScaleType scaleType = ScaleType.CENTER_CROP;
	private boolean prepared, playWhenReady, surfaceReady, stopped;
	private Surface videoSurface;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setListener(MediaPlayerListener listener) {
		this.listener = listener;
	}

	private MediaPlayer reset() {
		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.reset();
		}
		prepared = false;
		playWhenReady = false;
		stopped = false;
		return player;
	}

	public void setDataSource(String path) {
		try {
			reset().setDataSource(path);
			prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDataSource(Context context, Uri uri) {
		try {
			reset().setDataSource(context, uri);
			prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void prepare() {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				scale(mp.getVideoWidth(), mp.getVideoHeight());
				if (listener != null) {
					listener.onVideoPrepared();
				}
				if (playWhenReady) {
					mp.start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onVideoEnd();
				}
			}
		});
		if (surfaceReady) {
			if (videoSurface == null) {
				videoSurface = new Surface(getSurfaceTexture());
			}
			player.setSurface(videoSurface);
		}
		player.prepareAsync();
	}

	private void scale(int videoW, int videoH) {
		if (videoW <= 0 || videoH <= 0 || getWidth() == 0) {
			return;
		}
		float sx = 1f, sy = (float) getWidth() * videoH / videoW / getHeight();
		if (sy < 1f) {
			sx = 1f / sy;
			sy = 1f;
		}
		float py = scaleType == ScaleType.TOP ? 0 : scaleType == ScaleType.BOTTOM ? getHeight() : getHeight() / 2f;
		Matrix m = new Matrix();
		m.setScale(sx, sy, getWidth() / 2f, py);
		setTransform(m);
	}

	public void play() {
		if (player == null) {
			return;
		}
		if (prepared) {
			player.start();
		} else {
			playWhenReady = true;
			if (stopped) {
				stopped = false;
				player.prepareAsync();
			}
		}
	}

	public void pause() {
		playWhenReady = false;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void stop() {
		playWhenReady = false;
		if (player != null && prepared) {
			player.stop();
			prepared = false;
			stopped = true;
		}
	}

	public void seekTo(int ms) {
		if (player != null && prepared) {
			player.seekTo(ms);
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceReady = true;
		if (videoSurface != null) {
			videoSurface.release();
		}
		videoSurface = new Surface(surface);
		if (player != null) {
			player.setSurface(videoSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceReady = false;
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
		}
		if (videoSurface != null) {
			videoSurface.release();
			videoSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
