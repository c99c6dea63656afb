/*
 * A plain Serializable holder, so it can travel in an Intent or Bundle. Every field is a String,
 * diamonds included, so callers must parse the balance themselves and handle null.
 */
package com.cysaro.host.utils;

import java.io.Serializable;

/** The signed-in plug-in user: session, id, nickname, diamonds. */
public class UserMode implements Serializable {
	private String ss;
	private String id;
	private String nickname;
	private String diamonds;

	public String getSs() {
		return ss;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(String diamonds) {
		this.diamonds = diamonds;
	}
}
