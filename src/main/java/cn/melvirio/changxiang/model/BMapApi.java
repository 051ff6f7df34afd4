/*
 * Mirrors a nested country, province and city JSON shape, so a city's name is reached through
 * content.sub[i].sub[j].area_name.
 */
package cn.melvirio.changxiang.model;

import java.util.List;

public class BMapApi {

	public Country content;

	public static class Country {
		public List<Provice> sub;

		public static class Provice {
			public List<City> sub;

			public static class City {
				public String area_name;
			}
		}
	}
}
