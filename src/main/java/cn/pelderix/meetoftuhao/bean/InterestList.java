/*
 * Holds one page of interested people along with cursor paging: last_id marks where the next
 * request continues, and has_next says whether one is needed.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A page of the people interested in a theme. */
public class InterestList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The instance initializer starts this list empty, so it is not null unless setInterests(null)
     * is called.
     */
    private java.util.ArrayList<Interest> interests;
    private long last_id;
    private boolean has_next;

    public java.util.ArrayList<Interest> getInterests() { return interests; }
    public void setInterests(java.util.ArrayList<Interest> interests) { this.interests = interests; }
    public long getLast_id() { return last_id; }
    public void setLast_id(long last_id) { this.last_id = last_id; }
    public boolean isHas_next() { return has_next; }
    public void setHas_next(boolean has_next) { this.has_next = has_next; }
    { interests = new java.util.ArrayList<>(); }
}
