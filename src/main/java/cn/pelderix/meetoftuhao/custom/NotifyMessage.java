package cn.pelderix.meetoftuhao.custom;

import cn.pelderix.meetoftuhao.bean.User;

/** The chat screen's side of NotifyMessageManager. */
public interface NotifyMessage {
	void notice(String push);

	void update(String push);

	void queryQAMessage();

	void refreshTitle(String title);

	void vcDialBack(User user);
}
