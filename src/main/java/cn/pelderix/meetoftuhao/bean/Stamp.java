/*
 * Serializable holder of three lists: pay tags, privileges and phone bill names. Each is exposed
 * through a plain getter and setter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class Stamp implements Serializable {
	
	private static final long serialVersionUID = -3240360422857435129L;
	/**
	 * The field names start with a capital letter and match their element type names, so the
	 * setters assign without "this.". PayTags is a Vector, a synchronized list, while the other
	 * two are plain Lists.
	 */
	private Vector<PayTag> PayTags;
	private List<Privileges> Privileges;
	private List<PhoneBillName> PhoneBillName;
	public Vector<PayTag> getPayTags() {
		return PayTags;
	}
	/**
	 * The list passed in is stored as given, and getPayTags returns that same object.
	 */
	public void setPayTags(Vector<PayTag> payTags) {
		PayTags = payTags;
	}
	public List<Privileges> getPrivileges() {
		return Privileges;
	}
	public void setPrivileges(List<Privileges> privileges) {
		Privileges = privileges;
	}
	public List<PhoneBillName> getPhoneBillName() {
		return PhoneBillName;
	}
	public void setPhoneBillName(List<PhoneBillName> phoneBillName) {
		PhoneBillName = phoneBillName;
	}
	
}
