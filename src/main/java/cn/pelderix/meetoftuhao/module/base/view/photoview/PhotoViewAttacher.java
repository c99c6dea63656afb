package cn.pelderix.meetoftuhao.module.base.view.photoview;

/**
 * Listener types of PhotoView.
 */
public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place on the picture, each from 0 to 1. */
		void onPhotoTap(android.view.View view, float x, float y);
	}
}
