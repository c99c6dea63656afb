/*
 * Serializable holder of DateTheme items; the instance initializer creates an empty list, so
 * getList is non-null unless setList is given null.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** The date themes list. */
public class ThemeList implements Serializable {
    private static final long serialVersionUID = 1L;
    private java.util.ArrayList<DateTheme> list;

    public java.util.ArrayList<DateTheme> getList() { return list; }
    public void setList(java.util.ArrayList<DateTheme> list) { this.list = list; }
    { list = new java.util.ArrayList<>(); }
}
