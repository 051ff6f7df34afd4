/*
 * A saved delivery address with province, city and district ids and names, the detailed line, a
 * default flag, delete state and owner. Every field is a String except edit_type, which is an int
 * and is 0 unless set.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class MyAddressList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;//30940,
	public String Name;//收货人,
	public String Phone;//手机号,
	public String ProvinceId;//省id,
	public String ProvinceName;//，
	public String CityId;//市id,
	public String CityName;//,
	public String DistrictId;//区id,
	public String DistrictName;//,
	public String DetailedAddress;//详细地址,
	public String IsDefault;//1，是否是默认,
	public String UserId;//用户id,
	public String DelState;//0,
	public String AddTime;//"2018-08-03 15:49:08"
	public int edit_type;//编辑类型 1-结算
}
