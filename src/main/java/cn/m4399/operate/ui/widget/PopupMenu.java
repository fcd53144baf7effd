/*
 * Builds the icon buttons of a floating menu from the game configuration held by the SDK
 * environment. One shared instance appends buttons to the caller's list in a fixed order: a count
 * button first, then optional website, game circle, raiders and gift buttons, and a close button
 * last. Each button inflates the same layout, sizes its image and wires a click that calls into
 * ExpandController. fillMenu stores the context later used by the count and close clicks, and
 * setController must be called before the close button is clicked.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.expand.ExpandController;
import cn.m4399.operate.core.SdkEnvironment;
import cn.m4399.operate.model.PopupConfig;
import cn.m4399.operate.util.DensityUtils;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.util.List;

/**
 * PopupMenu button view list.
 */
public class PopupMenu {

    /**
     * Eager singleton, so context and controller are shared by all callers and each fillMenu
     * replaces the stored context.
     */
    private static PopupMenu instance = new PopupMenu();
    private ExpandController controller;
    protected ExpandListener expandListener;
    private Context mContext;

    public static PopupMenu getInstance() {
        return instance;
    }

    public void fillMenu(Context context, List<LinearLayout> menu) {
        mContext = context;
        PopupConfig info = SdkEnvironment.getInstance().getGameInfo();
        int menuEnabled = info.getMenuEnabled();
        int forumsId = info.getForumsId();
        int webEnabled = info.getWebsiteEnabled();
        int giftEnabled = info.getGiftEnabled();
        int raidersEnabled = info.getRaidersEnabled();

        // The count button is added unconditionally and always comes first.
        menu.add(createCountItem());
        // A positive menu flag turns on the full menu, where each feature flag must equal exactly
        // 1 and the forum needs a positive id; menuEnabled 0 with forumsId 12 yields count, game
        // circle, close.
        if (menuEnabled > 0) {
            if (webEnabled == 1) {
                menu.add(createWebsiteItem());
            }
            if (forumsId > 0) {
                menu.add(createGameCircleItem());
            }
            if (raidersEnabled == 1) {
                menu.add(createRaidersItem());
            }
            if (giftEnabled == 1) {
                menu.add(createGiftItem());
            }
        } else if (forumsId > 0) {
            menu.add(createGameCircleItem());
        }
        menu.add(createCloseItem());
    }

    public void setExpandListener(ExpandListener l) {
        expandListener = l;
    }

    public void setController(ExpandController controller) {
        this.controller = controller;
    }

    /**
     * Converted from dp to pixels once, when the shared instance is built.
     */
    private int buttonSize = DensityUtils.dip2px(45);
    private int buttonPadding = DensityUtils.dip2px(5);

    private LinearLayout createButton(String imgRes, View.OnClickListener listener) {
        // Inflation uses the application context from the operate center, not the context passed
        // to fillMenu.
        Context ctx = OperateCenter.getInstance().getConfig().getAppContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        LinearLayout parent = (LinearLayout) inflater.inflate(FtnnRes.RLayout("m4399_ope_expand_view"), null);

        ImageView imageView = parent.findViewById(FtnnRes.RId("pop_window_view"));
        // Equal padding on all sides makes each button take 55 dp in total.
        parent.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(FtnnRes.RDrawable(imgRes));
        // The click is set on the image, so the padding around it does not react to taps.
        imageView.setOnClickListener(listener);
        return parent;
    }

    private LinearLayout createCountItem() {
        return createButton("m4399_ope_pop_expand_count", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandController.showCount(mContext);
            }
        });
    }

    private LinearLayout createGameCircleItem() {
        return createButton("m4399_ope_pop_expand_game_circle", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandController.getInstance().openGameCircle();
            }
        });
    }

    private LinearLayout createWebsiteItem() {
        return createButton("m4399_ope_pop_expand_website", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandController.getInstance().openWebsite();
            }
        });
    }

    private LinearLayout createRaidersItem() {
        return createButton("m4399_ope_pop_expand_raiders", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandController.getInstance().openRaiders();
            }
        });
    }

    private LinearLayout createGiftItem() {
        return createButton("m4399_ope_pop_expand_gift", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandController.getInstance().openGift();
            }
        });
    }

    private LinearLayout createCloseItem() {
        return createButton("m4399_ope_pop_expand_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the controller given by setController; the toast uses the context stored by
                // the latest fillMenu.
                controller.close();
                Toast.makeText(mContext, FtnnRes.RString("m4399_ope_pop_close_toast"), Toast.LENGTH_LONG).show();
            }
        });
    }

}
