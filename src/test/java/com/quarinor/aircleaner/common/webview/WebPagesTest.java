/*
 * Robolectric tests that build the shop, help-centre and user-agreement screens against a local
 * HTTP server started before each test, and check what their embedded page loads and how it
 * behaves. Each screen is read through its inner platform web view, whose shadow records the last
 * loaded URL and holds the chrome and view clients. The bridge tests hand a prompt message to the
 * chrome client, idle the main looper so the queued answer runs, and then parse the JSON passed to
 * the page's completion callback. The last test drives the view client's error and finish
 * callbacks to switch between the page and the reload panel.
 */
package com.quarinor.aircleaner.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.about.UserAgreementActivity;
import com.quarinor.aircleaner.models.helpcenter.HelpCenterActivity;
import com.quarinor.aircleaner.models.market.MarketActivity;
import com.quarinor.library.utils.UrlConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

/** The web pages of the menu and about-us screen, and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        // Started before every test because assertServed opens real connections to the resolved
        // addresses, and the help address is expected to resolve under this server's base URL.
        LocalServer.start();
    }

    /** The Android page view inside the X5 web view. */
    private static android.webkit.WebView page(WebViewActivity activity) {
        // Child 0 of the outer view is the platform web view; its Robolectric shadow is what
        // records loaded URLs and the registered clients.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    /** The page's address as the server answers it: 200 and the page's own text. */
    private static void assertServed(WebViewActivity activity, String text) throws Exception {
        // This is the URL the activity actually loaded, so the check covers the resolved address
        // and not the one passed in.
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        // Reads the whole body as UTF-8 and only requires that it contains the given text, so the
        // page may carry any other markup.
        assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(text));
    }

    @Test
    public void eachPageLoadsItsAddress() throws Exception {
        // The shop screen takes its address from the url extra, while the help and agreement
        // screens below choose their own.
        String shop = "https://shop.example/appmall.php?channel_type=purifer-android";
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("url", shop)).setup().get();
        // Compared with UrlConfig.resolve rather than with the raw address, so the test holds
        // wherever resolve points the host.
        assertEquals(UrlConfig.resolve(shop), shadowOf(page(market)).getLastLoadedUrl());
        assertServed(market, "Shop");

        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // The doubled slash is kept as it stands; resolve must map this exact string to the served
        // page.
        assertEquals(UrlConfig.resolve("https://app.example//aircleaner/help.html"),
                shadowOf(page(help)).getLastLoadedUrl());
        assertTrue(shadowOf(page(help)).getLastLoadedUrl().startsWith(LocalServer.baseUrl()));
        assertServed(help, "Help centre");

        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertEquals(UrlConfig.resolve("https://vendor.example//aircleaner/androidAgreement.html"),
                shadowOf(page(agreement)).getLastLoadedUrl());
        assertServed(agreement, "User agreement");
    }

    @Test
    public void bridgeCallFromThePageIsAnsweredThroughCallback() throws Exception {
        // the shop page answers the bridge (help and agreement pages set needLogin false)
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class)
                        .putExtra("url", "https://shop.example/appmall.php")).setup().get();
        android.webkit.WebView page = page(market);
        // A result with an empty listener, because the test reads the answer from the loaded URL
        // and not from the prompt result.
        JsPromptResult result = new JsPromptResult(r -> { });

        boolean handled = shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "FXJSBridge://bridge/isNativeConfig?{\"port\":7,\"data\":{\"js_ver\":1}}", "", result);
        // True means the chrome client took the prompt as a bridge call instead of showing it.
        assertTrue(handled);

        // The answer is posted to the main looper, so nothing is loaded until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String call = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:FXJSBridge.onComplete(";
        assertTrue(call, call.startsWith(prefix));
        // Strips the call prefix and the last two characters after the object, leaving the JSON;
        // for port 7 it must carry status code 0 and isSupport 1.
        JSONObject answer = new JSONObject(call.substring(prefix.length(), call.length() - 2));
        assertEquals(7, answer.getInt("port"));
        assertEquals(0, answer.getJSONObject("status").getInt("code"));
        assertEquals(1, answer.getJSONObject("data").getInt("isSupport"));
    }

    @Test
    public void tokenRequestWhileTheTokenIsStillValidIsAnswered() throws Exception {
        // Clears the static instance of both singletons, so getInstance below builds fresh ones
        // bound to this test's application, with no tokens left from an earlier test.
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Must come before the getInstance calls below, which are the first to use the fresh
        // singletons.
        AccountConfig.setContext(RuntimeEnvironment.getApplication());
        // signed in a moment ago: the access token is valid for two hours, so nothing to refresh
        TokenManager.getInstance().saveTokens("access1", "refresh1", "2592000", "7200");
        AccountPreferences.getInstance().saveLoginStatus(true);
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class)
                        .putExtra("url", "https://shop.example/appmall.php")).setup().get();
        android.webkit.WebView page = page(market);

        // Asks for a refresh while the stored token is still valid; the expected answer is the
        // stored access token.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "FXJSBridge://bridge/requestTokenFromNative?{\"port\":8,\"data\":"
                        + "{\"isRefresh\":1,\"hasOldToken\":1,\"token\":\"old\"}}", "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();

        String call = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:FXJSBridge.onComplete(";
        assertTrue(call, call.startsWith(prefix));
        JSONObject answer = new JSONObject(call.substring(prefix.length(), call.length() - 2));
        assertEquals(8, answer.getInt("port"));
        assertEquals(0, answer.getJSONObject("status").getInt("code"));
        // The page's old token is not echoed back; the stored access1 is returned.
        assertEquals("access1", answer.getJSONObject("data").getString("token"));

        // a page that has an old token and asks for no refresh is answered too
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "FXJSBridge://bridge/requestTokenFromNative?{\"port\":9,\"data\":"
                        + "{\"isRefresh\":0,\"hasOldToken\":1,\"token\":\"old\"}}", "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        call = shadowOf(page).getLastLoadedUrl();
        // Reuses the prefix and the two-character cut from the first answer.
        answer = new JSONObject(call.substring(prefix.length(), call.length() - 2));
        assertEquals(9, answer.getInt("port"));
        assertEquals("access1", answer.getJSONObject("data").getString("token"));
    }

    @Test
    public void pageShowsAgainWhenALoadSucceedsAfterAFailedOne() {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class)
                        .putExtra("url", "https://shop.example/appmall.php")).setup().get();
        android.webkit.WebView page = page(market);
        // The same client instance receives both loads, so any error state it keeps lives across
        // them.
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        // the first load fails: the reload panel takes the page's place
        client.onReceivedError(page, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "offline", page.getUrl());
        // Visibility is checked only after onPageFinished, which follows the error as it would in
        // a real failed load.
        client.onPageFinished(page, page.getUrl());
        assertEquals(View.VISIBLE, market.findViewById(R.id.web_reload).getVisibility());
        assertEquals(View.GONE, market.findViewById(R.id.webview).getVisibility());

        // the page is loaded again, this time without an error
        page.reload();
        client.onPageFinished(page, page.getUrl());
        assertEquals(View.VISIBLE, market.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, market.findViewById(R.id.web_reload).getVisibility());
    }
}
