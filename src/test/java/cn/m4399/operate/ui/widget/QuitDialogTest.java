/*
 * Robolectric tests of QuitDialog's three buttons. Each test initializes the SDK for a game key,
 * builds the dialog on the shared activity, registers a callback that stores its answer in quit,
 * and shows the dialog. After a click, the test checks the recorded answer, whether the dialog is
 * still showing, and which activity the shadow application recorded as started. The forum id,
 * client id and store URL expected for demo-key-1 are tied to that key.
 */
package cn.m4399.operate.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import cn.m4399.operate.R;
import cn.m4399.operate.core.SdkTestBase;
import cn.m4399.operate.ui.activity.CustomWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class QuitDialogTest extends SdkTestBase {

    /**
     * The game-circle button is expected to target an activity that matches both this action and
     * this package.
     */
    private static final String FORUMS_ACTION = "com.m4399.gamecenter.action.FORUMS_DETAILS";
    private static final String GAME_BOX = "com.m4399.gamecenter";

    /**
     * Holds the last answer given to the quit callback, where null means the callback has not run.
     * JUnit creates a new instance for each test method, so this starts null in every test.
     */
    private final AtomicReference<Boolean> quit = new AtomicReference<Boolean>();
    private QuitDialog dialog;

    /**
     * The SDK is initialized before the dialog is built, and the callback is registered before the
     * first show. Tests later call dialog.show() to reopen the same instance after a click has
     * dismissed it.
     */
    private void show(String gameKey) {
        initSdk(gameKey);
        dialog = new QuitDialog(activity);
        dialog.showQuitDialog(quit::set);
        dialog.show();
    }

    /**
     * Each call consumes one Intent that the shadow application recorded. It gives null once none
     * remain, which the stay-in-game test relies on.
     */
    private Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * The close icon only dismisses and leaves quit null. The same dialog is then reshown, and the
     * quit button must answer TRUE and dismiss.
     */
    @Test
    public void quitAnswersTrueAndCloseOnlyDismisses() {
        show("demo-key-1");
        dialog.findViewById(R.id.iv_dialog_title_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(quit.get());

        dialog.show();
        dialog.findViewById(R.id.btn_dialog_quit_game).performClick();
        assertEquals(Boolean.TRUE, quit.get());
        assertFalse(dialog.isShowing());
    }

    /**
     * With no activity able to handle FORUMS_ACTION, the game-circle click must open
     * CustomWebActivity on the store page for demo-key-1. It must also toast that the game box is
     * missing, answer FALSE and dismiss.
     */
    @Test
    public void gameCircleWithoutTheForumAppOpensTheStorePage() {
        show("demo-key-1");
        dialog.findViewById(R.id.btn_dialog_go_gamecircle).performClick();

        Intent web = nextStarted();
        assertEquals(CustomWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://store.example/game/1001", web.getStringExtra("custom.web.url"));
        assertEquals("【DEBUG】您还没有安装最新版游戏盒", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, quit.get());
        assertFalse(dialog.isShowing());
    }

    /**
     * Registers the component with an intent filter for FORUMS_ACTION, so that activity resolution
     * in the shadow package manager can find it.
     */
    private void install(ComponentName forums) {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(forums);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(forums, new IntentFilter(FORUMS_ACTION));
    }

    /**
     * A matching forum activity in a foreign package must not receive the user's token, so the
     * first click still falls back to the web page. Only after an activity in the GAME_BOX package
     * is added does the click send FORUMS_ACTION there with the forum, client, user, device and
     * token extras.
     */
    @Test
    public void gameCircleOpensOnlyTheGameBoxWithTheGameAndUser() {
        install(new ComponentName("com.example.other", "com.example.other.Forums"));
        show("demo-key-1");
        dialog.findViewById(R.id.btn_dialog_go_gamecircle).performClick();
        assertEquals("another app's forum gets no token", CustomWebActivity.class.getName(),
                nextStarted().getComponent().getClassName());

        install(new ComponentName(GAME_BOX, GAME_BOX + ".Forums"));
        // Reopened because the first game-circle click dismissed it.
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_go_gamecircle).performClick();

        Intent forum = nextStarted();
        assertEquals(FORUMS_ACTION, forum.getAction());
        assertEquals(GAME_BOX, forum.getPackage());
        // 0 is the default returned when forums_id is absent, so this assertion fails both on a
        // missing extra and on a wrong id.
        assertEquals(1001, forum.getIntExtra("forums_id", 0));
        assertEquals("client-1001", forum.getStringExtra("client_id"));
        // For uid, access_token and device_id, only presence is checked, not the values.
        assertTrue(forum.hasExtra("uid"));
        assertTrue(forum.hasExtra("access_token"));
        assertTrue(forum.hasExtra("device_id"));
        assertEquals(Boolean.FALSE, quit.get());
    }

    /**
     * For demo-key-2 the test expects no forum. The second button becomes a stay-in-game button
     * and the close icon is hidden. Clicking the button starts nothing, answers FALSE and
     * dismisses.
     */
    @Test
    public void withoutAForumTheSecondButtonStaysInTheGame() {
        show("demo-key-2");
        Button stay = (Button) dialog.findViewById(R.id.btn_dialog_go_gamecircle);
        assertEquals("留在游戏", stay.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_dialog_title_close).getVisibility());

        stay.performClick();
        assertNull(nextStarted());
        assertEquals(Boolean.FALSE, quit.get());
        assertFalse(dialog.isShowing());
    }
}
