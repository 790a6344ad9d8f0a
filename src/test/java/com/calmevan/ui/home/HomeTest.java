/*
 * These tests drive the main screen under Robolectric against the fake server from AppTest. Each
 * test logs a seeded user in through LoginHelper, builds MainActivity, and waits on the server's
 * shared state or the OkHttp dispatcher before it checks tabs, dashboard figures, dialogs and
 * started intents. Login must finish before the activity is built, which is why main and
 * mainScreen wait on the callback first. Tests that edit records in server.state() set them back
 * in finally blocks, because that state carries over to later tests.
 */
package com.calmevan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.http.ApiClient;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.ui.auth.IdentityPhotoUploadActivity;
import com.calmevan.ui.customservice.CustomServiceActivity;
import com.calmevan.ui.finance.FinanceServiceActivity;
import com.calmevan.ui.home.fragment.IndexFragment;
import com.calmevan.ui.home.fragment.ShoppingMallWebFragment;
import com.calmevan.ui.home.fragment.UserFragment;
import com.calmevan.ui.income.MyIncomeActivity;
import com.calmevan.ui.level.BuyLevelActivity;
import com.calmevan.ui.manager.BusinessManagerActivty;
import com.calmevan.ui.news.NewsListActivity;
import com.calmevan.ui.payment.PaymentActivity;
import com.calmevan.ui.profit.ProfitActivity;
import com.calmevan.ui.profit.ProfitDetailActivity;
import com.calmevan.ui.share.ShareToFriendActivity;
import com.calmevan.util.LoginHelper;
import com.calmevan.web.PageFlowActivity;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    /** Logs the user in as the login screen does, then opens the main screen. */
    public static MainActivity main(String user, String password) {
        // A one-element array lets the callback write its result back, since a Java lambda can
        // only capture effectively final locals. The flag stays false if login reports failure, so
        // waitFor keeps waiting.
        boolean[] done = new boolean[1];
        // The callback is a Kotlin function type returning Unit, so the Java lambda must hand back
        // Unit.INSTANCE.
        LoginHelper.INSTANCE.login(user, password, (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Collects the shop web fragments in fragment-manager order. The tests read index 0 as the
     * ShopUrl page and index 1 as the MyShopUrl page.
     */
    private static List<ShoppingMallWebFragment> webTabs(MainActivity main) {
        List<ShoppingMallWebFragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ShoppingMallWebFragment) tabs.add((ShoppingMallWebFragment) f);
        return tabs;
    }

    private static String loaded(ShoppingMallWebFragment tab) {
        // The shadow WebView records every loadUrl call, javascript: URLs included, so tests see
        // both page loads and script calls into the page here.
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    private String shopUrl(String key) {
        // Reads the named URL template from the server state and puts 1, the seeded user's id, in
        // place of {id}. For example, a template ending in id={id} becomes one ending in id=1.
        return server.state().shop.get(key).getAsString().replace("{id}", "1");
    }

    private static String text(View root, int id) {
        // The cast is unchecked: an id that is missing from root, or is not a TextView, throws
        // instead of returning text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void getShopBuildsTheFourTabsAndBackGoesThroughThePageThenExitsOnTheSecondPress() {
        MainActivity main = main("13800000000", "123456");
        fragment(main, IndexFragment.class);
        fragment(main, UserFragment.class);
        List<ShoppingMallWebFragment> web = webTabs(main);
        // Index 0 and 1 must carry the two templates from the shop data, which shows the tabs were
        // built from the server's answer.
        assertEquals(shopUrl("ShopUrl"), web.get(0).getUrl());
        assertEquals(shopUrl("MyShopUrl"), web.get(1).getUrl());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.tabBarGroup)).getChildCount());

        // Opening the shop tab hides the tab bar, as asserted next, so the page has the full
        // screen.
        main.findViewById(R.id.tab_shop).performClick();
        waitFor(() -> shopUrl("ShopUrl").equals(loaded(web.get(0))));
        assertEquals(View.GONE, main.findViewById(R.id.tabBarContainer).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the WebView reports that it can go back, the activity consumes the back key and
        // calls the page's own goBack script rather than the WebView history.
        shadowOf(web.get(0).getWebView()).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        waitFor(() -> "javascript:goBack()".equals(loaded(web.get(0))));
        // Once the page cannot go back, the first press only shows the press-again toast and keeps
        // the activity open. A second press then finishes it.
        shadowOf(web.get(0).getWebView()).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** The main screen of the seeded user, once its requests are answered. */
    private static ActivityController<MainActivity> mainScreen() {
        // Performs the same login as main(), but returns the controller so tests can recreate the
        // activity.
        boolean[] done = new boolean[1];
        LoginHelper.INSTANCE.login("13800000000", "123456", (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        fragment(screen.get(), UserFragment.class);
        okhttp3.Dispatcher http = ApiClient.Companion.getInstance().getOkHttpClient().dispatcher();
        // Waits until no call is running or queued, so recreate() does not race responses that are
        // still meant for the first instance.
        waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
        return screen;
    }

    @Test
    public void afterRecreationTheTabsSwitchTheRestoredFragments() {
        ActivityController<MainActivity> screen = mainScreen();
        screen.get().findViewById(R.id.tab_mine).performClick();
        // recreate() destroys the activity and rebuilds it from saved state. The fragment manager
        // then restores the old fragments, and the tab clicks must show and hide those restored
        // instances.
        MainActivity main = screen.recreate().get();
        UserFragment mine = fragment(main, UserFragment.class);
        main.findViewById(R.id.tab_main).performClick();
        // The mine tab was selected before recreation. Switching to main must show the index
        // fragment and hide the restored user fragment.
        waitFor(() -> fragment(main, IndexFragment.class).isVisible() && mine.isHidden());
        main.findViewById(R.id.tab_shop).performClick();
        waitFor(() -> webTabs(main).get(0).isVisible() && fragment(main, IndexFragment.class).isHidden());
    }

    @Test
    public void aRecreatedShopTabStillLoadsTheShop() {
        ActivityController<MainActivity> screen = mainScreen();
        screen.get().findViewById(R.id.tab_shop).performClick();
        MainActivity main = screen.recreate().get();
        fragment(main, ShoppingMallWebFragment.class);
        ShoppingMallWebFragment shop = webTabs(main).get(0);
        waitFor(() -> shopUrl("ShopUrl").equals(loaded(shop)));
        // The restored fragment must refer to the new activity, not the destroyed one.
        assertEquals(main, shop.getMainActivity());
    }

    @Test
    public void withTheShopSwitchOnTheShopOpensWithoutTheTabBar() {
        JsonObject user = server.state().user("13800000000");
        // Edits the seeded user's record in shared server state; the finally block sets it back to
        // off for later tests.
        user.addProperty("shopSwitch", "on");
        try {
            MainActivity main = main("13800000000", "123456");
            fragment(main, ShoppingMallWebFragment.class);
            ShoppingMallWebFragment shop = webTabs(main).get(0);
            waitFor(() -> shopUrl("ShopUrl").equals(loaded(shop)));
            assertTrue(shop.isVisible());
            assertEquals(View.GONE, main.findViewById(R.id.tabBarContainer).getVisibility());
        } finally {
            user.addProperty("shopSwitch", "off");
        }
    }

    @Test
    public void theDashboardShowsTheServersFiguresTheNewsAndTheBanner() {
        MainActivity main = main("13800000000", "123456");
        View v = fragment(main, IndexFragment.class).getView();
        // What GetIndexInfo computes from the server's records for user 1.
        String today = LocalDate.now().toString();
        double total = 0;
        for (JsonObject p : server.state().profits)
            if (p.get("user_id").getAsString().equals("1")) total += Double.parseDouble(p.get("amount").getAsString());
        int lowerToday = 0;
        for (JsonObject u : server.state().users)
            if (u.has("parent_id") && u.get("parent_id").getAsString().equals("1") && u.get("reg_time").getAsString().startsWith(today)) lowerToday++;
        // Rounds to two places. A total of 12.345 becomes Math.round(1234.5) = 1235, then 12.35. A
        // whole total prints as a double, e.g. 100.0.
        String income = "累积收益 " + Math.round(total * 100) / 100.0 + " 元", open = "今日开户 " + lowerToday + " 位";
        waitFor(() -> text(v, R.id.text_accumulated_income).equals(income) && text(v, R.id.text_today_open).equals(open));
        assertEquals("张三(合作机构)", text(v, R.id.tv_username));
        // Every news item is unread on a fresh install; the popup news is shown once.
        waitFor(() -> text(v, R.id.tv_newsNum).equals(String.valueOf(server.state().news.size())));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_newsNum).getVisibility());
        // The popup news dialog must be dismissed so it does not sit over the banner click below.
        clickText(dialogWith("系统升级通知"), "确定");

        // The banner's first child is its pager; pages are added only after the ads arrive, hence
        // the wait.
        ViewGroup pager = (ViewGroup) ((ViewGroup) v.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent page = nextStarted(main);
        assertEquals(PageFlowActivity.class.getName(), page.getComponent().getClassName());
        // Clicking the first page opens the first ad's link in PageFlowActivity under the
        // loaded_url extra.
        assertEquals(server.state().ads.get(0).get("urlLink").getAsString(), page.getStringExtra("loaded_url"));
    }

    @Test
    public void withNoPopupNewsTheDashboardOpensWithoutADialog() {
        JsonObject news = server.state().news.get(0);
        // Turns popup off on the first news item only; finally turns it back on.
        news.addProperty("popup", false);
        try {
            MainActivity main = main("13800000000", "123456");
            fragment(main, IndexFragment.class);
            okhttp3.Dispatcher http = ApiClient.Companion.getInstance().getOkHttpClient().dispatcher();
            waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
            // The wait starts after all requests are done, so a dialog shown by a late response
            // would still be caught.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            news.addProperty("popup", true);
        }
    }

    @Test
    public void anUnverifiedUserIsSentToTheIdentityUpload() {
        // The second seeded user is not verified, so a dialog offers the identity upload.
        MainActivity main = main("13900000000", "654321");
        clickText(dialogWith("用户未审核，暂时不能使用"), "去认证");
        assertEquals(IdentityPhotoUploadActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = main("13800000000", "123456");
        View v = fragment(main, IndexFragment.class).getView();
        // Each row pairs a clickable view id with the activity its click must start.
        Object[][] tiles = {
                {R.id.index_payment_c, PaymentActivity.class}, {R.id.con_2, MyIncomeActivity.class},
                {R.id.con_3, BuyLevelActivity.class}, {R.id.con_4, CustomServiceActivity.class},
                {R.id.con_5, FinanceServiceActivity.class}, {R.id.con_6, ShareToFriendActivity.class},
                {R.id.iv_news, NewsListActivity.class}, {R.id.text_accumulated_income, ProfitActivity.class},
                {R.id.text_transaction_query, ProfitActivity.class}, {R.id.text_history_income, ProfitDetailActivity.class},
                {R.id.text_today_open, BusinessManagerActivty.class}};
        for (Object[] tile : tiles) {
            click(v, (Integer) tile[0]);
            // Each intent is checked right after its own click, so one tile's intent cannot be
            // credited to another.
            Intent next = nextStarted(main);
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // Two entries open ProfitActivity: the type extra must be 1 for the transaction query
            // and 0 for accumulated income. The default of -1 makes a missing extra fail.
            if (tile[1] == ProfitActivity.class)
                assertEquals(tile[0].equals(R.id.text_transaction_query) ? 1 : 0, next.getIntExtra("type", -1));
        }
    }
}
