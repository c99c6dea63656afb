/*
 * Serializable page of AppointmentMessage entries with a next-page number and a hasNext flag, each
 * set and read through accessors.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class CityDate implements Serializable{	

	private static final long serialVersionUID = 8387284152192938277L;
	
	private List<AppointmentMessage> ams;
	
	/**
	 * Starts at 1 instead of 0 when setNextPage is never called.
	 */
	private int nextPage = 1;

	private boolean hasNext;
	

	public boolean isHasNext() {
	return hasNext;
}

	public void setHasNext(boolean hasNext) {
	this.hasNext = hasNext;
}

	public List<AppointmentMessage> getAms() {
		return ams;
	}

	public void setAms(List<AppointmentMessage> ams) {
		this.ams = ams;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

}
