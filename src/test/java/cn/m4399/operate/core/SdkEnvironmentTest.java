/*
 * Tests SdkEnvironment's device JSON and how user data is stored and read back. The first test
 * parses the JSON for a given uid and for the current user. The second stores a user and a server,
 * runs init again, reads them back, then clears them. The third places a user in the older device
 * file before init and checks that it is used and copied into the newer store.
 */
package cn.m4399.operate.core;

import static org.junit.Assert.assertEquals;

import cn.m4399.operate.model.UserInfo;
import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;

public class SdkEnvironmentTest extends SdkTestBase {

    @Test
    public void deviceJsonCarriesGameServerSdkAndUid() throws Exception {
        initSdk("demo-key-1");
        SdkEnvironment env = SdkEnvironment.getInstance();

        JSONObject json = new JSONObject(env.getJsonWithUid("u-1"));
        assertEquals("demo-key-1", json.getString("GAME_KEY"));
        // With no channel id set and no server chosen, the JSON carries an empty channel and
        // server 0.
        assertEquals("", json.getString("CANAL_IDENTIFIER"));
        assertEquals("0", json.getString("SERVER_SERIAL"));
        assertEquals("2.2.0.2", json.getString("SDK_VERSION"));
        assertEquals("u-1", json.getString("UID"));

        env.setUserInfo(new UserInfo("token", "code", "玩家", "nick", "42", "", "3", "", "", "4399"));
        assertEquals("42", new JSONObject(env.getJsonWithCurrentUid()).getString("UID"));
    }

    @Test
    public void userSettingsAreReadBackAfterANewInit() {
        initSdk("demo-key-1");
        SdkEnvironment env = SdkEnvironment.getInstance();
        env.setUserInfo(new UserInfo("token", "code", "玩家", "nick", "42", "138", "1", "", "", "4399"));
        env.setServer("7");

        // A second init on the same instance must still return the stored user and the server set
        // above.
        env.init(activity);
        assertEquals("42", env.getUserInfo().getUid());
        assertEquals("token", env.getUserInfo().getAccessToken());
        assertEquals("玩家", env.getUserInfo().getName());
        assertEquals("7", env.getUserInfo().getServer());

        env.clearUserInfo();
        env.init(activity);
        // After clearUserInfo, a new init gives an empty uid and the default server 0.
        assertEquals("", env.getUserInfo().getUid());
        assertEquals("0", env.getUserInfo().getServer());
    }

    @Test
    public void userFoundOnlyInTheOldDeviceFileIsUsedAndCopied() {
        PropertyUtils old = new PropertyUtils(activity, "device", "device");
        old.setProperty("UID", "77");
        old.setProperty("state", "old-token");
        old.setProperty("code", "old-code");

        initSdk("demo-key-1");
        assertEquals("77", SdkEnvironment.getInstance().getUserInfo().getUid());
        assertEquals("old-token", SdkEnvironment.getInstance().getUserInfo().getAccessToken());
        assertEquals("77", new SharedPrefUtils(activity, "device").getProperty("UID", null));
    }
}
