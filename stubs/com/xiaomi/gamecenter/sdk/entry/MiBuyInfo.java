// Stand-in for the Xiaomi game SDK: the order a game asks to be paid.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {

    private String cpOrderId, cpUserInfo;
    private int amount;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }

    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public String toString() {
        return "order " + cpOrderId + ", amount " + amount + ", user info " + cpUserInfo;
    }
}
