// Stand-in for the Baidu Location SDK's LocationClientOption (options are accepted and ignored).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setCoorType(String coorType) { }
    public void setEnableSimulateGps(boolean enable) { }
    public void SetIgnoreCacheException(boolean ignore) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void setIsNeedAddress(boolean need) { }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void setLocationMode(LocationMode mode) { }
    public void setNeedDeviceDirect(boolean need) { }
    public void setOpenGps(boolean open) { }
    public void setScanSpan(int span) { }
    public void disableCache(boolean disable) { }
}
