/*
 * Game settings passed to OperateCenter.setConfig, fixed by the constructor and exposed only
 * through getters. The constructor keeps the application Context rather than the one passed in, so
 * a config built from an Activity does not hold that Activity.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * 游戏的配置：应用 Context、游戏 key、游戏名和调试开关。
 */
public class OperateConfig {

    private Context appContext;
    private String gameKey;
    private String gameName;
    private boolean debugEnabled;

    public OperateConfig(Context context, String gameKey, String gameName, boolean debugEnabled) {
        this.appContext = context.getApplicationContext();
        this.gameKey = gameKey;
        this.gameName = gameName;
        this.debugEnabled = debugEnabled;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getGameName() {
        return gameName;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
