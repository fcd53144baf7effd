/*
 * Checks that CustomWebActivity loads the URL from its custom.web.url extra. The test builds the
 * activity with that intent, takes the first child of the content frame as the WebView, and asks
 * its Robolectric shadow which URL it last loaded.
 */
package cn.m4399.operate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomWebActivityTest {

    @Test
    public void loadsTheIntentsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomWebActivity.class)
                .putExtra("custom.web.url", "https://store.example/game/1001");
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("https://store.example/game/1001", shadowOf(webView).getLastLoadedUrl());
    }
}
