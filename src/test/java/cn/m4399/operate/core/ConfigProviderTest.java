/*
 * Tests online-config loading through OperateCenter.init via initSdk, and directly through load,
 * against the server that SdkTestBase starts. They cover the values copied into SdkEnvironment,
 * the stored cache, and the fallback to that cache when the game is unknown or the server is down.
 * They also cover the preload flag that skips the fallback, and replies with no result or no game
 * box id.
 */
package cn.m4399.operate.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.model.PopupConfig;
import cn.m4399.recharge.utils.common.PropertyUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class ConfigProviderTest extends SdkTestBase {

    @Test
    public void initLoadsTheGamesOnlineConfig() {
        assertEquals(Boolean.TRUE, initSdk("demo-key-1"));

        SdkEnvironment env = SdkEnvironment.getInstance();
        PopupConfig game = env.getGameInfo();
        assertEquals("client-1001", game.getClientId());
        assertEquals(1001, game.getForumsId());
        assertEquals("https://store.example/game/1001", env.getStoreUrl());
        assertEquals(1, game.getMenuEnabled());
        assertEquals(1, game.getWebsiteEnabled());
        assertEquals(1, game.getGiftEnabled());
        assertEquals(1, game.getRaidersEnabled());
        // Reads the stored config back through PropertyUtils and checks only that the loaded
        // client id appears in it.
        String cached = new PropertyUtils(activity, "ope_sdk", "online_config").getProperty("online_config");
        assertTrue(cached, cached.contains("client-1001"));

        initSdk("demo-key-2");
        game = SdkEnvironment.getInstance().getGameInfo();
        // demo-key-2 has the menu and gift switches off and the website and raiders switches on,
        // so each getter is seen both at 0 and at 1.
        assertEquals(0, game.getMenuEnabled());
        assertEquals(1, game.getWebsiteEnabled());
        assertEquals(0, game.getGiftEnabled());
        assertEquals(1, game.getRaidersEnabled());
    }

    @Test
    public void unknownGameFallsBackToTheCacheUnlessPreloading() {
        // Each Robolectric test starts with empty app storage, so nothing is cached yet; after
        // demo-key-1 loads, the same unknown key succeeds from the cache.
        assertEquals("nothing cached yet", Boolean.FALSE, initSdk("no-such-game"));

        initSdk("demo-key-1");
        assertEquals("cached config", Boolean.TRUE, initSdk("no-such-game"));
        assertEquals("preload skips the cache", "failed", load(true));
    }

    @Test
    public void successWithoutAResultOrAGameBoxIdStillEndsInit() {
        assertEquals("no result, nothing cached", Boolean.FALSE, initSdk("demo-key-3"));

        assertEquals("no game_box_id", Boolean.TRUE, initSdk("demo-key-4"));
        assertEquals("client-1004", SdkEnvironment.getInstance().getGameInfo().getClientId());
        assertEquals("https://store.example/game/1004", SdkEnvironment.getInstance().getStoreUrl());
    }

    @Test
    public void serverDownGivesTheCachedConfig() {
        initSdk("demo-key-1");
        // Stops the shared server and clears the static field, so setUpGame starts a new server
        // before the next test.
        server.stop();
        server = null;

        assertEquals("client-1001", load(false));
    }

    /**
     * Loads the config with a new ConfigProvider; returns the loaded client_id, or "failed".
     */
    private String load(boolean preload) {
        final AtomicReference<String> result = new AtomicReference<String>();
        new ConfigProvider(activity).loadConfig(preload, new ConfigProvider.ConfigCallback() {
            @Override
            public void onConfigLoaded(JSONObject jsonObject) {
                result.set(jsonObject.optString("client_id"));
            }

            @Override
            public void onConfigFailed() {
                result.set("failed");
            }
        });
        // await keeps running the main looper until a callback sets the result, or returns null
        // after its time limit.
        return await(result::get);
    }
}
