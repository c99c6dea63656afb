package cn.pelderix.meetoftuhao.view.wheel;

/** The items of a WheelView. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	/** The widest item's length (a width hint). */
	int getMaximumLength();
}
