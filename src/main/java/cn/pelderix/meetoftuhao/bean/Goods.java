/*
 * Carries one mall item or gift as plain state behind getters and setters, with no logic of its
 * own. Its prices sit in three separate double fields. isCheck is a public flag outside the
 * accessors that any caller can flip directly. Being Serializable, the whole object, including the
 * User it references, can ride in an intent extra.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A mall item or gift: prices in coin (金币) and fcoin (银币); kept in the user's equipment map. */
public class Goods implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String imgUrl;
    /**
     * The prices are doubles, so fractional amounts are kept. priceCoin and priceFcoin hold the
     * two currencies, and price is a third value kept apart from them.
     */
    private double priceCoin;
    private double priceFcoin;
    private double price;
    private int payType;
    private int category;
    private int level;
    /**
     * isEquip is an int flag rather than a boolean, so callers compare it with a number.
     */
    private int isEquip;
    private int addWorth;
    private int addGlamour;
    /**
     * sex and tagId are boxed Integers that stay null until set, so unboxing them into an int
     * without a null check throws NullPointerException.
     */
    private Integer sex;
    private Integer tagId;
    /**
     * fromWho references a User, so serializing a Goods also writes that User. By Java's
     * serialization rules, User must itself be Serializable or writing fails.
     */
    private User fromWho;
    public boolean isCheck;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public double getPriceCoin() { return priceCoin; }
    public void setPriceCoin(double priceCoin) { this.priceCoin = priceCoin; }
    public double getPriceFcoin() { return priceFcoin; }
    public void setPriceFcoin(double priceFcoin) { this.priceFcoin = priceFcoin; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getIsEquip() { return isEquip; }
    public void setIsEquip(int isEquip) { this.isEquip = isEquip; }
    public int getAddWorth() { return addWorth; }
    public void setAddWorth(int addWorth) { this.addWorth = addWorth; }
    public int getAddGlamour() { return addGlamour; }
    public void setAddGlamour(int addGlamour) { this.addGlamour = addGlamour; }
    public Integer getSex() { return sex; }
    public void setSex(Integer sex) { this.sex = sex; }
    public Integer getTagId() { return tagId; }
    public void setTagId(Integer tagId) { this.tagId = tagId; }
    public User getFromWho() { return fromWho; }
    public void setFromWho(User fromWho) { this.fromWho = fromWho; }
}
