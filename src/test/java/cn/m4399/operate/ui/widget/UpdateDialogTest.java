/*
 * Robolectric tests of UpdateDialog: the show helper initializes the SDK for demo-key-1 and passes
 * an UpdateInfo to showUpdate, and the tests then read the dialog's text views. As these tests use
 * it, UpdateInfo takes a version, a description, a time, the full size in bytes, a patch size (0
 * for none), a force flag and a downloaded flag. The tests cover the optional-update texts, the
 * patch size shown beside the struck-through full size, the downloaded wording, and the
 * non-cancelable force update with its back-press hint.
 */
package cn.m4399.operate.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.core.SdkTestBase;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateDialogTest extends SdkTestBase {

    /**
     * Bytes per megabyte, as a long. 25 * MB / 2 is 13107200 bytes, which the dialog must show as
     * 12.5M.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Returns the dialog after showUpdate. The tests that check visibility then call
     * showOptionalUpdate or showForceUpdate themselves, while the patch test reads the texts
     * without calling either.
     */
    private UpdateDialog show(UpdateInfo info) {
        initSdk("demo-key-1");
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.showUpdate(info);
        return dialog;
    }

    private static String text(UpdateDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The optional update must be the latest dialog and be showing, with a visible cancel button
     * next to confirm.
     */
    @Test
    public void optionalUpdateShowsVersionDescriptionTimeAndSize() {
        UpdateDialog dialog = show(new UpdateInfo("1.2.0", "修复已知问题", "2026-12-01", 25 * MB / 2, 0, false, false));
        dialog.showOptionalUpdate();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.2.0", text(dialog, R.id.tv_dialog_title));
        assertEquals("修复已知问题", text(dialog, R.id.tv_dialog_msg));
        assertEquals("更新时间：2026-12-01", text(dialog, R.id.m4399_ope_dialog_update_time));
        // 13107200 / 1048576 = 12.5, shown with one decimal place; the patch test's 2 MB likewise
        // becomes 2.0M.
        assertEquals("12.5M", text(dialog, R.id.dialog_content_size));
        assertEquals("下次再说", text(dialog, R.id.btn_dialog_cancel));
        assertEquals("立即更新", text(dialog, R.id.btn_dialog_confirm));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
    }

    @Test
    public void patchStrikesTheFullSizeAndDownloadedOffersInstall() {
        // A non-zero patch size becomes the main size. The full size moves into parentheses and
        // carries exactly one StrikethroughSpan.
        UpdateDialog patch = show(new UpdateInfo("1.2.0", "", "", 25 * MB / 2, 2 * MB, false, false));
        assertEquals("2.0M", text(patch, R.id.dialog_content_size));
        Spanned original = (Spanned) ((TextView) patch.findViewById(R.id.dialog_content_size_original)).getText();
        assertEquals("(12.5M)", original.toString());
        assertEquals(1, original.getSpans(0, original.length(), StrikethroughSpan.class).length);

        // A second dialog with the downloaded flag set, whose title, confirm label and size suffix
        // switch to the downloaded wording.
        UpdateDialog downloaded = show(new UpdateInfo("1.2.0", "", "", 25 * MB / 2, 0, false, true));
        assertEquals("新版本 1.2.0 已下载", text(downloaded, R.id.tv_dialog_title));
        assertEquals("立即安装", text(downloaded, R.id.btn_dialog_confirm));
        assertEquals("12.5M(下载完成)", text(downloaded, R.id.dialog_content_size));
    }

    @Test
    public void forceUpdateHidesNextTimeAndBackShowsTheHint() {
        // With the force flag set, the cancel button is gone and the dialog is not cancelable. A
        // back press must toast the hint and leave the dialog showing.
        UpdateDialog dialog = show(new UpdateInfo("1.2.0", "", "", MB, 0, true, false));
        dialog.showForceUpdate();

        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // One press only: a second one within two seconds exits the process.
        dialog.onBackPressed();
        assertEquals("本次为强制更新，再按一次返回键退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
