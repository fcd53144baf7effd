/*
 * Maps SDK result codes to default prompt strings. The strings are filled in once, when the class
 * is first loaded, by looking up each named string resource through FtnnRes. The codes are grouped
 * under login, logout, update and pay. Callers read the shared public SparseArray by code.
 */
package cn.m4399.operate.core;

import android.util.SparseArray;

import cn.m4399.recharge.utils.common.FtnnRes;

/**
 * SDK 返回码的默认提示语。
 */

public class ResultMessages {
    /**
     * get(code) returns null for a code not put below; get(code, fallback) can supply a default
     * instead.
     */
    public static SparseArray<String> messages = new SparseArray<String>();

    static {
        // The no-network code -2 sits outside the grouped entries below.
        messages.put(-2, FtnnRes.RStringStr("m4399_ope_no_network"));
        // 登录
        messages.put(16, FtnnRes.RStringStr("m4399_ope_login_success"));
        messages.put(25, FtnnRes.RStringStr("m4399_ope_login_failed_error_known"));
        messages.put(17, FtnnRes.RStringStr("m4399_ope_sdk_login_failed_unable_access_oauth2"));
        messages.put(19, FtnnRes.RStringStr("m4399_ope_login_error_key"));
        messages.put(20, FtnnRes.RStringStr("m4399_ope_login_already_login"));
        messages.put(18, FtnnRes.RStringStr("m4399_ope_login_failed_user_cancelled"));
        // 注销
        messages.put(32, FtnnRes.RStringStr("m4399_ope_logout_success"));
        messages.put(33, FtnnRes.RStringStr("m4399_ope_logout_failed_repeated"));
        // This logout entry uses code 2, outside the 32 to 35 run of the other logout codes, so a
        // range check on those codes would miss it.
        messages.put(2, FtnnRes.RStringStr("m4399_ope_logout_failed_not_logging"));
        messages.put(35, FtnnRes.RStringStr("m4399_ope_logout_failed_error_unknown"));
        // 更新
        messages.put(48, FtnnRes.RStringStr("m4399_ope_sdk_update_success"));
        messages.put(49, FtnnRes.RStringStr("m4399_ope_update_result_no_update"));
        messages.put(50, FtnnRes.RStringStr("m4399_ope_update_result_user_canclled"));
        messages.put(51, FtnnRes.RStringStr("m4399_ope_update_result_update_now"));
        messages.put(52, FtnnRes.RStringStr("m4399_ope_update_result_download_success"));
        messages.put(53, FtnnRes.RStringStr("m4399_ope_update_result_check_error"));
        messages.put(54, FtnnRes.RStringStr("m4399_ope_update_result_download_error"));
        // 支付
        messages.put(66, FtnnRes.RStringStr("m4399_ope_pay_failed_init_error"));
        messages.put(68, FtnnRes.RStringStr("m4399_ope_pay_failed_fetch_token"));
    }
}
