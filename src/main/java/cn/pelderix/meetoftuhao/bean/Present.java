/*
 * Describes one gift as plain state behind accessors. Equality and hashing depend only on the id,
 * so collections treat two gifts with the same id as one.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A gift of the video-call/chat gift panel. */
public class Present implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String imgUrl;
    private int type;
    private int num;
    private int fCoin;
    private boolean select;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getfCoin() { return fCoin; }
    public void setfCoin(int fCoin) { this.fCoin = fCoin; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    /**
     * Compares only the ids, so a gift with num 3 and select true equals one with num 0 and select
     * false when both ids match. Two gifts with null ids are also equal, because
     * Objects.equals(null, null) is true.
     */
    @Override public boolean equals(Object o) { return o instanceof Present && java.util.Objects.equals(id, ((Present) o).id); }
    /**
     * The hash uses only the id, which keeps it consistent with equals. A null id hashes to 0.
     */
    @Override public int hashCode() { return java.util.Objects.hashCode(id); }
}
