/*
 * Exercises the payment screen under Robolectric against the shared test server, using the seeded
 * verified user and card 6225880000000001. The helpers chain together: start logs in and builds
 * the activity, open waits for the channel list, pay selects a channel, types on the app's own
 * keyboard and taps pay, and cards goes on through the confirm page to the card selection. pageUrl
 * reads the URL handed to the web page flow. Most waits advance the main looper in 50 ms steps so
 * posted UI work runs between polls, and tests that change server state put it back in a finally
 * block.
 */
package com.calmevan.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.http.ApiClient;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.ui.dialog.VipChannelDialogFragment;
import com.calmevan.ui.keyboard.XinYeKeyBoardView;
import com.calmevan.ui.payment.fragment.BankCardDetailFragment;
import com.calmevan.ui.payment.fragment.BankCardListFragment;
import com.calmevan.ui.payment.fragment.BindCardFragment;
import com.calmevan.ui.payment.fragment.PaymentConfirmFragment;
import com.calmevan.ui.payment.fragment.PaymentSmsCodeFragment;
import com.calmevan.ui.payment.fragment.PaymentSmsCodeResultFragment;
import com.calmevan.ui.payment.fragment.SelectCardFragment;
import com.calmevan.ui.payment.fragment.VipShareFragment;
import com.calmevan.util.InputValidator;
import com.calmevan.util.LoginHelper;
import com.calmevan.web.IPageFlow;
import com.calmevan.web.PageFlowActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yzq.zxinglibrary.android.CaptureActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import okhttp3.Dispatcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A tall screen, so that every channel and card row is laid out. */
@Config(qualifiers = "w400dp-h900dp")
public class PaymentTest extends AppTest {
    private static final String HOME = "http://www.app-home.example";
    /**
     * Holds the generated QR image for the scan test and is deleted after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Logs the verified user in and opens the payment screen as the home page does. */
    private static PaymentActivity start() {
        boolean[] done = new boolean[1];
        // The callback must return kotlin.Unit because it stands for a Kotlin function type, and
        // the one-element array lets the lambda record success for the poll below.
        LoginHelper.INSTANCE.login("13800000000", "123456", (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
        return Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    /** Opens the payment screen and waits for the channels. */
    private PaymentActivity open() {
        PaymentActivity a = start();
        RecyclerView channels = a.findViewById(R.id.lv_type);
        // Channels arrive asynchronously, so each poll runs 50 ms of main-looper work. The list is
        // ready once it shows one row per seeded channel.
        waitFor(() -> { idle(50); return channels.getChildCount() == server.state().channels.size(); });
        return a;
    }

    private static void idle(long ms) {
        // Advances Robolectric's paused main looper by the given time, running every task and
        // animation frame that falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown row of the list whose view textId reads text. */
    private static View row(View root, int listId, int textId, String text) {
        RecyclerView list = root.findViewById(listId);
        View[] found = new View[1];
        waitFor(() -> {
            idle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                // Matches the whole text of the row's view and returns the first row that matches;
                // rows not yet laid out are found on a later poll.
                if (text.contentEquals(((TextView) r.findViewById(textId)).getText())) { found[0] = r; return true; }
            }
            return false;
        });
        return found[0];
    }

    private static void tap(View v) {
        v.performClick();
        idle(50);
    }

    /** Taps the amount field and types the keys on the app's keyboard ('x' = the delete key). */
    private static void type(PaymentActivity a, String keys) {
        tap(a.findViewById(R.id.et_how_much));
        XinYeKeyBoardView kb = a.findViewById(R.id.keyboard);
        for (char c : keys.toCharArray()) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : kb.getKeyboard().getKeys()) {
                // For 'x' the delete key is matched by its code; otherwise it is the key whose
                // label is exactly the character. With no break, the last match wins.
                if (c == 'x' ? k.codes[0] == Keyboard.KEYCODE_DELETE : k.label != null && k.label.toString().equals(String.valueOf(c))) key = k;
            }
            // Fails at once on a character the keyboard lacks instead of silently typing nothing.
            if (key == null) throw new AssertionError("no key " + c);
            // Sends the key's primary code and code array straight to the keyboard view's onKey,
            // without any touch events.
            kb.onKey(key.codes[0], key.codes);
        }
    }

    /** Picks the channel, types the amount and taps the pay button. */
    private static void pay(PaymentActivity a, String channel, String amount) {
        tap(row(a.getWindow().getDecorView(), R.id.lv_type, R.id.name, channel));
        type(a, amount);
        tap(a.findViewById(R.id.btn_recharge));
    }

    /** Orders through the confirm page on to the card selection showing the user's seeded card. */
    private static SelectCardFragment cards(PaymentActivity a, String channel, String amount) {
        pay(a, channel, amount);
        // The confirm page's pay button leads on to the card selection for a card channel.
        tap(fragment(a, PaymentConfirmFragment.class).getView().findViewById(R.id.btn_pay));
        SelectCardFragment select = fragment(a, SelectCardFragment.class);
        // Only waits until the seeded card row is shown; the row itself is not needed here.
        row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001");
        return select;
    }

    private static String pageUrl(Activity a) {
        // Takes the next activity the screen started and requires it to be the web page flow.
        Intent page = nextStarted(a);
        assertEquals(PageFlowActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(IPageFlow.EXTRA_URL);
    }

    private JsonObject channel(String id) {
        // Looks a channel up by id in the server's live state, so changing the returned object
        // changes what the server serves.
        for (JsonObject c : server.state().channels) if (c.get("id").getAsString().equals(id)) return c;
        throw new AssertionError("no channel " + id);
    }

    @Test
    public void channelsLoadWithTheFirstSelectedAndATapSelectsAnother() {
        PaymentActivity a = open();
        View root = a.getWindow().getDecorView();
        TextView remark = a.findViewById(R.id.text_ps);
        assertEquals("短信验证后支付，T+0到账", remark.getText().toString());
        // The first channel is selected on load, and the selected state of its check mark is what
        // shows it.
        assertTrue(row(root, R.id.lv_type, R.id.name, "快捷支付").findViewById(R.id.iv_checked).isSelected());
        tap(row(root, R.id.lv_type, R.id.name, "收银台"));
        assertEquals("网页收银台支付", remark.getText().toString());
        assertTrue(row(root, R.id.lv_type, R.id.name, "收银台").findViewById(R.id.iv_checked).isSelected());
        assertFalse(row(root, R.id.lv_type, R.id.name, "快捷支付").findViewById(R.id.iv_checked).isSelected());
    }

    @Test
    public void amountKeyboardSlidesUpTypesTheAmountAndBackClosesOnlyIt() {
        PaymentActivity a = open();
        tap(a.findViewById(R.id.btn_recharge));
        // Tapping pay with no amount shows this toast.
        assertEquals("请输入金额", latestToast());
        type(a, "12.5");
        assertEquals("12.5", ((EditText) a.findViewById(R.id.et_how_much)).getText().toString());
        View keyboard = a.findViewById(R.id.collectMoney_keyboard);
        // Lets the slide-up animation finish; at translation 0 the keyboard sits fully in view.
        idle(500);
        assertEquals(0f, keyboard.getTranslationY(), 0f);
        a.onBackPressed();
        idle(500);
        assertFalse(a.isFinishing());
        // The first back only slides the keyboard down by its own height, out of view, and keeps
        // the screen open. The height check keeps a zero-height view from passing trivially.
        assertEquals(keyboard.getHeight(), keyboard.getTranslationY(), 0f);
        assertTrue(keyboard.getHeight() > 0);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void onAShortScreenTheAmountKeyboardLiftsThePageJustAboveTheField() {
        PaymentActivity a = start();
        // Waits for the channel remark instead of the channel rows, which need not all fit on this
        // short screen.
        waitFor(() -> ((TextView) a.findViewById(R.id.text_ps)).length() > 0);
        EditText amount = a.findViewById(R.id.et_how_much);
        tap(amount);
        idle(500);
        int[] field = new int[2], keyboard = new int[2];
        amount.getLocationOnScreen(field);
        a.findViewById(R.id.collectMoney_keyboard).getLocationOnScreen(keyboard);
        // A negative translation shows the page was moved up to make room for the keyboard.
        assertTrue(a.findViewById(R.id.payment_container).getTranslationY() < 0);
        // The keyboard's top must sit 44 dp below the amount field's bottom, converted with the
        // screen density and rounded; at density 2.0 that gap is 88 pixels.
        assertEquals(keyboard[1], field[1] + amount.getHeight() + Math.round(44 * a.getResources().getDisplayMetrics().density));
    }

    @Test
    public void keyboardRulesAcceptOnlyInputThatCanStillBecomeValid() {
        InputValidator v = InputValidator.INSTANCE;
        // Partial amounts that can still be completed pass, such as 12. with at most 2 decimals. A
        // third decimal, a second point or a leading point is refused.
        assertTrue(v.isDecimalInput("12.", 2) && v.isDecimalInput("12.34", 2));
        assertFalse(v.isDecimalInput("12.345", 2) || v.isDecimalInput("1.2.", 2) || v.isDecimalInput(".5", 2));
        // A ten-digit ID prefix and a full 18-character ID ending in X pass, while an X inside the
        // number or a 19th digit is refused.
        assertTrue(v.isIdCardInput("1101011990") && v.isIdCardInput("11010119900101123X"));
        assertFalse(v.isIdCardInput("1101X") || v.isIdCardInput("1101011990010112345"));
    }

    @Test
    public void scanToPayReadsTheCodeAndOpensThePayPageForANewOrder() throws Exception {
        // Encodes AUTH12345 as a 240 by 240 QR code and paints it pixel by pixel into a bitmap,
        // black for set modules.
        BitMatrix m = new QRCodeWriter().encode("AUTH12345", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File file = tmp.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) { qr.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // The scan in this test reads its image from the path in this property, and clearing it in
        // finally keeps other tests from seeing it.
        System.setProperty("stub.scanner.image", file.getPath());
        try {
            PaymentActivity a = open();
            pay(a, "扫码支付", "20");
            Intent scan = nextStarted(a);
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            // Only created; its result code and intent are then passed back to the payment screen
            // as if the scanner had returned.
            Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
            shadowOf(a).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            String url = pageUrl(a);
            // The scan page URL carries the new order number and the scanned auth code.
            assertTrue(url, url.matches(HOME + "/pay/scan.aspx\\?orderNo=\\d+&authcode=AUTH12345"));
            // Pulls the order number out with a capture group, so
            // ...?orderNo=123&authcode=AUTH12345 gives 123. The amount 20 is stored as 20.00.
            JsonObject order = server.state().order(url.replaceAll(".*orderNo=(\\d+).*", "$1"));
            assertEquals("20.00", order.get("money").getAsString());
        } finally {
            System.clearProperty("stub.scanner.image");
        }
    }

    @Test
    public void aCashierChannelOrdersThenOpensTheCashierPage() {
        PaymentActivity a = open();
        pay(a, "收银台", "30");
        String url = pageUrl(a);
        assertTrue(url, url.matches(HOME + "/pay/cashier.aspx\\?orderNo=\\d+"));
        // Everything through orderNo= is dropped, leaving the number, since the cashier URL has no
        // other parameter.
        JsonObject order = server.state().order(url.replaceAll(".*orderNo=", ""));
        assertEquals("30.00", order.get("money").getAsString());
        // The new order is still unpaid, status 0, as only the cashier page was opened.
        assertEquals("0", order.get("status").getAsString());
    }

    @Test
    public void aVipChannelOffersSharingAndSharesTheRegisterLink() {
        // Adds a copy of channel 3 under id 9 with its own name and next value, and the copy is
        // removed in finally. The order count is noted to show later that sharing placed no order.
        JsonObject vip = channel("3").deepCopy();
        vip.addProperty("id", "9");
        vip.addProperty("name", "VIP通道");
        vip.addProperty("next", "4");
        server.state().channels.add(vip);
        int orders = server.state().orders.size();
        try {
            PaymentActivity a = open();
            pay(a, "VIP通道", "30");
            VipChannelDialogFragment offer = fragment(a, VipChannelDialogFragment.class);
            assertTrue(((TextView) offer.getView().findViewById(R.id.text_vipDialog_content)).getText().toString()
                    .contains("分享给好友后即可使用VIP通道"));
            tap(offer.getView().findViewById(R.id.btn_vipDialog_submit));
            VipShareFragment share = fragment(a, VipShareFragment.class);
            assertEquals("分享到微信\n\n好友注册\n\n通道开通\n\n",
                    ((TextView) share.getView().findViewById(R.id.vipShare_remark)).getText().toString());
            tap(share.getView().findViewById(R.id.vipShare_submit));
            // The share button starts a chooser whose wrapped intent carries the register link for
            // the user's phone.
            Intent send = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Register.aspx?TelPhone=13800000000"));
            assertEquals(orders, server.state().orders.size());
        } finally {
            server.state().channels.remove(vip);
        }
    }

    @Test
    public void confirmOpensTheChannelsPayPageForTheOrder() {
        // Changes channel 3's next value so this flow reaches the confirm page; finally sets it
        // back to 1.
        channel("3").addProperty("next", "0");
        try {
            PaymentActivity a = open();
            pay(a, "收银台", "6000");
            // 6000 is above the limit, so a dialog names the allowed range and is dismissed.
            clickText(dialogWith("金额须在1.00-5000.00元之间"), "确定");
            // Two deletes turn the 6000 still in the field into 60, which the order records as
            // 60.00.
            type(a, "xx");
            tap(a.findViewById(R.id.btn_recharge));
            PaymentConfirmFragment confirm = fragment(a, PaymentConfirmFragment.class);
            View v = confirm.getView();
            assertEquals("0.35%", ((TextView) v.findViewById(R.id.tv_rate)).getText().toString());
            assertEquals("60.00", server.state().order(confirm.getOrderNo()).get("money").getAsString());
            tap(v.findViewById(R.id.btn_pay));
            assertEquals(HOME + "/pay/web.aspx?orderNo=" + confirm.getOrderNo(), pageUrl(a));
        } finally {
            channel("3").addProperty("next", "1");
        }
    }

    @Test
    public void smsPaySendsTheCodeCountsDownAndPaysWithTheRightCode() {
        PaymentActivity a = open();
        SelectCardFragment select = cards(a, "快捷支付", "50");
        tap(row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001"));
        View v = fragment(a, PaymentSmsCodeFragment.class).getView();
        TextView get = v.findViewById(R.id.text_get);
        tap(get);
        JsonObject order = server.state().order(select.getOrderNo());
        // The code button stops being clickable once the send has succeeded and the countdown has
        // begun.
        waitFor(() -> !get.isClickable());
        // The server keeps the sent code per phone number and also on the order, and the two must
        // match.
        String code = server.state().codes.get("13800000000");
        assertEquals(order.get("smsCode").getAsString(), code);
        // One second into the countdown the button reads 59s.
        idle(1000);
        assertEquals("59s", get.getText().toString());
        EditText input = v.findViewById(R.id.edit_msg);
        // Builds a wrong code by changing only the first digit, so 123456 becomes 223456 and
        // 654321 becomes 154321.
        input.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        tap(v.findViewById(R.id.btn_submit));
        clickText(dialogWith("验证码错误"), "确定");
        // The wrong code leaves the order unpaid at status 0, while the right one below sets
        // status 1.
        assertEquals("0", order.get("status").getAsString());
        input.setText(code);
        tap(v.findViewById(R.id.btn_submit));
        View result = fragment(a, PaymentSmsCodeResultFragment.class).getView();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.text_paymentResult_msg)).getText().toString());
        assertEquals(select.getOrderNo(), ((TextView) result.findViewById(R.id.text_paymentResult_no)).getText().toString());
        assertEquals("1", order.get("status").getAsString());
    }

    @Test
    public void aRefusedSmsCodeShowsTheReasonAndStartsNoCountdown() {
        PaymentActivity a = open();
        SelectCardFragment select = cards(a, "快捷支付", "50");
        tap(row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001"));
        View v = fragment(a, PaymentSmsCodeFragment.class).getView();
        ((EditText) v.findViewById(R.id.edit_phone)).setText("1380000");
        TextView get = v.findViewById(R.id.text_get);
        // A seven-digit phone number is refused, so no code is sent.
        tap(get);
        clickText(dialogWith("手机号格式不正确"), "确定");
        idle(1000);
        // A second later the button is still clickable and shows its original text, so no
        // countdown ran.
        assertTrue(get.isClickable());
        assertEquals("免费获取", get.getText().toString());
    }

    /** Called with the server held while the page's request waits: the loading closes by itself and the user goes back. */
    private static void leaveBeforeTheReply(PaymentActivity a, Fragment page) {
        // A running call on the app's shared OkHttp dispatcher means the page's request is out and
        // waiting on the held server.
        Dispatcher d = ApiClient.Companion.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> d.runningCallsCount() > 0);
        // Advances the main looper 21 seconds so the loading closes by itself before the back
        // presses.
        idle(21000);
        // Presses back at most twice, stopping as soon as the page is no longer added, and then
        // requires it to be gone.
        for (int i = 0; i < 2 && page.isAdded(); i++) {
            a.onBackPressed();
            idle(500);
        }
        assertFalse(page.isAdded());
    }

    /** Lets the held replies arrive and be handled. */
    private static void replies() {
        // Waits until the released requests have finished, then runs 100 ms of main-looper work so
        // their callbacks reach the pages that were already left.
        Dispatcher d = ApiClient.Companion.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> d.runningCallsCount() == 0);
        idle(100);
    }

    @Test
    public void leavingTheBankListOrTheSmsPageBeforeTheReplyKeepsTheAppRunning() {
        PaymentActivity a = open();
        SelectCardFragment select = cards(a, "快捷支付", "50");
        // Holding the server state's lock keeps the reply back while the bank list is left; the
        // reply goes out after the block ends.
        synchronized (server.state()) {
            tap(select.getView().findViewById(R.id.constraint_addbank));
            leaveBeforeTheReply(a, fragment(a, BankCardListFragment.class));
        }
        replies();
        tap(row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001"));
        PaymentSmsCodeFragment sms = fragment(a, PaymentSmsCodeFragment.class);
        ((EditText) sms.getView().findViewById(R.id.edit_msg)).setText("123456");
        synchronized (server.state()) {
            tap(sms.getView().findViewById(R.id.btn_submit));
            leaveBeforeTheReply(a, sms);
        }
        replies();
        // Both late replies reached pages that were gone, yet the card selection is still shown
        // and the screen keeps running.
        assertTrue(select.isVisible());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unionPayQuickPayGetsATnAndPaysNothing() {
        PaymentActivity a = open();
        SelectCardFragment select = cards(a, "银联无卡", "100");
        tap(row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001"));
        JsonObject order = server.state().order(select.getOrderNo());
        // The quick pay request stores a tn on the order, and polling for it shows the call has
        // finished.
        waitFor(() -> order.has("tn"));
        idle(100);
        assertEquals("0", order.get("status").getAsString());
        // The order stays unpaid and no activity was started.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(text(a).contains("失败"));
    }

    @Test
    public void aCardOfAWebPayChannelOpensTheCardPayPage() {
        // Setting is_content to 1 on channel 1 makes a card tap open the card pay page; it is
        // reset to 0 in finally.
        channel("1").addProperty("is_content", "1");
        try {
            PaymentActivity a = open();
            SelectCardFragment select = cards(a, "快捷支付", "50");
            tap(row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001"));
            assertEquals(HOME + "/pay/card.aspx?payChannelID=1&BankId=1&OrderNo=" + select.getOrderNo(), pageUrl(a));
        } finally {
            channel("1").addProperty("is_content", "0");
        }
    }

    @Test
    public void anAddedCardIsListedOnTheSelection() {
        try {
            PaymentActivity a = open();
            SelectCardFragment select = cards(a, "快捷支付", "50");
            tap(select.getView().findViewById(R.id.constraint_addbank));
            tap(row(fragment(a, BankCardListFragment.class).getView(), R.id.recycler_bank, R.id.text_bankName, "工商银行"));
            View v = fragment(a, BindCardFragment.class).getView();
            ((EditText) v.findViewById(R.id.edit_bankCard)).setText("6222020000000099");
            tap(v.findViewById(R.id.btn_submit));
            // Submitting the card without a cvv is refused with a toast.
            assertEquals("cvv不能为空", latestToast());
            ((EditText) v.findViewById(R.id.edit_cvv)).setText("123");
            ((EditText) v.findViewById(R.id.edit_endData)).setText("12/30");
            tap(v.findViewById(R.id.btn_submit));
            clickText(dialogWith("绑定成功"), "确定");
            row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6222020000000099");
        } finally {
            // Removes the newly bound card from the server so other tests see only the seeded
            // card.
            server.state().cards.removeIf(c -> c.get("BankCard").getAsString().equals("6222020000000099"));
        }
    }

    @Test
    public void cardDetailCallsTheBankAndUnbindsTheCard() {
        // Keeps the seeded card so it can be put back at the front if the unbind succeeded.
        JsonObject card = server.state().cards.get(0);
        try {
            PaymentActivity a = open();
            SelectCardFragment select = cards(a, "快捷支付", "50");
            tap(row(select.getView(), R.id.recycler_bank, R.id.text_cardNum, "6225880000000001").findViewById(R.id.tv_action));
            View v = fragment(a, BankCardDetailFragment.class).getView();
            tap(v.findViewById(R.id.btn_phone));
            Intent call = nextStarted(a);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The phone button starts a direct call, not just a dialer, to 95555.
            assertEquals("tel:95555", call.getDataString());
            tap(v.findViewById(R.id.text_deleteBank));
            clickText(dialogWith("解绑成功"), "确定");
            RecyclerView list = select.getView().findViewById(R.id.recycler_bank);
            // After unbinding, the selection is shown again with no cards left.
            waitFor(() -> select.isVisible() && list.getAdapter().getItemCount() == 0);
            assertFalse(server.state().cards.contains(card));
        } finally {
            if (!server.state().cards.contains(card)) server.state().cards.add(0, card);
        }
    }
}
