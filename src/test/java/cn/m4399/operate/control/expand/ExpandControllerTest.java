/*
 * Robolectric tests of the menu that ExpandController shows. showMenu calls show and takes the
 * newest PopupWindow the application has seen. buttons finds each row child's pop_window_view.
 * drawables reads back the resource each button's background came from, which is how the tests
 * tell the buttons apart. One test follows the button set as the config changes. The other clicks
 * every button and checks the toast, the started activity and the closed menu.
 */
package cn.m4399.operate.control.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.m4399.operate.R;
import cn.m4399.operate.core.SdkEnvironment;
import cn.m4399.operate.core.SdkTestBase;
import cn.m4399.operate.model.PopupConfig;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.operate.ui.activity.CustomWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ExpandControllerTest extends SdkTestBase {

    private PopupWindow showMenu() {
        ExpandController.getInstance().show(activity);
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * The menu's buttons, each named by its drawable.
     */
    private List<View> buttons(PopupWindow menu) {
        List<View> buttons = new ArrayList<View>();
        ViewGroup row = (ViewGroup) menu.getContentView();
        for (int i = 0; i < row.getChildCount(); i++) {
            buttons.add(row.getChildAt(i).findViewById(R.id.pop_window_view));
        }
        return buttons;
    }

    private List<Integer> drawables(PopupWindow menu) {
        List<Integer> ids = new ArrayList<Integer>();
        for (View button : buttons(menu)) {
            ids.add(shadowOf(button.getBackground()).getCreatedFromResId());
        }
        return ids;
    }

    /**
     * Clicks the button, takes the next activity the application was asked to start, fails unless
     * it is CustomWebActivity, and returns the URL extra it would load.
     */
    private String clickForUrl(View button) {
        button.performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("custom.web.url");
    }

    @Test
    public void menuFollowsTheLoadedConfig() {
        initSdk("demo-key-1");
        assertEquals(List.of(R.drawable.m4399_ope_pop_expand_count, R.drawable.m4399_ope_pop_expand_website,
                R.drawable.m4399_ope_pop_expand_game_circle, R.drawable.m4399_ope_pop_expand_raiders,
                R.drawable.m4399_ope_pop_expand_gift, R.drawable.m4399_ope_pop_expand_close), drawables(showMenu()));

        PopupConfig game = SdkEnvironment.getInstance().getGameInfo();
        // Changes the PopupConfig held by SdkEnvironment in place, so the next showMenu builds
        // from it without another init.
        game.setShowPopWindow(false);
        assertEquals(List.of(R.drawable.m4399_ope_pop_expand_count, R.drawable.m4399_ope_pop_expand_game_circle,
                R.drawable.m4399_ope_pop_expand_close), drawables(showMenu()));

        // A forum id of 0 also removes the game-circle button, leaving only count and close.
        game.setForumsId(0);
        assertEquals(List.of(R.drawable.m4399_ope_pop_expand_count, R.drawable.m4399_ope_pop_expand_close),
                drawables(showMenu()));
    }

    @Test
    public void buttonsShowTheAccountOpenPagesAndClose() {
        initSdk("demo-key-1");
        // The name and uid 42 given here are what the count button's toast must show.
        SdkEnvironment.getInstance().setUserInfo(new UserInfo("token", "code", "玩家", "nick", "42", "", "1", "", "", "4399"));
        PopupWindow menu = showMenu();
        assertTrue(menu.isShowing());
        List<View> buttons = buttons(menu);

        buttons.get(0).performClick();
        assertEquals("当前账号：玩家（42）", ShadowToast.getTextOfLatestToast());
        String store = "https://store.example/game/1001";
        // Website, game circle, raiders and gift, in the drawable order checked above, all start
        // CustomWebActivity with the same store URL that ConfigProviderTest expects for
        // demo-key-1.
        assertEquals(store, clickForUrl(buttons.get(1)));
        assertEquals(store, clickForUrl(buttons.get(2)));
        assertEquals(store, clickForUrl(buttons.get(3)));
        assertEquals(store, clickForUrl(buttons.get(4)));

        // The last button dismisses the menu and shows a toast that it was closed.
        buttons.get(5).performClick();
        assertFalse(menu.isShowing());
        assertEquals("悬浮菜单已关闭", ShadowToast.getTextOfLatestToast());
    }
}
