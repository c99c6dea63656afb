/*
 * Holds one page of dynamics along with its paging state: the current page, the next page number
 * and whether more pages exist.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A page of the home dynamics. */
public class HomeDynamicList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The instance initializer starts this list empty, so it is never null unless
     * setDynamics(null) is called. On a fresh object, getDynamics().size() is 0.
     */
    private java.util.ArrayList<Dynamic> dynamics;
    private int page;
    private int nextPage;
    private boolean hasNext;

    public java.util.ArrayList<Dynamic> getDynamics() { return dynamics; }
    public void setDynamics(java.util.ArrayList<Dynamic> dynamics) { this.dynamics = dynamics; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getNextPage() { return nextPage; }
    public void setNextPage(int nextPage) { this.nextPage = nextPage; }
    public boolean isHasNext() { return hasNext; }
    public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
    { dynamics = new java.util.ArrayList<>(); }
}
