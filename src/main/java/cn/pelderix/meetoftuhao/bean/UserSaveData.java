package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** The logged-in user and its data config, kept in DataCache under "user". */
public class UserSaveData implements Serializable {
    private static final long serialVersionUID = 1L;
    public User user;
    public UserDataConfig dataConfig;

}
