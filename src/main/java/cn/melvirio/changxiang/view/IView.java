/*
 * Empty base type that every view contract here extends, except two.
 */
package cn.melvirio.changxiang.view;

public interface IView {
}
