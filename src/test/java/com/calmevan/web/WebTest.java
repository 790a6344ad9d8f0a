/*
 * Robolectric tests of the app's web container. Each test builds a logged-in MainActivity with
 * HomeTest.main, opens a page of the server's home host through startPageFlow, then takes the
 * JavaScript interfaces the container registered on the WebView's shadow and calls them from a
 * separate thread, as a page would. Results are checked where the app shows them: the callBack
 * script last evaluated in the WebView, shown dialogs, started intents and finishing activities.
 * Most checks poll with the inherited waitFor instead of asserting at once, because a plugin's
 * effects may land after the call itself returns.
 */
package com.calmevan.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.calmevan.AppTest;
import com.calmevan.plugin.HomeViewPlugin;
import com.calmevan.plugin.SharePlugin;
import com.calmevan.plugin.UtilPlugin;
import com.calmevan.ui.dialog.RedBagDialogFragment;
import com.calmevan.ui.dialog.ShareDialog;
import com.calmevan.ui.home.HomeTest;
import com.calmevan.ui.home.MainActivity;
import com.calmevan.ui.home.fragment.ShoppingMallWebFragment;
import com.calmevan.ui.login.LoginActivity;
import com.calmevan.user.UserSession;
import com.calmevan.util.ext.NavigationExtKt;
import com.yzq.zxinglibrary.android.CaptureActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.OcrServer;

