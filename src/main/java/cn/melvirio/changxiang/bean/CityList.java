/*
 * A city with its own and its province's ids and names, a district list and a boolean type flag;
 * it sits inside ProviceList.City and holds DistrictList children.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String CityID;
	public String ProvinceID;
	public String CityName;
	public String ZipCode;
	public String DateCreated;
	public String DateUpdated;
	public String ProvinceName;//常州市
	public List<DistrictList> district;
	public boolean type;
}
