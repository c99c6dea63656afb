/*
 * Serializable page of Topic items plus the paging state a list screen needs to ask for more: the
 * next page number and whether another page exists.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A page of dynamic topics. */
public class TopicList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list from the instance initializer; hasNext defaults to false and
     * nextPage to 0 until set.
     */
    private java.util.ArrayList<Topic> list;
    private int nextPage;
    private boolean hasNext;

    public java.util.ArrayList<Topic> getList() { return list; }
    public void setList(java.util.ArrayList<Topic> list) { this.list = list; }
    public int getNextPage() { return nextPage; }
    public void setNextPage(int nextPage) { this.nextPage = nextPage; }
    public boolean isHasNext() { return hasNext; }
    public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
    { list = new java.util.ArrayList<>(); }
}
