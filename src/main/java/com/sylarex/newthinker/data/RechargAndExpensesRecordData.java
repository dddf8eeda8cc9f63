/*
 * One row of the phone-alarm account history: a recharge (time, amount, pay type) or an expense
 * (time, cost, called number). Times are in seconds.
 */
package com.sylarex.newthinker.data;

public class RechargAndExpensesRecordData {
    private long time;
    private String money;
    /** 1 for Alipay, any other value for WeChat Pay. */
    private int payType;
    private String consume;
    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
