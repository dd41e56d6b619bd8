/*
 * Package-private data holder of public string fields for a Unicom billing order, plus the three
 * billing-mode strings that UnipayPay.getUnipayVacMode compares against.
 */
package com.talvetra.gamesdk.trade;

class UniPayBean {
    /**
     * The mode strings are matched case-sensitively by UnipayPay.getUnipayVacMode, so a value must
     * equal one of them exactly to pick that mode.
     */
    public static final String VacMode_Single = "single";
    //固定码计费支付方式下的包月属性
    public static final String VacMode_Sub = "sub";
    public static final String VacMode_UnSub = "unsub";

    public String cpCode;
    public String orderid;
    public String vacCode;
    public String vacMode;

    public String cpId;
    public String notifyUrl;
    public String money;
    public String subject;
    public String company;
    public String sign;
    public String phone;
    public String game;
    public String appid;

    @Override
    public String toString() {
        // Prints every field except vacMode and subject.
        return "UniPayBean [cpCode=" + cpCode + ", orderid=" + orderid + ", vacCode=" + vacCode + ", cpId=" + cpId + ", notifyUrl=" + notifyUrl
                + ", money=" + money + ", company=" + company + ", sign=" + sign + ", phone=" + phone + ", game=" + game + ", appid=" + appid + "]";
    }
}
