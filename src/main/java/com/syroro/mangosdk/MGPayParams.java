/*
 * Holds one order for MangoSdk.pay. Strings start as "" and ints as 0, so a field never set is
 * read back as empty or zero, not null. For example, a totalPrice of 600 fen is 6.00 yuan.
 */
package com.syroro.mangosdk;

/**
 * 支付参数: one order, its price in fen.
 */
public class MGPayParams {
    private String orderId = "";
    private String goodsId = "";
    private String goodsName = "";
    private String goodsDes = "";
    /**
     * totalPrice is in fen; amount is stored separately and is not derived from it.
     */
    private int totalPrice = 0;
    private int amount = 0;
    private String currency = "";
    private String userId = "";
    private String customData = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
