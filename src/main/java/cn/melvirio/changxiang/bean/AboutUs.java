/*
 * Holds the app-wide settings returned as one record: contact channels, the about and protocol
 * texts, membership and MaoSha rule texts, the shipping cost threshold, and the special-price
 * window with a system time. Every value, including numbers and flags, is kept as a String, so
 * callers must parse them.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class AboutUs implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;// 485
	public String Tel;
	public String WeiXin;
	public String Email;
	public String QRCode;// "/UploadFile/Images/Other/20180501163437_4921.jpg",
	public String AbountUs;// "关于我们内容",
	public String Protocol;// "用户协议内容",
	public String Freight;// 10,//全场统一运费
	public String FreightReachAmount;// 98,
	public String WhetherBirthday;// 自动保存喜好中直接填入是否显示生日 0-否 1-是
	public String UserProtocol;// 用户协议
	public String Member;// 常相忆会员
	public String MaoShaRules;// 常相忆-毛沙规则
	public String GiveProportion;// 赠送毛沙比例
	public String MembershipPrice;// 会员价格
	public String SystemTime;// 当前时间 ,
	public String SpecialStartTime;// 特价开始时间,
	public String SpecialEndTime;// 特价结束时间
}
