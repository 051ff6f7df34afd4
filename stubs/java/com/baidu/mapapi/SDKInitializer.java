// Stand-in for the Baidu Map SDK's SDKInitializer (plain stand-in: nothing to initialise).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
