/*
 * Serves a fixed string array to a WheelView: the count is the array length, an index outside the
 * array gives null, and the width hint is the longest string's length.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/** A WheelAdapter over a string array. */
public class StrericWheelAdapter implements WheelAdapter {
	private final String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String s : items) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
