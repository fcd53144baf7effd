/*
 * Holds one shared SDK entry object with the game's OperateConfig and runs initialization.
 * getInstance creates that object lazily under a class lock. init prepares FtnnRes, SdkEnvironment
 * and AccountManager with the given Context and stores the listener in InitListenerHolder. It then
 * has a new ConfigProvider load the online config with the preload flag false. Both callbacks end
 * init by reporting true or false through the listener. The tests set the config with setConfig
 * before each init.
 */
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.core.AccountManager;
import cn.m4399.operate.core.ConfigProvider;
import cn.m4399.operate.core.InitListenerHolder;
import cn.m4399.operate.core.SdkEnvironment;
import cn.m4399.recharge.utils.common.FtnnRes;

import org.json.JSONObject;

/**
 * SDK 入口，游戏通过它设置配置并初始化。
 */
public class OperateCenter {

    private static OperateCenter instance;

    private OperateConfig config;

    private OperateCenter() {
    }

    public static OperateCenter getInstance() {
        synchronized (OperateCenter.class) {
            if (null == instance) {
                instance = new OperateCenter();
            }
        }
        return instance;
    }

    public OperateConfig getConfig() {
        return config;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    /**
     * 初始化资源、环境和账号记录，然后加载在线配置；结果交给 listener。setConfig 须先调用。
     */
    public void init(Context context, OnInitGloabListener listener) {
        FtnnRes.init(context);
        SdkEnvironment.getInstance().init(context);
        AccountManager.getInstance().init(context);
        InitListenerHolder.getInstance().setInitListener(listener);

        new ConfigProvider(context).loadConfig(false, new ConfigProvider.ConfigCallback() {

            @Override
            public void onConfigLoaded(JSONObject jsonObject) {
                // The listener is read from InitListenerHolder when the reply arrives, not
                // captured from the parameter, so whichever listener the holder has at that moment
                // is told.
                InitListenerHolder.getInstance().getInitListener().onInitFinished(true);
            }

            @Override
            public void onConfigFailed() {
                InitListenerHolder.getInstance().getInitListener().onInitFinished(false);
            }
        });
    }

    public interface OnInitGloabListener {
        /**
         * 初始化完成，success 表示在线配置（或其缓存）是否已加载。
         */
        void onInitFinished(boolean success);
    }

    public interface OnQuitGameListener {
        /**
         * 退出对话框的结果，quit 为 true 表示玩家选择退出游戏。
         */
        void onQuitGame(boolean quit);
    }
}
