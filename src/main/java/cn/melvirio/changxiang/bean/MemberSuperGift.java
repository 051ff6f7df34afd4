/*
 * Record of a member gift tied to a delivery address id and a user, with its status and
 * claim-state codes kept as Strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class MemberSuperGift implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String AddressId;
    public String IsGet; //领取状态 0- 1-已领取
    public String Status; //0-已激活  1 -未激活
    public String AddTime;
    public String UserId;
}
