// Stand-in for the Baidu Location SDK's BDLocation (plain stand-in): always "no fix" (type 62, no coordinates).
package com.baidu.location;

public class BDLocation {
    public static final int TypeCriteriaException = 62;

    public int getLocType() { return TypeCriteriaException; }
    public double getLatitude() { return Double.MIN_VALUE; }
    public double getLongitude() { return Double.MIN_VALUE; }
    public float getRadius() { return 0f; }
    public float getDirection() { return 0f; }
    public int getSatelliteNumber() { return 0; }
    public float getSpeed() { return 0f; }
    public String getCity() { return null; }
    public String getAddrStr() { return null; }
}
