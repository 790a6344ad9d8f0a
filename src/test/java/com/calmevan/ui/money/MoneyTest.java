/*
 * Tests the money screens against the stub server: income accounts, withdrawal through the PIN
 * pad, profit lists with date filters, finance tiles, merchant management and buying a level.
 * Activities started by a click are not launched. The tests take each intent with nextStarted,
 * build the target themselves, and hand results back with receiveResult. Fields changed on the
 * live server JSON are restored in finally blocks, so every test starts from the seed.
 */
package com.calmevan.ui.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.keyboard.InputPinpadDialog;
import com.calmevan.ui.finance.FinanceServiceActivity;
import com.calmevan.ui.income.MyIncomeActivity;
import com.calmevan.ui.level.BuyLevelActivity;
import com.calmevan.ui.level.BuyLevelFragment;
import com.calmevan.ui.manager.BusinessManagerActivty;
import com.calmevan.ui.myinfo.MyBaseInfoActivity;
import com.calmevan.ui.profit.ProfitActivity;
import com.calmevan.ui.profit.ProfitDetailActivity;
import com.calmevan.ui.withdraw.WithdrawCashActivity;
import com.calmevan.ui.withdraw.success.WithDrawCashSuccessActivity;
import com.calmevan.util.LoginHelper;
import com.calmevan.web.PageFlowActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My income, withdraw with the PIN pad, profits, finance tiles, merchant management and levels. */
public class MoneyTest extends AppTest {

