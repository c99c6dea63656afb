/*
 * Holds share content in four groups of the same five fields: a generic url, img, content, desc
 * and title, then copies prefixed wx_, wb_ and qzone_. Nothing here falls back from a prefixed
 * field to the generic one. A prefixed getter returns null when that field is unset, so any
 * fallback to the generic values is the caller's job.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 分享信息
 *
 */
public class ShareInfo implements Serializable{
	
	/**
	 * A fixed version ID keeps streams readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private String url;//分享链接
	private String img;//图片
	private String content;//内容
	private String desc;//描述
	private String title;//标题
	
	/**
	 * The wx_ group mirrors the generic fields one to one: url, img, content, title and desc.
	 */
	private String wx_url;
	private String wx_img;
	private String wx_content;
	private String wx_title;
	private String wx_desc;
	
	/**
	 * The wb_ group has the same five fields and no link to the other groups.
	 */
	private String wb_url;
	private String wb_img;
	private String wb_content;
	private String wb_title;
	private String wb_desc;

	/**
	 * The qzone_ group has the same five fields. Setting it leaves the generic and other prefixed
	 * values unchanged.
	 */
	private String qzone_url;
	private String qzone_img;
	private String qzone_content;
	private String qzone_title;
	private String qzone_desc;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * getTitle sits before getDesc here, unlike the field order, but each accessor still maps to
	 * its own field.
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Accessor names keep the underscore, as in getWx_url, so bean-property tools see the property
	 * as wx_url.
	 */
	public String getWx_url() {
		return wx_url;
	}
	public void setWx_url(String wx_url) {
		this.wx_url = wx_url;
	}
	public String getWx_img() {
		return wx_img;
	}
	public void setWx_img(String wx_img) {
		this.wx_img = wx_img;
	}
	public String getWx_content() {
		return wx_content;
	}
	public void setWx_content(String wx_content) {
		this.wx_content = wx_content;
	}
	public String getWx_title() {
		return wx_title;
	}
	public void setWx_title(String wx_title) {
		this.wx_title = wx_title;
	}
	public String getWx_desc() {
		return wx_desc;
	}
	public void setWx_desc(String wx_desc) {
		this.wx_desc = wx_desc;
	}
	public String getWb_url() {
		return wb_url;
	}
	public void setWb_url(String wb_url) {
		this.wb_url = wb_url;
	}
	public String getWb_img() {
		return wb_img;
	}
	public void setWb_img(String wb_img) {
		this.wb_img = wb_img;
	}
	public String getWb_content() {
		return wb_content;
	}
	public void setWb_content(String wb_content) {
		this.wb_content = wb_content;
	}
	public String getWb_title() {
		return wb_title;
	}
	public void setWb_title(String wb_title) {
		this.wb_title = wb_title;
	}
	public String getWb_desc() {
		return wb_desc;
	}
	public void setWb_desc(String wb_desc) {
		this.wb_desc = wb_desc;
	}
	public String getQzone_url() {
		return qzone_url;
	}
	public void setQzone_url(String qzone_url) {
		this.qzone_url = qzone_url;
	}
	public String getQzone_img() {
		return qzone_img;
	}
	public void setQzone_img(String qzone_img) {
		this.qzone_img = qzone_img;
	}
	public String getQzone_content() {
		return qzone_content;
	}
	public void setQzone_content(String qzone_content) {
		this.qzone_content = qzone_content;
	}
	public String getQzone_title() {
		return qzone_title;
	}
	public void setQzone_title(String qzone_title) {
		this.qzone_title = qzone_title;
	}
	public String getQzone_desc() {
		return qzone_desc;
	}
	public void setQzone_desc(String qzone_desc) {
		this.qzone_desc = qzone_desc;
	}
	
}
