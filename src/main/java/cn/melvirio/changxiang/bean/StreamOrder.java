/*
 * A parcel tracking response: message, status, state, check and condition fields, a com code, the
 * number nu, and a list of Data steps. Each step holds its context text, two time strings and a
 * location, all as Strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class StreamOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	public String message;// "ok",
	public String nu;// "706136252561",
	public String ischeck;// "0",
	public String condition;// "F00",
	public String com;// "yuantong",
	public String status;// "200",
	public String state;// "0",
	public List<Data> data;
	

	public static class Data implements Serializable
	{

		private static final long serialVersionUID = 1L;
		
       public String context;// s,
       public String time;// s,
       public String ftime;// s
       public String location;// locationss
	}
}
