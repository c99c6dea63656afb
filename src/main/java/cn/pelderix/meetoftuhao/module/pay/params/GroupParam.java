package cn.pelderix.meetoftuhao.module.pay.params;

import java.util.ArrayList;
import java.util.List;

/** One pay-method row of the cashier: its type, name, icon, tag, optional description and forms. */
public class GroupParam {
	public int groupType;
	public String groupName;
	public int groupResourceId;
	public String groupTag;
	public String groupDescribe;
	public List<ChildParam> childList = new ArrayList<ChildParam>();

	public GroupParam(int groupType, String groupName, int groupResourceId, String groupTag) {
		this.groupType = groupType;
		this.groupName = groupName;
		this.groupResourceId = groupResourceId;
		this.groupTag = groupTag;
	}

	public void setDescribe(String describe) {
		groupDescribe = describe;
	}

	public GroupParam addChild(ChildParam child) {
		childList.add(child);
		return this;
	}
}
