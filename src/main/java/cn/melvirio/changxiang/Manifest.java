/*
 * Declares the app's custom push-message permission name as a constant.
 */
package cn.melvirio.changxiang;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.melvirio.changxiang.permission.JPUSH_MESSAGE";
	}

}
