/*
 * Value object for one device: network type, id, screen width and height, model and two version
 * strings, all set by the constructor. After construction only the network type can change.
 * getPlatformType is static and returns the same fixed string for every device.
 */
package cn.m4399.operate.model;

/**
 * 设备信息。
 */
public class DeviceInfo {

    private String networkType;
    private String id;
    /**
     * Width and height are stored exactly as passed; no unit conversion or orientation handling
     * happens here.
     */
    private int width;
    private int height;
    private String model;
    private String androidVersion;
    private String systemVersion;

    public DeviceInfo(String networkType, String id, int width, int height, String model,
                      String androidVersion, String systemVersion) {
        this.networkType = networkType;
        this.id = id;
        this.width = width;
        this.height = height;
        this.model = model;
        this.androidVersion = androidVersion;
        this.systemVersion = systemVersion;
    }

    public static String getPlatformType() {
        return "android";
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getModel() {
        return model;
    }

    public String getSystemVersion() {
        return systemVersion;
    }
}
