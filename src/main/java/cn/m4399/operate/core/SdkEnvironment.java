/*
 * Holds the SDK's process-wide device, game and user information, built from system queries, the
 * OperateCenter config and two local stores. Setters write changes back to the stores. The first
 * getInstance call reads OperateCenter's config, so that config must exist by then. init must run
 * before any other method, because it sets the context and stores and builds the three info
 * objects the other methods dereference. The device JSON sent to the config server is built here
 * from cached fields plus a fresh network type and a UID.
 */
package cn.m4399.operate.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.model.DeviceInfo;
import cn.m4399.operate.model.PopupConfig;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.SharedPrefUtils;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.recharge.utils.common.SystemUtils;

import java.util.HashMap;

/**
 * 配置及环境单例，存放设备、游戏和用户信息。
 */
public class SdkEnvironment {
    static SdkEnvironment instance;
    protected Context context;
    private DeviceInfo deviceInfo = null;
    private PopupConfig gameInfo = null;
    private UserInfo userInfo = null;
    private String storeUrl;
    /**
     * Cached JSON prefix without its closing brace; null means buildJson rebuilds it on the next
     * call.
     */
    private StringBuilder jsonCache;
    // 是否调试模式，随设备信息JSON上报。
    private boolean debug;
    private PropertyUtils deviceProps;
    private SharedPrefUtils devicePrefs;

    // init

    private SdkEnvironment() {
        // The debug flag is read once, at construction, so a later change in the config does not
        // reach the JSON.
        debug = OperateCenter.getInstance().getConfig().isDebugEnabled();
    }

    public static SdkEnvironment getInstance() {
        synchronized (SdkEnvironment.class) {
            if (null == instance) {
                instance = new SdkEnvironment();
            }
        }
        return instance;
    }

    /**
     * 从本地存储和系统信息初始化设备、游戏和用户信息。
     */
    public void init(Context context) {
        this.context = context;
        // 获取属性
        deviceProps = new PropertyUtils(context, "ope_sdk", "device");
        devicePrefs = new SharedPrefUtils(context, "device");

        // The order matters: collectGameInfo and collectUserInfo read the stores opened above, and
        // collectUserInfo writes the user fields back through setUserInfo.
        collectDeviceInfo();
        collectGameInfo();
        collectUserInfo();
    }

    // config

    private void collectDeviceInfo() {
        String network = SystemUtils.getActiveNetworkType(context);
        DisplayMetrics metrics = SystemUtils.getResolution(context);
        String deviceId = SystemUtils.getUniqueID(context);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        String model = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String systemVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        deviceInfo = new DeviceInfo(network,
                deviceId, width, height, model, androidVersion,
                systemVersion);

        FtnnLog.d("SDKEnvironment", "DeviceInfo inited: " + deviceInfo);
    }

    private void collectGameInfo() {
        String gameName = OperateCenter.getInstance().getConfig().getGameName();
        String gameKey = OperateCenter.getInstance().getConfig().getGameKey();
        PackageInfo packageInfo = SystemUtils.getPkgInfo(context);
        String pkgName = packageInfo.packageName;
        String version = packageInfo.versionName;
        int verId = packageInfo.versionCode;
        String channelId = get("CANAL_IDENTIFIER", "");
        gameInfo = new PopupConfig(gameName,
                pkgName, version, verId, gameKey, channelId);
        // Writing the channel id back copies a value found only in deviceProps, or the "" default,
        // into devicePrefs.
        setProperty("CANAL_IDENTIFIER", gameInfo.getCanalIdentifier());

        FtnnLog.d("SDKEnvironment", "GameInfo inited: " + gameInfo);
    }

    private void collectUserInfo() {
        String uid = get("UID", null);
        String state = get("state", null);
        String code = get("code", null);

        // If any one of the three is missing, all three are re-read from the separate "device"
        // store with "" defaults. For example, a found UID with a missing code is replaced by the
        // UID from that store as well.
        if (uid == null || state == null || code == null) {
            PropertyUtils fallbackProps = new PropertyUtils(context, "device", "device");
            uid = fallbackProps.getProperty("UID", "");
            state = fallbackProps.getProperty("state", "");
            code = fallbackProps.getProperty("code", "");
        }

        String username = get("USER_NAME", "");
        String nick = get("NICK", "");
        String bindPhone = get("bindedphone", "");
        // The server serial defaults to "0" and the account type to "4399"; the image and bind
        // flag always start empty.
        String serial = get("SERVER_SERIAL", "0");
        String img = "";
        String bindFlag = "";
        String type = get("account_type", "4399");
        userInfo = new UserInfo(state, code, username, nick, uid,
                bindPhone, serial, img, bindFlag, type);
        // Saving right away moves values found only in the older stores into devicePrefs.
        setUserInfo(userInfo);

        FtnnLog.d("SDKEnvironment", "UserInfo inited: " + userInfo);
    }

    // device

    /**
     * 设备信息。
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 更换网络后更新网络类型。
     */
    private void refreshNetworkType() {
        String network = SystemUtils.getActiveNetworkType(context);
        deviceInfo.setNetworkType(network);
        // The fresh network type is also persisted under NET_WORKTYPE on each JSON build.
        setProperty("NET_WORKTYPE", network);
    }

    // game

    /**
     * 游戏信息。
     */
    public PopupConfig getGameInfo() {
        return gameInfo;
    }

    public void setCanalIdentifier(String csid) {
        gameInfo.setCanalIdentifier(csid);
        // The channel id is part of the cached JSON prefix, so the cache is dropped to rebuild it.
        jsonCache = null;
        setProperty("CANAL_IDENTIFIER", csid);
    }

