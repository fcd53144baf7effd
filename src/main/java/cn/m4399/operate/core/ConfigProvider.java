/*
 * Fetches the game's online configuration by posting the device JSON, phone number and IMSI, and
 * copies the returned fields into the SdkEnvironment singleton. The result object is also cached
 * in a local property store. When the body is not a success or the request fails, the fallback
 * depends on the preload flag. During preload the callback is told the load failed. Otherwise the
 * cached config, if any, is handed to the callback. The callback starts as a no-op, and a non-null
 * argument to loadConfig replaces it for this load and later ones.
 */
package cn.m4399.operate.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.recharge.utils.common.SystemUtils;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigProvider {
    private SdkEnvironment sdkEnvironment;
    private String telNum;
    private String imsi;
    private PropertyUtils configProps;
    /**
     * A no-op default lets the response paths call the callback without checking it for null.
     */
    private ConfigCallback callback = new ConfigCallback() {

        @Override
        public void onConfigLoaded(JSONObject jsonObject) {
        }

        @Override
        public void onConfigFailed() {
        }
    };

    public ConfigProvider(Context context) {
        sdkEnvironment = SdkEnvironment.getInstance();
        telNum = SystemUtils.getTelNum(context);
        imsi = SystemUtils.getImsi(context);

        configProps = new PropertyUtils(context, "ope_sdk", "online_config");
    }

    public void loadConfig(final boolean preload, ConfigCallback cb) {
        // A null argument keeps whichever callback was set before.
        if (cb != null) callback = cb;

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("device", sdkEnvironment.getJsonWithCurrentUid());
        params.put("phone", telNum);
        params.put("imsi", imsi);

        FtnnLog.v("SdkConfigProvider", "init sdk: [ preload: " + preload + ", params: " + params + "]");
        // The system property "ope.config.url" overrides the endpoint; otherwise the built-in URL
        // is used.
        httpClient.post(System.getProperty("ope.config.url", "https://config.example/openapi/game-config.html"), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                FtnnLog.v("SdkConfigProvider", "onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                // Only code "100" with a result counts as success; any other body, even with HTTP
                // 200, takes the fallback path.
                if (response != null && response.optString("code").equals("100")
                        && response.optJSONObject("result") != null) {
                    applyConfig(response);
                } else {
                    applyFallback(preload);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                FtnnLog.v("SdkConfigProvider", "onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                applyFallback(preload);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                FtnnLog.v("SdkConfigProvider", "onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                applyFallback(preload);
            }

        });
    }

    private void applyConfig(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        // The result is cached for later fallbacks.
        if (result != null) saveConfig(result);
        // An empty or missing client_id or key leaves the current value in SdkEnvironment
        // unchanged.
        String clientId = result.optString("client_id", "");
        if (!StringUtils.isEmpty(clientId)) {
            sdkEnvironment.setClientId(clientId);
        }
        String gameUnion = result.optString("key", "");
        if (!StringUtils.isEmpty(gameUnion)) {
            sdkEnvironment.setGameUnion(gameUnion);
        }

        // Unlike the id fields above, the forums id is always written, as -1 when the field is
        // absent.
        int forumsId = result.optInt("forums_id", -1);
        sdkEnvironment.getGameInfo().setForumsId(forumsId);

        // optString without a default yields "" for a missing field, so the store URL is always
        // overwritten, possibly with "".
        String storeUrl = result.optString("game_store_url");
        sdkEnvironment.setStoreUrl(storeUrl);

        String gameBoxId = result.optString("game_box_id");
        if (!StringUtils.isEmpty(gameBoxId)) {
            sdkEnvironment.setGameBoxId(gameBoxId);
        }

        String showGameDetail = result.optString("show_game_detail", "0");
        // The string is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException before the callback is reached; the gift flag below uses optInt
        // instead.
        sdkEnvironment.getGameInfo().setShowGameDetail(Integer.parseInt(showGameDetail));

        int hasGift = result.optInt("show_game_gift", 0);
        sdkEnvironment.getGameInfo().setShowGameGift(hasGift);

        String hasStrategy = result.optString("show_game_strategy", "0");
        sdkEnvironment.getGameInfo().setShowGameStrategy(Integer.parseInt(hasStrategy));

        // Only the exact string "1" enables the flag; a missing field or any other value gives
        // false.
        boolean isAutoUpdate = "1".equals(result.optString("is_autoupdate"));
        sdkEnvironment.getGameInfo().setAutoUpdate(isAutoUpdate);

        boolean showPop = "1".equals(result.optString("isShowPopWindow"));
        sdkEnvironment.getGameInfo().setShowPopWindow(showPop);

        FtnnLog.v("SdkConfigProvider", "After net config loaded: " + sdkEnvironment);
        // The callback receives the result object, not the whole response, which has the same
        // shape as the cached config passed on fallback.
        callback.onConfigLoaded(result);
    }

    private void applyFallback(boolean preload) {
        // Outside preload, the last successful config stands in for the failed one; with nothing
        // cached, onConfigFailed is called.
        if (!preload) {
            try {
                JSONObject cachedConfig = loadCachedConfig();
                if (cachedConfig != null) {
                    callback.onConfigLoaded(cachedConfig);
                } else {
                    callback.onConfigFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onConfigFailed();
        }
    }

    private void saveConfig(JSONObject result) {
        configProps.setProperty("online_config", result.toString());
    }

    private JSONObject loadCachedConfig() {
        JSONObject json = null;
        String result = configProps.getProperty("online_config", null);
        if (result != null) {
            try {
                // Cached text that does not parse leaves json null, which the caller treats like
                // an empty cache.
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * The outcome of loadConfig is reported through one of these methods, called from the HTTP
     * response handler.
     */
    public interface ConfigCallback {
        /**
         * 配置加载完成。
         */
        void onConfigLoaded(JSONObject jsonObject);

        void onConfigFailed();
    }
}
