/*
 * Holds one process-wide init listener in a lazily created singleton, so the code that sets the
 * listener and the code that later reads it share it. The listener stays null until it is set.
 */
package cn.m4399.operate.core;

import cn.m4399.operate.OperateCenter;

public class InitListenerHolder {

    private static InitListenerHolder instance;

    private OperateCenter.OnInitGloabListener initListener;

    public static InitListenerHolder getInstance() {
        synchronized (InitListenerHolder.class) {
            if (null == instance) {
                instance = new InitListenerHolder();
            }
        }
        return instance;
    }

    public OperateCenter.OnInitGloabListener getInitListener() {
        return initListener;
    }

    public void setInitListener(OperateCenter.OnInitGloabListener initListener) {
        this.initListener = initListener;
    }

}
