/*
 * Builds the floating menu over an Activity and carries out its button actions. show stores the
 * Activity and registers this controller with PopupMenu. PopupMenu fills a list of button layouts,
 * which show places in one horizontal row inside a PopupWindow at the top-left of the window's
 * decor view. openWebsite, openRaiders and openGift all start CustomWebActivity with the store URL
 * from SdkEnvironment. openGameCircle goes through QuitDialog.openForum. These instance actions
 * use the Activity stored by show, so show must run first.
 */
package cn.m4399.operate.control.expand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.m4399.operate.core.SdkEnvironment;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.widget.PopupMenu;
import cn.m4399.operate.ui.widget.QuitDialog;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单：把 PopupMenu 给出的按钮排成一行，显示在游戏界面上。
 */
public class ExpandController {

    private static ExpandController instance;

    private Activity activity;
    private PopupWindow popupWindow;

    public static ExpandController getInstance() {
        synchronized (ExpandController.class) {
            if (null == instance) {
                instance = new ExpandController();
            }
        }
        return instance;
    }

    public void show(Activity activity) {
        this.activity = activity;
        PopupMenu.getInstance().setController(this);
        List<LinearLayout> menu = new ArrayList<LinearLayout>();
        PopupMenu.getInstance().fillMenu(activity, menu);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (LinearLayout item : menu) {
            row.addView(item);
        }
        // Dismisses any menu from an earlier show before the field is replaced, so repeated calls
        // leave a single menu on screen.
        close();
        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Static and Context-based, so it needs no earlier show; the format string receives the
     * current user's name first and uid second.
     */
    public static void showCount(Context context) {
        UserInfo user = SdkEnvironment.getInstance().getUserInfo();
        String text = context.getString(FtnnRes.RString("m4399_ope_pop_count_toast"), user.getName(), user.getUid());
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void openGameCircle() {
        new QuitDialog(activity).openForum();
    }

    public void openWebsite() {
        openStorePage();
    }

    public void openRaiders() {
        openStorePage();
    }

    public void openGift() {
        openStorePage();
    }

    private void openStorePage() {
        Intent intent = new Intent(activity, CustomWebActivity.class);
        intent.putExtra("custom.web.url", SdkEnvironment.getInstance().getStoreUrl());
        activity.startActivity(intent);
    }
}
