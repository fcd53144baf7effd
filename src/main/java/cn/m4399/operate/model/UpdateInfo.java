/*
 * One available update, filled by the constructor; sizes are kept in bytes and turned into
 * megabyte text only when asked for.
 */
package cn.m4399.operate.model;

import java.util.Locale;

/**
 * 一次版本更新：版本、说明、更新时间、安装包大小（字节）及增量包大小（字节，0 表示没有增量包）。
 */
public class UpdateInfo {

    private String version;
    private String description;
    private String updateTime;
    private long size;
    private long patchSize;
    private boolean compel;
    private boolean downloaded;

    public UpdateInfo(String version, String description, String updateTime, long size,
                      long patchSize, boolean compel, boolean downloaded) {
        this.version = version;
        this.description = description;
        this.updateTime = updateTime;
        this.size = size;
        this.patchSize = patchSize;
        this.compel = compel;
        this.downloaded = downloaded;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getSize() {
        return size;
    }

    /**
     * 安装包大小，单位 MB，如 "12.50"。
     */
    public String getSizeText() {
        return toMegabytes(size);
    }

    /**
     * 增量包大小，单位 MB。
     */
    public String getPatchSize() {
        return toMegabytes(patchSize);
    }

    /**
     * Only a positive patch size marks an incremental update; zero or a negative value counts as a
     * full package.
     */
    public boolean isPatch() {
        return patchSize > 0;
    }

    public boolean isCompel() {
        return compel;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Divides by 1024 twice and prints two decimals with Locale.US, so the decimal separator is a
     * dot whatever the device locale. For example, 10485760 bytes gives 10.00 and 0 bytes gives
     * 0.00.
     */
    private static String toMegabytes(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / 1024d / 1024d);
    }
}
