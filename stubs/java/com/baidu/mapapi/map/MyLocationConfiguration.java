// Stand-in for the Baidu Map SDK's MyLocationConfiguration (how the own position is drawn; unused here).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
}
