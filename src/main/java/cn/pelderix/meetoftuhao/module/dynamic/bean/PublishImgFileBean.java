/*
 * Serializable holder for one image of a post in progress, with a getter/setter pair per field and
 * no logic. PublishStateBean holds a list of these, so this class must stay Serializable for that
 * bean to serialize.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

/** One picture of a post being published: local file, compressed copy, and what the upload returned. */
public class PublishImgFileBean implements Serializable {
	/**
	 * The path of the picture as picked, kept apart from the compressed copy below.
	 */
	private String localImgUrl;
	private String compImgUrl;
	/**
	 * The four fields from here down are unset until the caller fills them. The class itself does
	 * not link them to the local paths.
	 */
	private String fileName;
	private String imgUrl;
	private String imgSmallUrl;
	/**
	 * Width and height are doubles with no range check, and they stay 0 until set.
	 */
	private double imgWidth;
	private double imgHeight;
	/**
	 * A plain int with no range enforced here. It stays 0 until set.
	 */
	private int quality;

	public String getLocalImgUrl() { return localImgUrl; }
	public void setLocalImgUrl(String localImgUrl) { this.localImgUrl = localImgUrl; }
	public String getCompImgUrl() { return compImgUrl; }
	public void setCompImgUrl(String compImgUrl) { this.compImgUrl = compImgUrl; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getImgSmallUrl() { return imgSmallUrl; }
	public void setImgSmallUrl(String imgSmallUrl) { this.imgSmallUrl = imgSmallUrl; }
	public double getImgWidth() { return imgWidth; }
	public void setImgWidth(double imgWidth) { this.imgWidth = imgWidth; }
	public double getImgHeight() { return imgHeight; }
	public void setImgHeight(double imgHeight) { this.imgHeight = imgHeight; }
	public int getQuality() { return quality; }
	public void setQuality(int quality) { this.quality = quality; }
}
