/*
 * Links a user to a date through dateId and keeps its own interest_id, with plain getters and
 * setters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * No declared serialVersionUID, so any field change alters the computed serialization id.
 */
public class Interest implements Serializable {

    private long interest_id;

    private User user;

    private long dateId;

    public long getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(long interest_id) {
        this.interest_id = interest_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getDateId() {
        return dateId;
    }

    public void setDateId(long dateId) {
        this.dateId = dateId;
    }

}
