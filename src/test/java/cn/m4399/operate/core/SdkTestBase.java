package cn.m4399.operate.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import configserver.ConfigServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Starts the config stand-in once, gives each test an Activity, and runs the SDK's init as a game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static ConfigServer server;
    protected Activity activity;

    @Before
    public void setUpGame() throws Exception {
        // Started once and shared by all tests. A test that stops it sets it to null so the next
        // test starts another.
        if (server == null) {
            server = ConfigServer.start();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets an OperateConfig for gameKey, calls OperateCenter.init and returns what its listener got.
     */
    protected Boolean initSdk(String gameKey) {
        // Resets the SdkEnvironment singleton so each init starts fresh. OperateCenter keeps its
        // instance, and only its config is replaced.
        SdkEnvironment.instance = null;
        OperateCenter.getInstance().setConfig(new OperateConfig(activity, gameKey, "演示游戏", true));
        AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        // The Boolean stays null until the listener is called.
        OperateCenter.getInstance().init(activity, result::set);
        return await(result::get);
    }

    /**
     * Runs the main looper until what gives a value (after an HTTP reply or a timer tick), for 20
     * seconds at most; returns that value, or null.
     */
    public static <T> T await(Supplier<T> what) {
        // 400 tries × 50 ms = 20 s. The main looper is idled after each sleep so posted callbacks
        // run. On timeout null is returned and the caller's assertion fails.
        for (int i = 0; i < 400 && what.get() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wrapped so that await declares no checked exception.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return what.get();
    }
}
