/*
 * Serializable app version record with per-platform version strings, release notes and a download
 * URL. The booleans android_must and ios_must are set separately for each platform.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class Version implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String id;
	 public String version_no;
	 public String version;
	 public String version_ios;
	 public String title;
	 public String details;
	 public String download_url;
	 public boolean android_must;
	 public boolean ios_must;
	 public String add_time;
}
