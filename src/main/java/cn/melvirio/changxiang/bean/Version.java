/*
 * Serializable version record: title, content, number, plus separate Android and iOS path and
 * update strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class Version implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String Title;
	public String Content;
	public String VersionNumber;
	public String AndroidPath;
	public String IOSPath;
	public String AndroidUpdate;
	public String IOSUpdate;
}
