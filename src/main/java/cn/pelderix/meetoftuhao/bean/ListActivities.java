/*
 * One page of activities: the list, the page number and whether another page follows.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class ListActivities implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Activities> aList;

    /**
     * Integer, so an unset page is null.
     */
    private Integer page;

    /**
     * Defaults to false, so a page built without setting it reads as having no next page.
     */
    private boolean has_next;

    /**
     * Named getaList because the field is aList.
     */
    public List<Activities> getaList() {
        return aList;
    }

    public void setaList(List<Activities> aList) {
        this.aList = aList;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

}
