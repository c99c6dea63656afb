package cn.pelderix.meetoftuhao.module.mall.bean;

import java.io.Serializable;

/**
 * Where a mall tap leads: type 1 = a category (id = category number, name = its label), 2 = a
 * brand, 3 = a special (id = the brand's or special's id). Kept by MyApplication.setJumpMall for
 * MallDetailActivity.
 */
public class JumpMall implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	public String name;
	public long id;

	public JumpMall(int type, String name, long id) {
		this.type = type;
		this.name = name;
		this.id = id;
	}
}
