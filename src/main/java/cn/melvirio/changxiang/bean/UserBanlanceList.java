/*
 * One balance-flow entry with the same fields as AccountRecord except Remark, plus stage, phone,
 * verify time and verify state. Every value, including Money, is a String.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class UserBanlanceList implements Serializable {

    public String Id;
    public String OrderNumber;
    public String Money;
    public String PayStatus;
    public String Type;
    public String PayType;
    public String PayTime; //支付流水时间
    public String GiverID;
    public String Name;
    public String Road;
    public String AddTime;
    public String UserId;
    public String WishId;
    public String EnumStage;
    public String Phone;
    public String VerifyTime;
    public String HadVerify;
}
