/*
 * Same fields as InvitationList, kept as a distinct type with its own serialVersionUID.
 */
package cn.melvirio.changxiang.model;

public class InvitationSendList extends InvitationList {

	 private static final long serialVersionUID = 1L;
}
