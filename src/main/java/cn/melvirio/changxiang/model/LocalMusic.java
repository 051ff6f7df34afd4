/*
 * Serializable description of a local audio file; id, duration and size are longs, while fnum and
 * time are Strings.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class LocalMusic implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public long id;
	 public String title;
	 public String display_name;
	 public long duration;
	 public String file_path;
	 public long size;
	 public String fnum;
	 public String time;
}
