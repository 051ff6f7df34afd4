package cn.melvirio.changxiang.bean;

import java.io.Serializable;

/**
 * Gift or coupon entry. Type and Expr1 codes are Strings, so compare them with "0" and "1", not
 * ints.
 */
public class Favourable implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String UserId;
    public String Type; //类型 类型 0-赠送 1-优惠券 2-免费送
    public String Expr1; //赠送类型 0-余额赠送 1-毛沙赠送
    public String Money; //金额
    public String BeginTime; //开始时间
    public String EndTime; //结束时间
    public String AddTime; //添加时间
    public String GiveMoney;
    public String Remark;//备注
    public String Title;//标题
    public String Days;
    public String CouponId;//优惠券ID
    public String ImagePath;

}