public class WebTest extends AppTest {
    /**
     * A fresh folder for each test, removed afterwards; it holds the QR code image that the
     * scanner and camera read.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Calls a plugin as a page does: on the WebView's bridge thread, not the main thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // A lambda cannot assign a local, so the bridge thread's failure is passed out through
        // this one-slot array.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try { call.run(); } catch (Throwable e) { failed[0] = e; }
        });
        bridge.start();
        // join makes the call itself finish before the test goes on; anything the plugin posts to
        // the main thread still needs waitFor.
        bridge.join();
        // Rethrown here with the cause attached, because an exception on the bridge thread would
        // otherwise end only that thread, and the test would pass.
        if (failed[0] != null) throw new AssertionError("the plugin call failed", failed[0]);
    }

    @Test
    public void aPageFlowShowsThePageAnswersAnAlertSharesAndGoesBackHome() throws Exception {
        MainActivity main = HomeTest.main("13800000000", "123456");
        String url = server.state().home + "/help/index.aspx";
        PageFlowActivity page = open(main, url);
        WebView web = fragment(page, PageFlowFragment.class).getWebView();

        UtilPlugin util = (UtilPlugin) shadowOf(web).getJavascriptInterface("UtilPlugin");
        // The alert is answered through callBack with the same callBackId and widgetId, code "1"
        // and the pressed button's text as its result, which is what the check below expects.
        fromPage(() -> util.showAlert("{\"callBackId\":\"c1\",\"widgetId\":\"w1\",\"title\":\"提示\",\"content\":\"确认提交订单？\"}"));
        clickText(dialogWith("确认提交订单？"), "确定");
        waitFor(() -> ("javascript:callBack({\"callBackId\":\"c1\",\"widgetId\":\"w1\",\"code\":\"1\",\"result\":\"确定\"})")
                .equals(shadowOf(web).getLastEvaluatedJavascript()));

        // A red-packet share goes to the share target, then the red packet opens.
        SharePlugin share = (SharePlugin) shadowOf(web).getJavascriptInterface("SharePlugin");
        fromPage(() -> share.openShareWindow("{\"title\":\"邀请开店\",\"isRed\":1,\"detail\":\"注册即可收款\",\"url\":\"" + url + "\"}"));
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does; its text
        // joins title, detail and url with newlines.
        Intent sent = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请开店\n注册即可收款\n" + url, sent.getStringExtra(Intent.EXTRA_TEXT));
        // With isRed 1, the red packet is expected to be showing as this fragment after the share.
        fragment(page, RedBagDialogFragment.class);

        HomeViewPlugin home = (HomeViewPlugin) shadowOf(web).getJavascriptInterface("HomeViewPlugin");
        // goAppHome finishes only the page; the MainActivity under it stays, so the app is back on
        // its home screen.
        fromPage(home::goAppHome);
        waitFor(page::isFinishing);
        assertFalse(main.isFinishing());
    }

    @Test
    public void theShopPageOpensTheShareDialogAndLogsOut() throws Exception {
        MainActivity main = HomeTest.main("13800000000", "123456");
        WebView shop = fragment(main, ShoppingMallWebFragment.class).getWebView();
        SharePlugin share = (SharePlugin) shadowOf(shop).getJavascriptInterface("SharePlugin");
        // The img is empty and the detail is HTML, and the share dialog is still expected to open.
        fromPage(() -> share.doShare("{\"result\":\"1\",\"title\":\"好物推荐\",\"remark\":\"限时\",\"img\":\"\","
                + "\"detail\":\"<p>详情</p>\",\"url\":\"http://www.app-home.example/p/1\"}"));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareDialog && d.isShowing()));

        HomeViewPlugin home = (HomeViewPlugin) shadowOf(shop).getJavascriptInterface("HomeViewPlugin");
        // Logging out starts LoginActivity from the main activity, finishes it and clears the
        // session; all three are checked right after the call, without waiting.
        fromPage(home::loginOut);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(UserSession.Companion.getOrCreateInstance().isUserLoggedIn());
    }

    @Test
    public void onlyPagesOfTheAppsHostsReachThePlugins() {
        MainActivity main = HomeTest.main("13800000000", "123456");
        // A page of another host never gets the plugins: the interface lookup gives null.
        PageFlowActivity other = open(main, "http://www.elsewhere.example/index.html");
        assertNull(shadowOf(fragment(other, PageFlowFragment.class).getWebView()).getJavascriptInterface("UtilPlugin"));

        String url = server.state().home + "/help/index.aspx";
        WebView web = fragment(open(main, url), PageFlowFragment.class).getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Interfaces follow each navigation. Leaving for another host removes them, and returning
        // to the home host adds them again.
        client.shouldOverrideUrlLoading(web, "http://www.elsewhere.example/index.html");
        assertNull(shadowOf(web).getJavascriptInterface("SharePlugin"));
        client.shouldOverrideUrlLoading(web, url);
        assertNotNull(shadowOf(web).getJavascriptInterface("SharePlugin"));
    }

    @Test
    public void onlyPagesOfTheAppsHostsGetTheLocation() {
        PageFlowActivity page = open(HomeTest.main("13800000000", "123456"), server.state().home + "/help/index.aspx");
        WebChromeClient chrome = shadowOf(fragment(page, PageFlowFragment.class).getWebView()).getWebChromeClient();
        // Boxed Booleans stay null unless the callback runs, so the asserts below also fail when
        // no answer is given at all.
        Boolean[] allowed = new Boolean[2];
        chrome.onGeolocationPermissionsShowPrompt("http://www.elsewhere.example/", (origin, allow, retain) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt(server.state().home + "/", (origin, allow, retain) -> allowed[1] = allow);
        assertEquals(false, allowed[0]);
        assertEquals(true, allowed[1]);
    }

    @Test
    public void aPaymentLinkWithoutThePaymentAppOffersToInstallIt() {
        PageFlowActivity page = open(HomeTest.main("13800000000", "123456"), server.state().home + "/help/index.aspx");
        WebView web = fragment(page, PageFlowFragment.class).getWebView();
        // With activity checking on, starting an intent that no installed app resolves throws, as
        // on a phone without the payment app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the container handles the alipays link itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        // Turned off again so that the install button's intent can start without a matching
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        clickText(dialogWith("未检测到支付宝客户端，请安装后重试。"), "立即安装");
        assertEquals("https://d.alipay.com", nextStarted(page).getDataString());
    }

    @Test
    public void aPageLoadedAfterTheFirstStillTimesOut() {
        PageFlowActivity page = open(HomeTest.main("13800000000", "123456"), server.state().home + "/help/index.aspx");
        PageFlowFragment flow = fragment(page, PageFlowFragment.class);
        DroidWebView web = (DroidWebView) flow.getWebView();
        boolean[] timedOut = new boolean[1];
        // The countdown callback records the timeout instead of acting on it.
        web.setCountDown(() -> timedOut[0] = true);
        // Finishing the first load first makes the refresh a later load, which is the case this
        // test covers.
        shadowOf(web).getWebViewClient().onPageFinished(web, flow.getRefreshUrl());
        flow.refreshUrl();
        // Advancing the main looper by 71 seconds runs every task posted with a shorter delay, so
        // the second load's timeout must have fired by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(71));
        assertTrue(timedOut[0]);
    }

    /** Opens the url in the web container as the app's pages do. */
    private static PageFlowActivity open(MainActivity main, String url) {
        // Asks the app to open the url the way its own screens do; the page flow must then be the
        // next started activity.
        NavigationExtKt.startPageFlow(main, url, false, false, null, null);
        Intent started = nextStarted(main);
        assertEquals(PageFlowActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the fragment and its WebView exist
        // before they are looked up.
        PageFlowActivity page = Robolectric.buildActivity(PageFlowActivity.class, started).setup().get();
        WebView web = fragment(page, PageFlowFragment.class).getWebView();
        // Waits until the WebView has loaded exactly this url, not just until some load started.
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        return page;
    }

    @Test
    public void aPageScansACodeSavesAPictureAndTakesAPhoto() throws Exception {
        PageFlowActivity page = open(HomeTest.main("13800000000", "123456"), server.state().home + "/help/index.aspx");
        WebView web = fragment(page, PageFlowFragment.class).getWebView();
        UtilPlugin util = (UtilPlugin) shadowOf(web).getJavascriptInterface("UtilPlugin");
        String code = server.state().home + "/pay/scan.aspx";
        // A PNG whose QR code holds a url on the home host, so the scanned result is a page the
        // container will open.
        byte[] png = OcrServer.qrPng(code);
        File image = tmp.newFile("code.png");
        Files.write(image.toPath(), png);
        // These properties point the scanner and the camera at this image; they are cleared in
        // finally so later tests never see them.
        System.setProperty("stub.scanner.image", image.getPath());
        System.setProperty("stub.camera.image", image.getPath());
        try {
            // The scanned code is opened in the page.
            fromPage(util::doScanQRCode);
            Intent scan = nextStarted(page);
            // Creating the scanner from the scan intent is enough for it to have set its result,
            // which is then handed back to the page as onActivityResult would be.
            Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
            shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            waitFor(() -> code.equals(shadowOf(web).getLastLoadedUrl()));

            // The page's picture is saved; a photo goes back to the page as Base64.
            fromPage(() -> util.savePicture("{\"callBackId\":\"c2\",\"widgetId\":\"w2\",\"imageStr\":\"data:image/png;base64,"
                    + java.util.Base64.getEncoder().encodeToString(png) + "\"}"));
            waitFor(() -> ("javascript:callBack({\"callBackId\":\"c2\",\"widgetId\":\"w2\",\"code\":\"1\",\"result\":\"图片保存成功\"})")
                    .equals(shadowOf(web).getLastEvaluatedJavascript()));
            fromPage(() -> util.showCapture("{\"callBackId\":\"c3\",\"widgetId\":\"w3\"}"));
            // The capture dialog is found by its 拍照 entry, which is then pressed.
            clickText(dialogWith("拍照"), "拍照");
            // Only the prefix is compared, because the result carries the photo's Base64, which
            // the test does not fix.
            waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                    .startsWith("javascript:callBack({\"callBackId\":\"c3\",\"widgetId\":\"w3\",\"code\":\"1\",\"result\":\""));
        } finally {
            System.clearProperty("stub.scanner.image");
            System.clearProperty("stub.camera.image");
        }
    }
}
