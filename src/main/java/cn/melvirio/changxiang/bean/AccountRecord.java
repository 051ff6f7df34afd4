/*
 * One account flow entry with its order number, amount, payment status, type and pay type, Road,
 * giver and name, plus the owning user and wish ids. All fields are Strings, including Money, so
 * any sum must parse each value first.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class AccountRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String OrderNumber;
    public String Money;
    public String PayStatus;
    public String Type;
    public String PayType;
    public String PayTime;
    public String GiverID;
    public String Name;
    public String Road;
    public String AddTime;
    public String UserId;
    public String WishId;
    public String Remark; //流水备注
}
