/*
 * Serializable record of one queued post, with a getter/setter pair for most fields and no logic.
 * state and videoPicType are ints that start at 0. Every other field starts as null until set.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post waiting in DynamicPublishManager.list. state: 0 uploading, 1 done, 2 failed; type: 0 text,
 * 1 pictures, 2 video.
 */
public class PublishStateBean implements Serializable {
	/**
	 * It starts at 0, which the codes in the class comment treat as uploading, so a new bean
	 * counts as uploading before anything is set.
	 */
	private int state;
	/**
	 * A boxed Integer, so it is null until set. Unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer type;
	private String content;
	private Integer sync;
	/**
	 * For the bean to serialize, these lists must hold a Serializable List implementation. The
	 * declared interface alone does not guarantee that.
	 */
	private List<String> topicList;
	private List<PublishImgFileBean> imgFileList;
	/**
	 * A plain int, 0 until set.
	 */
	private int videoPicType;
	private String localVideoUrl;
	/**
	 * This and the other boxed number fields may be null, so callers must check before unboxing.
	 */
	private Double rotate;
	private String cutposition;
	private String fileName;
	private String imgUrl;
	private String imgSmallUrl;
	private String viedoUrl;
	private Double imgWidth;
	private Double imgHeight;

	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Integer getSync() { return sync; }
	public void setSync(Integer sync) { this.sync = sync; }
	public List<String> getTopicList() { return topicList; }
	public void setTopicList(List<String> topicList) { this.topicList = topicList; }
	public List<PublishImgFileBean> getImgFileList() { return imgFileList; }
	public void setImgFileList(List<PublishImgFileBean> imgFileList) { this.imgFileList = imgFileList; }
	public int getVideoPicType() { return videoPicType; }
	public void setVideoPicType(int videoPicType) { this.videoPicType = videoPicType; }
	public String getLocalVideoUrl() { return localVideoUrl; }
	public void setLocalVideoUrl(String localVideoUrl) { this.localVideoUrl = localVideoUrl; }
	public Double getRotate() { return rotate; }
	public void setRotate(Double rotate) { this.rotate = rotate; }
	public String getCutposition() { return cutposition; }
	public void setCutposition(String cutposition) { this.cutposition = cutposition; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getImgSmallUrl() { return imgSmallUrl; }
	public void setImgSmallUrl(String imgSmallUrl) { this.imgSmallUrl = imgSmallUrl; }
	public String getViedoUrl() { return viedoUrl; }
	public void setViedoUrl(String viedoUrl) { this.viedoUrl = viedoUrl; }
	/**
	 * Neither imgWidth nor imgHeight is assigned by any method of this class, so through this API
	 * they stay null.
	 */
	public Double getImgWidth() { return imgWidth; }
	public Double getImgHeight() { return imgHeight; }
}
