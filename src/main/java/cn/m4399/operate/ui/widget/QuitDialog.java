/*
 * Builds a quit-confirmation dialog whose second button either opens a game forum or keeps the
 * player in the game. The constructor turns the forum path off when the configured forum id is 0.
 * showQuitDialog inflates the layout, binds the views and wires three clicks, but does not show
 * the dialog, so the caller does. The quit and second buttons report to the quit listener with
 * true and false, while the close icon only dismisses. openForum starts an activity of another app
 * when one answers the forum intent, and otherwise opens a store web page in the SDK's own
 * activity.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.SdkEnvironment;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.util.List;

/**
 * Dialog asking whether to quit the game, with an entry to the game circle.
 */
public class QuitDialog extends Dialog {
    private final String TAG = "DialogQuitPopWindow";
    protected Context mContext;
    protected View rootView;
    protected Button quitButton;
    protected Button gameCircleButton;
    protected ImageView closeButton;
    protected TextView titleView;
    protected TextView messageView;
    protected OperateCenter.OnQuitGameListener quitListener;
    private boolean gameCircleEnabled = true;

    public QuitDialog(Context context) {
        super(context, FtnnRes.RStyle("m4399DialogStyle"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        if (SdkEnvironment.getInstance().getGameInfo().getForumsId() == 0) {
            gameCircleEnabled = false;
        }
    }

    /**
     * The int overload does nothing, so content is set only through the View overload that init
     * uses.
     */
    @Override
    public void setContentView(int layoutResID) {
        // do nothing
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(FtnnRes.RLayout("m4399_ope_dialog_quit_window"), null);
        setContentView(rootView);
    }

    public void showQuitDialog(OperateCenter.OnQuitGameListener quitListener) {
        this.quitListener = quitListener;
        // init must run first, because bindViews looks up every view in rootView.
        init();
        bindViews();
    }

    protected void bindViews() {
        quitButton = rootView.findViewById(FtnnRes.RId("btn_dialog_quit_game"));
        gameCircleButton = rootView.findViewById(FtnnRes.RId("btn_dialog_go_gamecircle"));
        closeButton = rootView.findViewById(FtnnRes.RId("iv_dialog_title_close"));

        titleView = rootView.findViewById(FtnnRes.RId("tv_dialog_title"));
        messageView = rootView.findViewById(FtnnRes.RId("tv_dialog_msg"));
        // With the forum off, the second button gets new text and the close icon is hidden,
        // leaving two ways out.
        if (gameCircleEnabled) {
            messageView.setText(
                    Html.fromHtml("<font color='#74C956'>Example游戏圈</font>是最热门的游戏讨论社区，礼包攻略应有尽有，惊喜不断，快点来看~"));
        } else {
            gameCircleButton.setText("留在游戏");
            closeButton.setVisibility(View.GONE);
            messageView.setText(Html.fromHtml("<font color='#74C956'>留在游戏</font>，享受更多精彩游戏内容"));
        }
        titleView.setText("你要退出游戏吗？");

        bindQuitClick();
        bindGameCircleClick();
        bindCloseClick();
    }

    private void bindQuitClick() {
        quitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is called before dismissing; quitListener comes from showQuitDialog
                // and must be non-null.
                quitListener.onQuitGame(true);
                dismissIfShowing();
            }
        });
    }

    private void bindGameCircleClick() {
        gameCircleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both branches dismiss; the listener then gets false after any forum launch.
                if (gameCircleEnabled) {
                    dismissIfShowing();
                    openForum();
                } else {
                    dismissIfShowing();
                }
                quitListener.onQuitGame(false);
            }
        });
    }

    private void bindCloseClick() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissIfShowing();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses when the dialog stops, and the isShowing guard skips the call when it is
        // already closed.
        dismissIfShowing();
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void openWebPage(Context context) {
        startWebActivity(context);
    }

    private void startWebActivity(Context context) {
        Intent intent = new Intent(context, CustomWebActivity.class);
        // NEW_TASK is needed here because callers pass the application context, which is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("custom.web.url", SdkEnvironment.getInstance().getStoreUrl());
        context.startActivity(intent);
    }

    public void openForum() {
        Context applicationContext = OperateCenter.getInstance().getConfig().getAppContext();
        Intent forumsIntent = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
        // Restricting the intent to one package means only that app's activities are counted as
        // matches.
        forumsIntent.setPackage("com.m4399.gamecenter");
        List<ResolveInfo> forums = applicationContext.getPackageManager()
                .queryIntentActivities(forumsIntent, PackageManager.GET_INTENT_FILTERS);
        // With no matching activity, both branches end in startWebActivity with the application
        // context.
        if (forums.size() == 0) {// 当前未安装游戏盒子Forum
            // launch game web
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                startWebActivity(applicationContext);
            } else {
                openWebPage(applicationContext);
            }
            Toast.makeText(applicationContext, "【DEBUG】您还没有安装最新版游戏盒", Toast.LENGTH_LONG).show();
            return;
        } else {
            SdkEnvironment environment = SdkEnvironment.getInstance();
            FtnnLog.d(TAG, "Forcums ID " + environment.getGameInfo().getForumsId());
            FtnnLog.d(TAG, "uid " + environment.getUserInfo().getUid());

            // The application context starts this activity, so NEW_TASK is required.
            forumsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The forum app receives forum id, client id, user id, access token and device id from
            // the SDK environment.
            forumsIntent.putExtra("forums_id", environment.getGameInfo().getForumsId());
            forumsIntent.putExtra("client_id", environment.getGameInfo().getClientId());
            forumsIntent.putExtra("uid", environment.getUserInfo().getUid());
            forumsIntent.putExtra("access_token", environment.getUserInfo().getAccessToken());
            forumsIntent.putExtra("device_id", environment.getDeviceInfo().getId());
            applicationContext.startActivity(forumsIntent);
        }
    }
}
