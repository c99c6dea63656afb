/*
 * Every touch goes to a GestureDetector first. Because onDown claims each gesture, a single tap
 * can be confirmed. A confirmed tap inside the drawn picture reaches the listener as fractions of
 * the picture's size. Taps outside the picture, or with no drawable, are not reported.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture view of the photo viewers: shows the picture centred and reports a tap on it, with the
 * tap's place relative to the picture.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher.OnPhotoTapListener tapListener;
	private final GestureDetector detector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener == null || getDrawable() == null) {
					return false;
				}
				// Maps the drawable's bounds through the image matrix and then shifts them by the
				// padding, giving the picture's rectangle in view coordinates. If the picture is
				// drawn 400 wide from left 40, a tap at x 240 reports (240-40)/400 = 0.5.
				RectF r = new RectF(getDrawable().getBounds());
				getImageMatrix().mapRect(r);
				r.offset(getPaddingLeft(), getPaddingTop());
				if (r.contains(e.getX(), e.getY())) {
					tapListener.onPhotoTap(PhotoView.this, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener l) {
		tapListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