    /**
     * Blocks until the fixed seed user is logged in. A failed login leaves the flag false, so the
     * wait never sees it set.
     */
    private void login() {
        boolean[] done = new boolean[1];
        LoginHelper.INSTANCE.login("13800000000", "123456", (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
    }

    /** The logged-in user's account on the server ("1" 分润, "2" 店铺收入). */
    private JsonObject account(String id) {
        // Scans the seed user's "accounts" array for a matching id. A miss throws an
        // AssertionError naming the id instead of returning null.
        for (com.google.gson.JsonElement e : server.state().user("1").getAsJsonArray("accounts"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new AssertionError("no account " + id);
    }

    /**
     * Casts the view to TextView, so a view of another kind fails with a ClassCastException.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has laid out more than index children. getChildAt counts views on
     * screen, so it equals the adapter position only while the list is unscrolled.
     */
    private static View row(Activity a, int list, int index) {
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.getChildCount() > index);
        return rv.getChildAt(index);
    }

    /** Picks a date in the date dialog the view opens, or "清除" when year is 0. */
    private static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a.getWindow().getDecorView(), id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass a 1-based month, while DatePickerDialog counts from 0. For example, (2024,
        // 3, 4) becomes updateDate(2024, 2, 4), which is March 4. A year of 0 skips the update and
        // presses the negative button instead.
        if (year > 0) d.updateDate(year, month - 1, day);
        d.getButton(year > 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted on the main looper, so the screen has reacted to the picked date
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pageUrl(Intent page) {
        assertEquals(PageFlowActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("loaded_url");
    }

    @Test
    public void myIncomeListsTheAccountsAndOpensWithdrawOnlyWhereEnabled() {
        login();
        JsonObject shop = account("2");
        String keep = shop.get("balance").getAsString();
        // Zeroes the shop account's balance for this test. Its row is then expected to hide btn1,
        // and the finally block restores the balance.
        shop.addProperty("balance", "0.00");
        try {
            MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
            View profit = row(income, R.id.lv_myincome, 0), store = row(income, R.id.lv_myincome, 1);
            assertEquals("分润", ((TextView) profit.findViewById(R.id.incom_item_text)).getText().toString());
            String balance = account("1").get("balance").getAsString();
            assertEquals(balance, ((TextView) profit.findViewById(R.id.balance)).getText().toString());
            assertEquals("店铺收入", ((TextView) store.findViewById(R.id.incom_item_text)).getText().toString());
            assertEquals(View.GONE, store.findViewById(R.id.btn1).getVisibility());

            profit.findViewById(R.id.btn1).performClick();
            Intent withdraw = nextStarted(income);
            assertEquals(WithdrawCashActivity.class.getName(), withdraw.getComponent().getClassName());
            // The withdraw intent carries the account id and the balance as strings, exactly as
            // the server holds them.
            assertEquals("1", withdraw.getStringExtra("id"));
            assertEquals(balance, withdraw.getStringExtra("MONEY_COUNT"));

            click(income.getWindow().getDecorView(), R.id.btn_modifyPassWord);
            assertEquals(MyBaseInfoActivity.class.getName(), nextStarted(income).getComponent().getClassName());
        } finally {
            shop.addProperty("balance", keep);
        }
    }

    /** Types the digits on the pad's number keyboard. */
    private static void type(InputPinpadDialog pad, String digits) {
        // Searches every row of the number keyboard for a child whose text is the digit. It
        // assumes each row is a ViewGroup of TextViews, and a digit with no key leaves key null.
        ViewGroup keyboard = pad.findViewById(R.id.key_board_number);
        for (char c : digits.toCharArray()) {
            View key = null;
            // The outer loop stops at the first row with a match. Within that row, a later match
            // would replace an earlier one.
            for (int r = 0; r < keyboard.getChildCount() && key == null; r++) {
                ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++)
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(c))) key = row.getChildAt(k);
            }
            key.performClick();
            // Idles after each key so the pad handles one digit before the next is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pinPadKeepsTheTypedDigitsInItsField() {
        InputPinpadDialog pad = Robolectric.buildActivity(InputPinpadDialog.class).setup().get();
        type(pad, "12");
        assertEquals("12", ((EditText) pad.findViewById(R.id.et_pin)).getText().toString());
    }

    /** Taps 转出 on the withdraw screen, opens the pad it asks for, types the PIN, and hands the pad's answer back. */
    private static void withdrawWithPin(WithdrawCashActivity w, String pin) {
        click(w.getWindow().getDecorView(), R.id.btn_zhuanchu);
        Intent ask = nextStarted(w);
        assertEquals(InputPinpadDialog.class.getName(), ask.getComponent().getClassName());
        InputPinpadDialog pad = Robolectric.buildActivity(InputPinpadDialog.class, ask).setup().get();
        // The helper expects the caller to have entered 50 as the amount, which the pad shows as
        // "￥50.00".
        assertEquals("￥50.00", shown(pad, R.id.tv_amount));
        type(pad, pin);
        assertTrue(pad.isFinishing());
        // The pad reports a PIN with result code 1 and the digits in the "pin" extra.
        assertEquals(1, shadowOf(pad).getResultCode());
        assertEquals(pin, shadowOf(pad).getResultIntent().getStringExtra("pin"));
        // The pad and the withdraw screen were built separately, so the result is delivered by
        // hand.
        shadowOf(w).receiveResult(ask, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    @Test
    public void withdrawTakesTheAmountAndPinThenDeductsTheBalance() {
        login();
        JsonObject account = account("1");
        String keep = account.get("balance").getAsString();
        try {
            // Builds the same extras that MyIncomeActivity puts on the intent when its withdraw
            // button is clicked.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), WithdrawCashActivity.class)
                    .putExtra("id", "1").putExtra("MONEY_COUNT", keep);
            // Builds the income screen first, so the test can later check that finishing the
            // withdrawal leaves it open.
            MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
            WithdrawCashActivity w = Robolectric.buildActivity(WithdrawCashActivity.class, start).setup().get();
            waitForText(w, "实时到账");
            assertTrue(text(w).contains(server.state().prompt));
            assertEquals(keep, shown(w, R.id.tv_yu_e));
            JsonObject user = server.state().user("1");
            String card = user.get("card_number").getAsString();
            // Masks the card as "*" plus its last four digits. For example, a card ending in 6789
            // shows "*6789".
            card = "*" + card.substring(card.length() - 4);
            assertEquals(card, shown(w, R.id.tv_bankcode));

            click(w.getWindow().getDecorView(), R.id.btn_zhuanchu);
            // An empty amount stops at a toast, and no pad is started.
            assertEquals("金额不能为空", latestToast());
            assertNull(shadowOf(w).getNextStartedActivity());

            ((EditText) w.findViewById(R.id.et_zhuanchujine)).setText("50");
            // Closing the pad gives no PIN back.
            click(w.getWindow().getDecorView(), R.id.btn_zhuanchu);
            InputPinpadDialog closed = Robolectric.buildActivity(InputPinpadDialog.class, nextStarted(w)).setup().get();
            click(closed.getWindow().getDecorView(), R.id.iv_close);
            assertTrue(closed.isFinishing());
            // Closing the pad must not return code 1, so no result is handed back to the withdraw
            // screen.
            assertNotEquals(1, shadowOf(closed).getResultCode());

            withdrawWithPin(w, "123456");
            // The test assumes "123456" differs from the seeded pay_password. The error dialog
            // appears and the balance stays unchanged.
            dialogWith("支付密码错误");
            assertEquals(keep, account.get("balance").getAsString());

            click(w.getWindow().getDecorView(), R.id.btn_zhuanchu);
            // Feeds a code-1 result with an empty PIN without building the pad, to reach the
            // empty-PIN check.
            shadowOf(w).receiveResult(nextStarted(w), 1, new Intent().putExtra("pin", ""));
            assertEquals("支付密码不能为空", latestToast());

            withdrawWithPin(w, user.get("pay_password").getAsString());
            Intent success = nextStarted(w);
            assertEquals(WithDrawCashSuccessActivity.class.getName(), success.getComponent().getClassName());
            // The 0.001 tolerance absorbs double rounding. For example, a balance of "120.50" must
            // become 70.50.
            assertEquals(Double.parseDouble(keep) - 50, Double.parseDouble(account.get("balance").getAsString()), 0.001);
            WithDrawCashSuccessActivity done = Robolectric.buildActivity(WithDrawCashSuccessActivity.class, success).setup().get();
            // The success screen shows the amount without decimals, unlike the pad's "￥50.00".
            assertEquals("￥50", shown(done, R.id.tv_money));
            assertTrue(shown(done, R.id.tv_bankCardCode).endsWith(card));
            // 完成 goes back to my income.
            click(done.getWindow().getDecorView(), R.id.btn_success);
            // 完成 finishes both the success screen and the withdraw screen.
            assertTrue(done.isFinishing() && w.isFinishing());
            assertFalse(income.isFinishing());
        } finally {
            account.addProperty("balance", keep);
        }
    }

    @Test
    public void accumulatedProfitShowsBothTabsAndFiltersByDate() {
        login();
        ProfitActivity p = Robolectric.buildActivity(ProfitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfitActivity.class).putExtra("type", 0)).setup().get();
        assertTrue(text(p).contains("累积收益"));
        RecyclerView rows = p.findViewById(R.id.lv_jiaoyimingxi);
        assertEquals("团队收益", ((TextView) row(p, R.id.lv_jiaoyimingxi, 0).findViewById(R.id.tv_title)).getText().toString());

        // Up to 2024-03-04 the team tab has the seed profit of 1.00 on an order of 1000.00.
        pickDate(p, R.id.tv_shaixuan2, 2024, 3, 4);
        // Waits for both the total and the row count, because both change only once the filtered
        // load has returned.
        waitFor(() -> shown(p, R.id.tv_zongshouyi).equals("1.00") && rows.getChildCount() == 1);
        assertEquals("1000.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_orderAmount)).getText().toString());

        // The other tab loads with the same range: no personal profit before 2024-03-05.
        click(p.getWindow().getDecorView(), R.id.rb_busnessTrade);
        waitFor(() -> shown(p, R.id.tv_zongshouyi).equals("0.00") && rows.getChildCount() == 0);

        // Year 0 clears the end date. The label falls back to its placeholder, and the current tab
        // shows profits again.
        pickDate(p, R.id.tv_shaixuan2, 0, 0, 0);
        assertEquals("结束日期", shown(p, R.id.tv_shaixuan2));
        assertEquals("分润收益", ((TextView) row(p, R.id.lv_jiaoyimingxi, 0).findViewById(R.id.tv_title)).getText().toString());
        assertNotEquals("0.00", shown(p, R.id.tv_zongshouyi));
    }

    @Test
    public void transactionQueryListsTheTeamOrders() {
        login();
        ProfitActivity p = Robolectric.buildActivity(ProfitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfitActivity.class).putExtra("type", 1)).setup().get();
        assertTrue(text(p).contains("交易查询"));
        // The child merchant's seed order: 1000.00 paid, 994.00 after the fee.
        waitForText(p, "994.00");
        assertTrue(text(p).contains("1000.00"));
    }

    @Test
    public void profitDetailListsTheProfitsAndFiltersByDate() {
        login();
        ProfitDetailActivity p = Robolectric.buildActivity(ProfitDetailActivity.class).setup().get();
        // Unfiltered, the list holds both seeded profits, dated March 2 and March 5.
        waitForText(p, "2024-03-05 12:00:00");
        assertTrue(text(p).contains("2024-03-02 10:00:00"));

        pickDate(p, R.id.tv_shaixuan2, 2024, 3, 4);
        waitFor(() -> shown(p, R.id.tv_zongshouyi).equals("1.00"));
        // The filter label shows the date without zero padding, unlike the list's timestamps.
        assertEquals("2024-3-4", shown(p, R.id.tv_shaixuan2));
        assertFalse(text(p).contains("2024-03-05 12:00:00"));

        pickDate(p, R.id.tv_shaixuan2, 0, 0, 0);
        waitForText(p, "2024-03-05 12:00:00");
    }

    @Test
    public void financeTilesOpenTheirPages() {
        login();
        // Waits for the page's tile text before clicking, so the tiles are bound.
        FinanceServiceActivity f = Robolectric.buildActivity(FinanceServiceActivity.class).setup().get();
        waitForText(f, "敬请期待");
        assertEquals("信用贷款", shown(f, R.id.text_1));
        click(f.getWindow().getDecorView(), R.id.index_payment_c);
        assertEquals("http://www.app-home.example/finance/loan.aspx", pageUrl(nextStarted(f)));
        click(f.getWindow().getDecorView(), R.id.con_2);
        assertEquals("http://www.app-home.example/finance/card.aspx", pageUrl(nextStarted(f)));
        // The third tile has no page.
        click(f.getWindow().getDecorView(), R.id.con_3);
        // Nothing is queued after the third tile, so null proves it starts no page.
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void merchantManagementListsTheGroupsMerchantsAndDialsThem() {
        login();
        JsonObject merchant = server.state().user("2");
        String name = merchant.get("nick_name").getAsString();
        // Gives the merchant a nick name that is a phone number. The list shows it, and the dial
        // intent must carry it as a tel: URI.
        merchant.addProperty("nick_name", "13900000000");
        try {
            BusinessManagerActivty m = Robolectric.buildActivity(BusinessManagerActivty.class).setup().get();
            waitForText(m, "13900000000");
            assertTrue(text(m).contains("待验证"));
            assertTrue(text(m).contains("特级代理"));

            LinearLayout menu = m.findViewById(R.id.ll_leftMenu);
            menu.getChildAt(4).performClick(); // 特级代理: no such merchant
            // Waits until no shown dialog is still showing. noneMatch is true for an empty list,
            // so this passes at once if no dialog ever appeared.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
            assertFalse(text(m).contains("13900000000"));
            menu.getChildAt(1).performClick(); // 普通微店
            // The row is looked up after switching to 普通微店, so the merchant is listed again.
            row(m, R.id.lv_rightContent, 0).findViewById(R.id.tv_title).performClick();
            Intent dial = nextStarted(m);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13900000000", dial.getDataString());
        } finally {
            merchant.addProperty("nick_name", name);
        }
    }

    /** The level page of the given tab title. */
    private static View levelPage(BuyLevelActivity a, String title) {
        // Searches the fragments again on every poll, because the pager creates pages lazily. A
        // page counts only when it has a view whose tv_content equals the title.
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof BuyLevelFragment && f.getView() != null
                        && ((TextView) f.getView().findViewById(R.id.tv_content)).getText().toString().equals(title)) found[0] = f.getView();
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void buyLevelShowsTheRatesOfEachLevelAndOpensTheUpgradePage() {
        login();
        BuyLevelActivity a = Robolectric.buildActivity(BuyLevelActivity.class).setup().get();
        assertEquals(server.state().user("1").get("nick_name").getAsString(), shown(a, R.id.text_userName));
        assertEquals("合作机构", shown(a, R.id.text_levelName));
        View page = levelPage(a, "合作机构");
        // The pager opens on item 1, the page of the user's own level.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.buyLevel_pager)).getCurrentItem());
        assertEquals(4, ((android.support.design.widget.TabLayout) a.findViewById(R.id.buyLevel_tabLayout)).getTabCount());
        waitForText(a, "0.55%");
        click(page, R.id.btn_levelUp);
        // The upgrade page's URL carries the logged-in user's id.
        assertEquals("http://www.shop.example/web/RBRecharge.aspx?userID=1", pageUrl(nextStarted(a)));

        // The top level has nothing to upgrade to.
        JsonObject user = server.state().user("1");
        // Logs in again after setting group_id to 2, so the session picks up the top level.
        user.addProperty("group_id", 2);
        try {
            login();
            BuyLevelActivity top = Robolectric.buildActivity(BuyLevelActivity.class).setup().get();
            assertEquals("特级代理", shown(top, R.id.text_levelName));
            assertEquals(View.GONE, levelPage(top, "特级代理").findViewById(R.id.btn_levelUp).getVisibility());
        } finally {
            // Writes back 4 rather than a saved value, which assumes 4 is the seeded group.
            user.addProperty("group_id", 4);
        }
    }

    @Test
    public void buyLevelKeepsItsRatesWhenTheScreenIsRecreated() {
        login();
        ActivityController<BuyLevelActivity> c = Robolectric.buildActivity(BuyLevelActivity.class).setup();
        levelPage(c.get(), "合作机构");
        // recreate() destroys the activity and rebuilds it from its saved state. The restored page
        // must still find its title and load its rate.
        BuyLevelActivity again = c.recreate().get();
        levelPage(again, "合作机构");
        waitForText(again, "0.55%");
    }
}
