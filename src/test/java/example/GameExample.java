/*
 * Walks through one game's use of the SDK in order and prints each step's result instead of
 * asserting. ConfigServer starts first so that ope.config.url is set before init. OperateCenter is
 * then configured and initialized, and later steps run only after await returns the init result.
 * The walk-through then adds accounts and clicks through the floating menu, the quit dialog, the
 * update dialog and the download dialog, all on one Robolectric activity. The server is stopped at
 * the end.
 */
package example;

import static cn.m4399.operate.core.SdkTestBase.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.R;
import cn.m4399.operate.control.expand.ExpandController;
import cn.m4399.operate.core.AccountManager;
import cn.m4399.operate.core.SdkEnvironment;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.ui.widget.DownloadDialog;
import cn.m4399.operate.ui.widget.QuitDialog;
import cn.m4399.operate.ui.widget.UpdateDialog;
import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A game's use of the SDK, step by step, against the config stand-in:
 * mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * The Robolectric activity that every SDK call, popup and dialog in run is attached to.
     */
    private Activity game;

    @Test
    public void run() throws Exception {
        // Must run before init: start binds a free port and sets the ope.config.url system
        // property to it.
        ConfigServer server = ConfigServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();

        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateConfig(game, "demo-key-1", "演示游戏", true));
        AtomicReference<Boolean> inited = new AtomicReference<Boolean>();
        // The callback stores the init result. print shows the value await returns once the
        // callback has stored one.
        center.init(game, inited::set);
        print("init", await(inited::get));
        print("store url", SdkEnvironment.getInstance().getStoreUrl());

        AccountManager.getInstance().addAccount("player1");
        AccountManager.getInstance().addAccount("player2");
        // player1 is added a second time so the printed list shows how AccountManager treats a
        // duplicate name.
        AccountManager.getInstance().addAccount("player1");
        print("accounts", Arrays.toString(AccountManager.getInstance().getAccounts()));

        // The menu is found as the shadow application's latest PopupWindow. Its content view is a
        // row of children, each holding a pop_window_view to click.
        ExpandController.getInstance().show(game);
        PopupWindow menu = shadowOf(game.getApplication()).getLatestPopupWindow();
        ViewGroup row = (ViewGroup) menu.getContentView();
        print("floating menu", row.getChildCount() + " buttons, showing " + menu.isShowing());
        // For the first button the latest toast is printed, and for the second the started
        // activity. For the last button, the menu's showing state and the latest toast are
        // printed.
        row.getChildAt(0).findViewById(R.id.pop_window_view).performClick();
        print("menu account", ShadowToast.getTextOfLatestToast());
        row.getChildAt(1).findViewById(R.id.pop_window_view).performClick();
        print("menu website", started());
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.pop_window_view).performClick();
        print("menu close", "showing " + menu.isShowing() + ", toast " + ShadowToast.getTextOfLatestToast());

        AtomicReference<Boolean> quit = new AtomicReference<Boolean>();
        // Same flow as QuitDialogTest: the game-circle click answers through quit and may start an
        // activity. The dialog is then reshown so the quit button can be clicked.
        QuitDialog quitDialog = new QuitDialog(game);
        quitDialog.showQuitDialog(quit::set);
        quitDialog.show();
        print("quit dialog", text(quitDialog.findViewById(R.id.tv_dialog_title)) + " "
                + text(quitDialog.findViewById(R.id.tv_dialog_msg)));
        quitDialog.findViewById(R.id.btn_dialog_go_gamecircle).performClick();
        print("quit game circle", "quit " + quit.get() + ", " + started() + ", toast " + ShadowToast.getTextOfLatestToast());
        quitDialog.show();
        quitDialog.findViewById(R.id.btn_dialog_quit_game).performClick();
        print("quit quit", "quit " + quit.get() + ", showing " + quitDialog.isShowing());

        // 12 MB full size with no patch, neither forced nor downloaded. The same UpdateInfo later
        // feeds the download dialog.
        UpdateInfo update = new UpdateInfo("1.2.0", "修复已知问题", "2026-12-01", 12 * 1024 * 1024, 0, false, false);
        UpdateDialog updateDialog = new UpdateDialog(game);
        updateDialog.showUpdate(update);
        updateDialog.showOptionalUpdate();
        print("update dialog", text(updateDialog.findViewById(R.id.tv_dialog_title)) + " | "
                + text(updateDialog.findViewById(R.id.tv_dialog_msg)) + " | "
                + text(updateDialog.findViewById(R.id.m4399_ope_dialog_update_time)) + " | "
                + text(updateDialog.findViewById(R.id.dialog_content_size)));
        // Only the dialog's showing state after the confirm click is printed.
        updateDialog.findViewById(R.id.btn_dialog_confirm).performClick();
        print("update now", "showing " + updateDialog.isShowing());

        // The download dialog is shown and started before any progress is reported.
        DownloadDialog download = new DownloadDialog(game);
        download.showDownloading(update);
        download.show();
        download.startDownloading();
        download.updateProgress(6 * 1024 * 1024);
        TextView size = (TextView) download.findViewById(R.id.tv_download_size);
        // The bar is read only after await sees the size text begin with 6.00M, so the printed
        // progress comes after that update is visible.
        await(() -> text(size).startsWith("6.00M") ? size : null);
        ProgressBar bar = (ProgressBar) download.findViewById(R.id.dialog_progress_bar);
        print("downloading", bar.getProgress() + "% " + text(size) + " "
                + text(download.findViewById(R.id.tv_download_status)));
        download.stopDownloading();
        print("download done", "showing " + download.isShowing());
        // Stopped last, after every step that could send a config request.
        server.stop();
    }

    /**
     * Consumes the next recorded activity start and describes it by short class name and
     * custom.web.url extra, or returns "nothing started". The extra prints as null for intents
     * that lack it.
     */
    private String started() {
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        return intent == null ? "nothing started" : intent.getComponent().getShortClassName()
                + " " + intent.getStringExtra("custom.web.url");
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static void print(String step, Object result) {
        System.out.println(step + ": " + result);
    }
}
