/*
 * A district under a city, with isSelected for selection state. The two-argument constructor sets
 * only the id and name, leaving CityID and both dates null.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class DistrictList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String DistrictID;
	public String CityID;
	public String DistrictName;
	public String DateCreated;
	public String DateUpdated;
	public boolean isSelected;
	
	public DistrictList() {
		super();
	}
	
	public DistrictList(String districtID, String districtName) {
		super();
		DistrictID = districtID;
		DistrictName = districtName;
	}
	
}