    public void setClientId(String clientId) {
        gameInfo.setClientId(clientId);
        setProperty("client_id", clientId);
    }

    public void setGameBoxId(String id) {
        // A non-numeric id throws NumberFormatException here, before anything is persisted.
        gameInfo.setGameBoxId(Integer.parseInt(id));
        setProperty("game_box_id", id);
    }

    public void setGameUnion(String union) {
        gameInfo.setGameUnion(union);
        setProperty("game_union", union);
    }

    // user

    public void setServer(String server) {
        userInfo.setServer(server);
        // The server serial is part of the cached JSON prefix, so the cache is dropped here.
        jsonCache = null;
        setProperty("SERVER_SERIAL", server);
    }

    /**
     * 用户信息。
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        HashMap<String, String> userProps = new HashMap<String, String>();
        userProps.put("USER_NAME", userInfo.getName());
        userProps.put("NICK", userInfo.getNick());
        userProps.put("UID", userInfo.getUid());
        userProps.put("state", userInfo.getState());
        userProps.put("code", userInfo.getCode());
        userProps.put("bindedphone", userInfo.getBindPhone());
        userProps.put("account_type", userInfo.getAccountType());
        userProps.put("SERVER_SERIAL", userInfo.getServer());
        setProperties(userProps);
    }

    public void clearUserInfo() {
        // The arguments follow the same order as in collectUserInfo, so the cleared user has
        // server "0", account type "4399" and empty strings elsewhere, and those values are saved
        // to devicePrefs.
        setUserInfo(new UserInfo("", "", "", "", "", "", "0", "",
                "", "4399"));
    }

    /**
     * The fixed part is built once and cached until setServer or setCanalIdentifier drops it, so
     * other later changes, such as to the game key, do not reach it; only the network type is
     * re-read each call.
     */
    private String buildJson() {
        if (jsonCache == null) {
            jsonCache = new StringBuilder();

            jsonCache.append("{").append(
                    "\"NETWORK_TYPE\":\"" + deviceInfo.getNetworkType() + "\",").append(
                    "\"DEVICE_IDENTIFIER\":\"" + deviceInfo.getId() + "\",").append(
                    "\"SCREEN_RESOLUTION\":\"" + deviceInfo.getWidth()
                            + "*" + deviceInfo.getHeight() + "\",").append(
                    "\"DEVICE_MODEL\":\"" + deviceInfo.getModel() + "\",").append(
                    "\"SYSTEM_VERSION\":\"" + deviceInfo.getSystemVersion() + "\",").append(
                    "\"PLATFORM_TYPE\":\"" + DeviceInfo.getPlatformType() + "\",").append(
                    "\"SDK_VERSION\":\"" + getSdkVersion() + "\",").append(
                    "\"GAME_KEY\":\"" + gameInfo.getGameKey() + "\",").append(
                    "\"CANAL_IDENTIFIER\":\"" + gameInfo.getCanalIdentifier() + "\",").append(
                    "\"SERVER_SERIAL\":\"" + userInfo.getServer() + "\",").append(
                    "\"GAME_VERSION\":\"" + gameInfo.getVersion() + "\",").append(
                    "\"BID\":\"" + gameInfo.getPkgName() + "\",").append(
                    "\"DEBUG\":\"" + debug + "\"");
        }

        // 切换网络时，需要重新取网络类型
        refreshNetworkType();
        // The result lists NETWORK_TYPE twice, the cached value first and the fresh one last. For
        // example, a prefix ending "DEBUG":"false" becomes
        // ...,"DEBUG":"false","NETWORK_TYPE":"wifi"}.
        return jsonCache.toString()
                .concat("," + "\"NETWORK_TYPE\":\"" + deviceInfo.getNetworkType() + "\"}");
    }

    /**
     * 基于当前保存的id生成JSON设备信息。
     */
    public String getJsonWithCurrentUid() {
        // The UID is appended by replacing the closing brace, turning ..."NETWORK_TYPE":"wifi"}
        // into ..."NETWORK_TYPE":"wifi","UID":"123"}.
        return buildJson().replace("}",
                "," + "\"UID\":\"" + userInfo.getUid() + "\"}");
    }

    // json

    /**
     * 基于给定的id生成JSON设备信息。
     *
     * @param uid 用户id
     * @return JSON格式的设备信息
     */
    public String getJsonWithUid(String uid) {
        return buildJson().replace("}", "," + "\"UID\":\"" + uid + "\"}");
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        // This dereferences all three info objects, so it needs init to have run.
        info.append("Device: \n").append(getDeviceInfo().toString())
                .append("\n").append(getGameInfo().toString()).append("\n")
                .append(getUserInfo().toString());

        return info.toString();
    }

    // storage

    private String get(String prop, String defValue) {
        // Lookup order is devicePrefs, then deviceProps, then the default. An empty string counts
        // as missing, so a "" saved in devicePrefs falls through to the older store.
        String value = devicePrefs.getProperty(prop, null);

        if (StringUtils.isEmpty(value)) {
            value = deviceProps.getProperty(prop, null);
        }

        if (StringUtils.isEmpty(value)) {
            value = defValue;
        }

        return value;
    }

    private void setProperty(String prop, String value) {
        // Before init, writes are silently dropped because devicePrefs is still null.
        if (null != devicePrefs) {
            devicePrefs.setProperty(prop, value);
        }
    }

    private void setProperties(HashMap<String, String> props) {
        if (null != devicePrefs && null != props) {
            devicePrefs.setProperties(props);
        }
    }

    /**
     * 返回SDK版本号。
     */
    public String getSdkVersion() {
        // This hard-coded version is what the JSON reports as SDK_VERSION.
        return "2.2.0.2";
    }

    /**
     * 获取应用商店的跳转地址。
     */
    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
