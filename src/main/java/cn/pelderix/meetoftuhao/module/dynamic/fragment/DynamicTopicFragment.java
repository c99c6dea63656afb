/*
 * Lists the posts of one topic by reusing DynamicMyselfFragment's paging and changing only the
 * request it sends.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;

import frame.net.request.HttpRequest;

/** The posts of one topic, paged like a user's posts. */
@SuppressLint("ValidFragment")
public class DynamicTopicFragment extends DynamicMyselfFragment {
	public DynamicTopicFragment() {
		super();
	}

	public DynamicTopicFragment(Long topicId) {
		super(topicId);
	}

	@Override
	public HttpRequest getHttpRequestBean(String pageFlag) {
		// targetId is the id handed to super(topicId), so each page is asked of the topic and not
		// of a user.
		return YhHttpInterface.dynamicTopic(lastId(pageFlag), targetId);
	}
}
