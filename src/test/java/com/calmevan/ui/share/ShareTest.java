/*
 * Tests the share hub and the screens it opens under Robolectric against the shared test server,
 * after logging in the seeded user. Shares are checked through the chooser intent a screen starts,
 * and rewards through the balance of the user's first account in server state. QR codes are
 * checked by decoding the shown bitmap with ZXing. Tests that pay out restore the balance and drop
 * their claimed keys in finally, since the server grants each reward once.
 */
package com.calmevan.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.plugin.SharePlugin;
import com.calmevan.ui.dialog.RedBagDialogFragment;
import com.calmevan.ui.dialog.ShoppingMallShareQRCodeDialog;
import com.calmevan.ui.home.MainActivity;
import com.calmevan.ui.income.MyIncomeActivity;
import com.calmevan.util.LoginHelper;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The share hub and its screens: invite with red packet, share for reward, copy and material, QR poster, web share. */
public class ShareTest extends AppTest {

    private void login() {
        // The callback returns kotlin.Unit for the Kotlin function type, and the array lets it
        // flag success for the poll.
        boolean[] done = new boolean[1];
        LoginHelper.INSTANCE.login("13800000000", "123456", (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
    }

    private JsonObject profitAccount() {
        // The first account of seeded user 1, whose balance receives the rewards; it is the live
        // object, so reads see server-side changes.
        return server.state().user("1").getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    private static double balance(JsonObject account) {
        // The balance is kept as a string and parsed on each read.
        return Double.parseDouble(account.get("balance").getAsString());
    }

    /** The text the share sheet was started with. */
    private static String shared(Activity a) {
        Intent chooser = nextStarted(a);
        // The screen must start a chooser; the text comes from the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void noDialogShowing() {
        // Polls until none of the dialogs shown so far is still on screen.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private static String qrText(ImageView view) throws Exception {
        // Reads the shown bitmap's ARGB pixels, converts them to luminance and decodes the QR
        // code; ZXing throws if no code is found.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void theHubShowsTheOfferedTilesAndOpensEachScreen() {
        login();
        ShareToFriendActivity hub = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
        // Waits until the hub shows 我的二维码 before tapping the tiles.
        waitForText(hub, "我的二维码");
        int[] tiles = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
        // Screens listed in the same order as the tiles that open them.
        Class<?>[] screens = {InviteNewBusinessActivity.class, ShareToFriendImage2Activity.class,
                ShareToFriendImage3Activity.class, ShareToFriendImage4Activity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(hub.getWindow().getDecorView(), tiles[i]);
            assertEquals(screens[i].getName(), nextStarted(hub).getComponent().getClassName());
        }
    }

    @Test
    public void anInviteSharedGivesARedPacketCreditedToTheIncome() {
        login();
        JsonObject account = profitAccount();
        // Keeps the balance text so the test can compute the expected total and restore it.
        String keep = account.get("balance").getAsString();
        try {
            ActivityController<InviteNewBusinessActivity> c = Robolectric.buildActivity(InviteNewBusinessActivity.class).setup();
            InviteNewBusinessActivity invite = c.get();
            click(invite.getWindow().getDecorView(), R.id.v_bottom);
            assertTrue(shared(invite).endsWith("Register.aspx?TelPhone=13800000000"));
            // Back from the share target the red packet opens.
            c.pause().resume();
            RedBagDialogFragment red = fragment(invite, RedBagDialogFragment.class);
            click(red.getView(), R.id.img_redbag_start);
            TextView money = red.getView().findViewById(R.id.text_redbag_money);
            waitFor(() -> money.length() > 0);
            // The balance must grow by exactly the shown amount, so 10.00 plus 1.88 gives 11.88;
            // the 0.001 margin absorbs double rounding.
            assertEquals(Double.parseDouble(keep) + Double.parseDouble(money.getText().toString()), balance(account), 0.001);
            click(red.getView(), R.id.img_redbag_end);
            // The packet's end button opens the income screen.
            assertEquals(MyIncomeActivity.class.getName(), nextStarted(invite).getComponent().getClassName());
        } finally {
            // Drops this user's red packet claims and restores the balance so a later test can
            // claim again from the same start.
            server.state().claimed.removeIf(k -> k.startsWith("red:1:"));
            account.addProperty("balance", keep);
        }
    }

    /** Shares the invite and returns the red packet that opens on coming back. */
    private static RedBagDialogFragment redBagAfterInvite() {
        ActivityController<InviteNewBusinessActivity> c = Robolectric.buildActivity(InviteNewBusinessActivity.class).setup();
        click(c.get().getWindow().getDecorView(), R.id.v_bottom);
        shared(c.get());
        c.pause().resume();
        return fragment(c.get(), RedBagDialogFragment.class);
    }

    @Test
    public void theRedPacketPlaysWhileItsAmountIsFetched() {
        login();
        JsonObject account = profitAccount();
        String keep = account.get("balance").getAsString();
        try {
            RedBagDialogFragment red = redBagAfterInvite();
            long start = System.currentTimeMillis();
            // The tap must return within a second, and the opened content must show at once,
            // before the amount is known.
            click(red.getView(), R.id.img_redbag_start);
            assertTrue(System.currentTimeMillis() - start < 1000);
            assertEquals(View.VISIBLE, red.getView().findViewById(R.id.img_redbag_content).getVisibility());
            TextView money = red.getView().findViewById(R.id.text_redbag_money);
            waitFor(() -> money.length() > 0);
        } finally {
            server.state().claimed.removeIf(k -> k.startsWith("red:1:"));
            account.addProperty("balance", keep);
        }
    }

    @Test
    public void aRedPacketClosedBeforeItsAmountArrivesLeavesTheScreenRunning() {
        login();
        JsonObject account = profitAccount();
        String keep = account.get("balance").getAsString();
        try {
            RedBagDialogFragment red = redBagAfterInvite();
            Activity invite = red.getActivity();
            click(red.getView(), R.id.img_redbag_start);
            // Closes the red packet with back while its amount request is still out.
            red.getDialog().onBackPressed();
            // The server still credits the packet, which shows the request was answered after the
            // close.
            waitFor(() -> balance(account) > Double.parseDouble(keep));
            long end = System.currentTimeMillis() + 500; // the reply reaches the closed red packet
            waitFor(() -> System.currentTimeMillis() > end);
            // The late reply reaching the closed dialog must not finish the invite screen.
            assertFalse(invite.isFinishing());
        } finally {
            server.state().claimed.removeIf(k -> k.startsWith("red:1:"));
            account.addProperty("balance", keep);
        }
    }

    @Test
    public void sharingAPrivilegeEarnsItsRewardOnce() {
        login();
        JsonObject account = profitAccount();
        String keep = account.get("balance").getAsString();
        try {
            ShareToFriendImage2Activity a = Robolectric.buildActivity(ShareToFriendImage2Activity.class).setup().get();
            // Two offers are listed, worth 2 and 5, and sharing the first item pays the 5.
            waitForText(a, "分享得2元");
            assertTrue(text(a).contains("分享得5元"));
            click(a.getWindow().getDecorView(), R.id.text_item_1);
            assertTrue(shared(a).endsWith("http://www.app-home.example/act/1.aspx"));
            waitFor(() -> latestToast().equals("分享成功"));
            // The share credits 5 to the account, so 10.00 becomes 15.00.
            assertEquals(Double.parseDouble(keep) + 5, balance(account), 0.001);
            noDialogShowing(); // the list is read again
            click(a.getWindow().getDecorView(), R.id.text_item_1);
            // A second share of the same item is refused, because the server now holds the claim.
            assertEquals("您已参与过该活动", latestToast());
        } finally {
            // Removes the claim this test made and restores the balance for later tests.
            server.state().claimed.remove("share:1:1");
            account.addProperty("balance", keep);
        }
    }

    private static void openFirstRow(ShareToFriendImage3Activity a, Class<?> fragmentType) {
        // Finds the pages of the given type among the activity's fragments, waits for each list to
        // fill and taps its first row.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!fragmentType.isInstance(f)) continue;
            RecyclerView list = f.getView().findViewById(R.id.recyclerView);
            waitFor(() -> list.getChildCount() > 0);
            list.getChildAt(0).performClick();
        }
    }

    @Test
    public void copyAndMaterialListsOpenTheirDetailsWhichShare() {
        login();
        ShareToFriendImage3Activity a = Robolectric.buildActivity(ShareToFriendImage3Activity.class).setup().get();
        waitForText(a, "收款就用它");
        waitForText(a, "海报一");

        openFirstRow(a, ShareToFriendImage3Fragment.class);
        PromotionalCopyDetailActivity copy = Robolectric.buildActivity(PromotionalCopyDetailActivity.class, nextStarted(a)).setup().get();
        // The copy detail shows the author and body of the first seeded copy.
        assertTrue(text(copy).contains("作者：张三"));
        assertTrue(text(copy).contains("费率低，到账快。"));
        // With no title the share action stays at the toolbar's right end.
        View share = copy.findViewById(R.id.tvTitleRight);
        assertEquals(((View) share.getParent()).getWidth(), share.getRight());
        click(copy.getWindow().getDecorView(), R.id.tvTitleRight);
        assertTrue(shared(copy).endsWith("copy/1.aspx?id=1&user_name=13800000000"));
        assertEquals("分享成功", latestToast());

        openFirstRow(a, ShareToFriendImage3_1Fragment.class);
        MaterialDetailActivity material = Robolectric.buildActivity(MaterialDetailActivity.class, nextStarted(a)).setup().get();
        // The material detail shows the first item's title.
        assertTrue(text(material).contains("海报一"));
        click(material.getWindow().getDecorView(), R.id.tvTitleRight);
        assertTrue(shared(material).endsWith("material/1.aspx?id=1&user_name=13800000000"));
    }

    @Test
    public void thePosterShowsTheUserAndAQrCodeOfTheInviteLink() throws Exception {
        login();
        ShareToFriendImage4Activity a = Robolectric.buildActivity(ShareToFriendImage4Activity.class).setup().get();
        // The poster is ready once it shows the user's nickname from server state.
        waitForText(a, server.state().user("1").get("nick_name").getAsString());
        // The QR code on the poster must decode to the user's register link.
        assertEquals("http://www.app-home.example/Register.aspx?TelPhone=13800000000", qrText(a.findViewById(R.id.image_code)));
        // The poster pager offers three images.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager_share_image4)).getAdapter().getCount());
    }

    @Test
    public void theWebShareDialogCopiesTheLinkAndOpensTheProductCard() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "http://www.app-home.example/p/1.aspx";
        // Calls the plugin directly with a JSON share request; the product's SharePrice 1.5
        // appears in the dialog's title.
        new SharePlugin().doShare("{\"result\":\"1\",\"title\":\"好茶\",\"url\":\"" + url + "\",\"detail\":\"<b>好</b>\","
                + "\"product\":{\"ProductName\":\"龙井\",\"Price\":\"9.90\",\"SharePrice\":\"1.5\",\"ShareContent\":\"赚\","
                + "\"ShopName\":\"张三商行\",\"ProductShowUrl\":\"" + url + "\"}}");
        Dialog share = dialogWith("分享赚1.5元");
        click(share.getWindow().getDecorView(), R.id.li_share_url);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy-link item puts the URL on the system clipboard as the first item of the primary
        // clip.
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪切板", latestToast());
        click(share.getWindow().getDecorView(), R.id.li_share_weiChat);
        assertTrue(shared(main).endsWith(url));

        click(share.getWindow().getDecorView(), R.id.li_share_qrcode);
        // The QR item starts a card screen, built here from that intent so it receives the product
        // data.
        ShoppingMallShareQRCodeDialog card = Robolectric.buildActivity(ShoppingMallShareQRCodeDialog.class, nextStarted(main)).setup().get();
        assertTrue(text(card).contains("龙井"));
        assertTrue(text(card).contains("￥9.90"));
        // The card's QR code must decode to the product URL.
        assertEquals(url, qrText(card.findViewById(R.id.image_qrCode)));
        click(card.getWindow().getDecorView(), R.id.li_share_Photo_album);
        // Saving the card to the album reports success.
        assertEquals("保存成功", latestToast());
        click(card.getWindow().getDecorView(), R.id.li_share_friend);
        assertEquals("image/*", ((Intent) nextStarted(card).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
