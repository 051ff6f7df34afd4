/*
 * Top of the region tree: a province with its cities in City, each of which carries its own
 * districts.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class ProviceList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ProvinceID;
	public String ProvinceName;
	public String DateCreated;
	public String DateUpdated;
	public List<CityList> City;
}
