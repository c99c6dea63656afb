/*
 * Serializable bean with a Double coin amount, a tax rate, a BindAccount, and Double minimum and
 * maximum limits, each with a plain getter and setter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class CashOutMsg implements Serializable{

	private Double coin;
	
	private Double taxrate;
	
	private BindAccount account;
	
	/**
	 * Nothing here checks that minOutLimit is at most maxOutLimit, or that either is non-null; any
	 * Double is stored.
	 */
	private Double minOutLimit;
	
	private Double maxOutLimit;

	public Double getMinOutLimit() {
		return minOutLimit;
	}

	public void setMinOutLimit(Double minOutLimit) {
		this.minOutLimit = minOutLimit;
	}

	public Double getMaxOutLimit() {
		return maxOutLimit;
	}

	public void setMaxOutLimit(Double maxOutLimit) {
		this.maxOutLimit = maxOutLimit;
	}

	public BindAccount getAccount() {
		return account;
	}

	public void setAccount(BindAccount account) {
		this.account = account;
	}

	public Double getCoin() {
		return coin;
	}

	public void setCoin(Double coin) {
		this.coin = coin;
	}

	public Double getTaxrate() {
		return taxrate;
	}

	public void setTaxrate(Double taxrate) {
		this.taxrate = taxrate;
	}
	
	
}
