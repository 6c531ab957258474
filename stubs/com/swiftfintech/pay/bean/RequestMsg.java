package com.swiftfintech.pay.bean;

import java.io.Serializable;

/** Stand-in for the swiftfintech pay plug-in's RequestMsg: the order handed to PayPlugin. */
public class RequestMsg implements Serializable {

    private double money;
    private String tokenId;
    private String outTradeNo;
    private String tradeType;
    private String appId;
    private String miniProgramId;
    private int miniProgramType;

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getTradeType() {
        return tradeType;
    }

    @Override
    public String toString() {
        return tradeType + " " + tokenId + " " + outTradeNo + " " + money + " " + appId + " " + miniProgramId
                + " " + miniProgramType;
    }
}
