package cn.pelderix.meetoftuhao.module.base.photoselector.model;

/** One picture folder: its name, number of pictures, newest picture and whether it is shown. */
public class AlbumModel {
	private String name;
	private int count;
	private String recent;
	private boolean check;

	public AlbumModel(String name, int count, String recent, boolean check) {
		this.name = name;
		this.count = count;
		this.recent = recent;
		this.check = check;
	}

	public String getName() { return name; }
	public int getCount() { return count; }
	public void increaseCount() { count++; }
	public String getRecent() { return recent; }
	public boolean isCheck() { return check; }
	public void setCheck(boolean check) { this.check = check; }
}
