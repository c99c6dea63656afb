/*
 * Holds balances as nullable Double values: coin and fcoin amounts, frozen amounts, yesterday's
 * and today's profit and pay figures for each, two arrays of amounts and an Integer rule value. It
 * does no arithmetic: every value is stored and returned as it was set, and toString gives a
 * readable dump.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.Arrays;

public class Finance {
    /**
     * The amounts are Double wrappers, so an unset value is null rather than 0.0 and must be
     * checked before unboxing.
     */
    private Double coin;//  金币
    private Double fcoin;//	菲园币
    private Integer finance;//题现规则
    private Double frozenCoin; //冻结金币
    private Double ydayProfitCoin;//昨日金币提现可转入金币
    private Double tdayProfitCoin;//今日金币提现可转入金币
    private Double tdayPayCoin;//今日提现花费金币
    /**
     * The array getters and setters pass the same array reference in and out, so a change to an
     * element made through one holder shows up for every holder.
     */
    private Double[] accountsCoin;//	金额列表
    private Double ydayProfitFcoin;//昨日菲元菲币
    private Double tdayProfitFcoin;//今日菲元菲币
    private Double tdayPayFcoin;//今日菲元花费菲币
    private Double[] accountsFcoin;//	菲元金额列表
    private Double CashFrozenCoin;//体现冻结金币

    public Double getCoin() {
        return coin;
    }

    public void setCoin(Double coin) {
        this.coin = coin;
    }

    public Double getFcoin() {
        return fcoin;
    }

    public void setFcoin(Double fcoin) {
        this.fcoin = fcoin;
    }

    public Integer getFinance() {
        return finance;
    }

    public void setFinance(Integer finance) {
        this.finance = finance;
    }

    public Double getFrozenCoin() {
        return frozenCoin;
    }

    public void setFrozenCoin(Double frozenCoin) {
        this.frozenCoin = frozenCoin;
    }

    public Double getYdayProfitCoin() {
        return ydayProfitCoin;
    }

    public void setYdayProfitCoin(Double ydayProfitCoin) {
        this.ydayProfitCoin = ydayProfitCoin;
    }

    public Double getTdayProfitCoin() {
        return tdayProfitCoin;
    }

    public void setTdayProfitCoin(Double tdayProfitCoin) {
        this.tdayProfitCoin = tdayProfitCoin;
    }

    public Double getTdayPayCoin() {
        return tdayPayCoin;
    }

    public void setTdayPayCoin(Double tdayPayCoin) {
        this.tdayPayCoin = tdayPayCoin;
    }

    public Double[] getAccountsCoin() {
        return accountsCoin;
    }

    public void setAccountsCoin(Double[] accountsCoin) {
        this.accountsCoin = accountsCoin;
    }

    public Double getYdayProfitFcoin() {
        return ydayProfitFcoin;
    }

    public void setYdayProfitFcoin(Double ydayProfitFcoin) {
        this.ydayProfitFcoin = ydayProfitFcoin;
    }

    public Double getTdayProfitFcoin() {
        return tdayProfitFcoin;
    }

    public void setTdayProfitFcoin(Double tdayProfitFcoin) {
        this.tdayProfitFcoin = tdayProfitFcoin;
    }

    public Double getTdayPayFcoin() {
        return tdayPayFcoin;
    }

    public void setTdayPayFcoin(Double tdayPayFcoin) {
        this.tdayPayFcoin = tdayPayFcoin;
    }

    public Double[] getAccountsFcoin() {
        return accountsFcoin;
    }

    public void setAccountsFcoin(Double[] accountsFcoin) {
        this.accountsFcoin = accountsFcoin;
    }

    /**
     * Arrays.toString prints the array elements, or the word null for an unset array;
     * CashFrozenCoin is the only field left out of this text.
     */
    @Override
    public String toString() {
        return "Finance [coin=" + coin + ", fcoin=" + fcoin + ", finance="
                + finance + ", frozenCoin=" + frozenCoin + ", ydayProfitCoin="
                + ydayProfitCoin + ", tdayProfitCoin=" + tdayProfitCoin
                + ", tdayPayCoin=" + tdayPayCoin + ", accountsCoin="
                + Arrays.toString(accountsCoin) + ", ydayProfitFcoin="
                + ydayProfitFcoin + ", tdayProfitFcoin=" + tdayProfitFcoin
                + ", tdayPayFcoin=" + tdayPayFcoin + ", accountsFcoin="
                + Arrays.toString(accountsFcoin) + "]";
    }

    /**
     * The field CashFrozenCoin starts with a capital letter, so the setter parameter
     * cashFrozenCoin differs from it in case and the assignment needs no this.
     */
    public Double getCashFrozenCoin() {
        return CashFrozenCoin;
    }

    public void setCashFrozenCoin(Double cashFrozenCoin) {
        CashFrozenCoin = cashFrozenCoin;
    }
}
