/*
 * Game identity from the constructor (name, package, version, version code, game key and channel
 * id), plus values filled in later through setters, such as client id, forum id and the menu
 * switches. The switch setters are named after online-config keys, while the getters are named
 * after buttons. setShowGameDetail feeds getWebsiteEnabled, setShowGameGift feeds getGiftEnabled
 * and setShowGameStrategy feeds getRaidersEnabled. The switches are ints; the tests read 1 as on
 * and 0 as off.
 */
package cn.m4399.operate.model;

/**
 * 游戏信息，以及在线配置给出的悬浮菜单开关。
 */
public class PopupConfig {

    private String gameName;
    private String pkgName;
    private String version;
    private int versionCode;
    private String gameKey;
    private String canalIdentifier;
    private String clientId;
    /**
     * Stays 0 until setForumsId runs; ExpandControllerTest shows that a forum id of 0 removes the
     * game-circle button from the menu.
     */
    private int forumsId;
    private int gameBoxId;
    private String gameUnion;
    private boolean autoUpdate;
    private int websiteEnabled;
    private int giftEnabled;
    private int raidersEnabled;
    /**
     * Written only by setShowPopWindow, which maps a boolean to 1 or 0, so this class never stores
     * another value here. ExpandControllerTest shows that at 0 the website, raiders and gift
     * buttons drop out, while count, game circle and close remain.
     */
    private int menuEnabled;

    public PopupConfig(String gameName, String pkgName, String version, int versionCode,
                       String gameKey, String channelId) {
        this.gameName = gameName;
        this.pkgName = pkgName;
        this.version = version;
        this.versionCode = versionCode;
        this.gameKey = gameKey;
        // The channelId argument is stored as canalIdentifier and read back through
        // getCanalIdentifier.
        this.canalIdentifier = channelId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersion() {
        return version;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getCanalIdentifier() {
        return canalIdentifier;
    }

    public void setCanalIdentifier(String canalIdentifier) {
        this.canalIdentifier = canalIdentifier;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getForumsId() {
        return forumsId;
    }

    public void setForumsId(int forumsId) {
        this.forumsId = forumsId;
    }

    public void setGameBoxId(int gameBoxId) {
        this.gameBoxId = gameBoxId;
    }

    public void setGameUnion(String gameUnion) {
        this.gameUnion = gameUnion;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * 官网按钮开关（show_game_detail）。
     */
    public int getWebsiteEnabled() {
        return websiteEnabled;
    }

    public void setShowGameDetail(int websiteEnabled) {
        this.websiteEnabled = websiteEnabled;
    }

    /**
     * 礼包按钮开关（show_game_gift）。
     */
    public int getGiftEnabled() {
        return giftEnabled;
    }

    public void setShowGameGift(int giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    /**
     * 攻略按钮开关（show_game_strategy）。
     */
    public int getRaidersEnabled() {
        return raidersEnabled;
    }

    public void setShowGameStrategy(int raidersEnabled) {
        this.raidersEnabled = raidersEnabled;
    }

    /**
     * 悬浮菜单开关（isShowPopWindow），1 开 0 关。
     */
    public int getMenuEnabled() {
        return menuEnabled;
    }

    public void setShowPopWindow(boolean showPopWindow) {
        this.menuEnabled = showPopWindow ? 1 : 0;
    }
}
