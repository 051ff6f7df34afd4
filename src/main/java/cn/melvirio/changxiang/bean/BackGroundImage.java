/*
 * Carries two background image values, one for wish screens and one for non-wish screens.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class BackGroundImage implements Serializable {

    private static final long serialVersionUID = 1L;
    public String NonWish; //非心愿背景
    public String Wish; //心愿背景
}
