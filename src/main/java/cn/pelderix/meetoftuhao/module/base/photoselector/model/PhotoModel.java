package cn.pelderix.meetoftuhao.module.base.photoselector.model;

import java.io.Serializable;

/** One local picture of the picker: its file path and whether it is chosen. */
public class PhotoModel implements Serializable {
	private String originalPath;
	private boolean checked;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() { return originalPath; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
