/*
 * Declares an empty public class with no fields or methods.
 */
package cn.melvirio.changxiang.chat;

public class MyEaseUserProfileProvider {

}
