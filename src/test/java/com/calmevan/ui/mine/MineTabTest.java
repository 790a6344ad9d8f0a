/*
 * Tests the Mine tab of the main screen against the stub server: each test logs in, opens the tab
 * through openMineTab, then drives its views and dialogs and checks the result in the server's
 * user JSON, the UserSession singleton or the started intents. The server's user object is live,
 * so requests the app makes change it in place. Tests that change it restore the touched fields in
 * a finally block, so later tests still see the seeded values.
 */
package com.calmevan.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.ui.cooperation.BusinessCooperationActivity;
import com.calmevan.ui.dialog.CustomDialog;
import com.calmevan.ui.home.MainActivity;
import com.calmevan.ui.home.fragment.UserFragment;
import com.calmevan.ui.login.LoginActivity;
import com.calmevan.user.UserSession;
import com.calmevan.util.LoginHelper;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** The Mine tab: the user, the two switches, the head picture, business cooperation and logout. */
public class MineTabTest extends AppTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards. It holds the head picture that
     * the photo flow uploads.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Blocks until the login callback reports success. A failed login leaves the flag false, so
     * the wait never sees it set.
     */
    public static void login(String phone, String password) {
        // A one-element array lets the lambda write a result that the wait can read, since a
        // captured local must stay effectively final.
        boolean[] done = new boolean[1];
        // The callback is a Kotlin function type, so the Java lambda has to return kotlin.Unit.
        LoginHelper.INSTANCE.login(phone, password, (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
    }

    /** PNG bytes of a small picture of one colour. */
    public static byte[] picture(int color) {
        // eraseColor fills all 40×30 pixels, so any pixel read back, such as (0, 0), gives the
        // colour. PNG is lossless, so the quality argument has no effect on the bytes.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private UserFragment openMineTab() {
        login("13800000000", "123456");
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment mine = fragment(main, UserFragment.class);
        main.findViewById(R.id.tab_mine).performClick();
        // A non-empty user name is the sign that the user info has loaded and the tab is bound.
        waitFor(() -> ((TextView) mine.getView().findViewById(R.id.user_name)).length() > 0);
        // getNextStartedActivity removes each intent as it returns it. Draining the queue here
        // means a later nextStarted sees only what the test's own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return mine;
    }

    @Test
    public void mineTabShowsTheUserSavesTheSwitchesAndUploadsTheHeadPicture() throws Exception {
        // Keeps the original picture path so the finally block can put it back after the upload
        // replaces it.
        JsonObject user = server.state().user("1");
        String pic = user.get("userPic").getAsString();
        try {
            View tab = openMineTab().getView();
            assertEquals("张三", ((TextView) tab.findViewById(R.id.user_name)).getText().toString());
            assertEquals("合作机构", ((TextView) tab.findViewById(R.id.user_group)).getText().toString());
            Switch profit = tab.findViewById(R.id.user_profitSwitch), push = tab.findViewById(R.id.user_pushSwitch);
            // Both switches start on, which matches the value 1 that the finally block writes
            // back.
            assertTrue(profit.isChecked() && push.isChecked());
            profit.performClick();
            // The server stores the flag under "profitwitch". The wait ends once the toggle
            // request has set it to 0.
            waitFor(() -> user.get("profitwitch").getAsInt() == 0);
            push.performClick();
            waitFor(() -> user.get("PushSwitch").getAsInt() == 0);
            // The local session must also reflect both switches, not only the server.
            waitFor(() -> UserSession.Companion.getOrCreateInstance().getUserInfo().pushSwitch == 0);
            assertEquals(0, UserSession.Companion.getOrCreateInstance().getUserInfo().profitwitch);

            File head = tmp.newFile("head.png");
            try (FileOutputStream out = new FileOutputStream(head)) { out.write(picture(Color.GREEN)); }
            // Points the stub.camera.image property at the written file before the test taps the
            // head picture and chooses 拍照. The upload is then checked through the toast and the
            // server's userPic.
            System.setProperty("stub.camera.image", head.getPath());
            click(tab, R.id.user_headPic);
            clickText(dialogWith("拍照"), "拍照");
            waitFor(() -> latestToast().equals("头像上传成功"));
            assertTrue(user.get("userPic").getAsString().contains("/upload/"));
        } finally {
            // Runs even when an assertion fails, so the shared seed user keeps both switches on
            // and its old picture.
            user.addProperty("profitwitch", 1);
            user.addProperty("PushSwitch", 1);
            user.addProperty("userPic", pic);
        }
    }

    @Test
    public void cooperationOpensBothPictures() {
        UserFragment mine = openMineTab();
        click(mine.getView(), R.id.user_cooperation);
        // The activity is not launched by the click. The test takes the intent and builds
        // BusinessCooperationActivity from it itself.
        Intent intent = nextStarted(mine.getActivity());
        assertEquals(BusinessCooperationActivity.class.getName(), intent.getComponent().getClassName());
        BusinessCooperationActivity coop = Robolectric.buildActivity(BusinessCooperationActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) coop.findViewById(R.id.cooperation_pager)).getAdapter().getCount());
        List<Integer> shown = new ArrayList<>();
        // The list is rebuilt on every poll because the pictures load asynchronously. A page
        // counts only once its ImageView holds a BitmapDrawable, and pixel (0, 0) stands for its
        // colour.
        waitFor(() -> {
            shown.clear();
            for (Fragment f : coop.getSupportFragmentManager().getFragments()) {
                if (f.getView() instanceof ImageView && ((ImageView) f.getView()).getDrawable() instanceof BitmapDrawable)
                    shown.add(((BitmapDrawable) ((ImageView) f.getView()).getDrawable()).getBitmap().getPixel(0, 0));
            }
            return shown.size() == 2;
        });
        // The seeded pictures are placeholders of one colour a name.
        assertTrue(!shown.get(0).equals(shown.get(1)) && !shown.contains(Color.WHITE));
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() {
        UserFragment mine = openMineTab();
        MainActivity main = (MainActivity) mine.getActivity();
        click(mine.getView(), R.id.user_logout);
        clickText(dialogWith("是否退出当前账号"), "暂时不了");
        assertTrue(UserSession.Companion.getOrCreateInstance().isUserLoggedIn());
        click(mine.getView(), R.id.user_logout);
        clickText(dialogWith("是否退出当前账号"), "确定退出");
        assertFalse(UserSession.Companion.getOrCreateInstance().isUserLoggedIn());
        assertEquals("", UserSession.Companion.getOrCreateInstance().getUserId());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutForgetsTheUsersPersonalData() {
        // The session is fetched before login, and the same instance is checked after logout. The
        // test therefore needs logout to clear this instance rather than replace it.
        UserSession session = UserSession.Companion.getOrCreateInstance();
        UserFragment mine = openMineTab();
        // Fills the fields after login so that logout has something non-empty to clear.
        session.setIdentityCardNo("110101199001011234");
        session.setPersonalName("张三");
        session.setHeadPortraitImage("/upload/1.jpg");
        session.setToken("token-1");
        click(mine.getView(), R.id.user_logout);
        clickText(dialogWith("是否退出当前账号"), "确定退出");
        // The concatenation equals "" only when all four getters return empty strings. A null
        // would appear as "null" and fail.
        assertEquals("", session.getIdentityCardNo() + session.getPersonalName() + session.getHeadPortraitImage() + session.getToken());
    }

    @Test
    public void aLogoutTurnedDownLeavesItsDialogDismissed() {
        UserFragment mine = openMineTab();
        click(mine.getView(), R.id.user_logout);
        Dialog ask = dialogWith("是否退出当前账号");
        CustomDialog confirm = null;
        // Finds the CustomDialog fragment that owns the shown dialog, so its own dismissed flag
        // can be checked. If none matches, confirm stays null and the last assertion throws a
        // NullPointerException.
        for (Fragment f : mine.getActivity().getSupportFragmentManager().getFragments())
            if (f instanceof CustomDialog && ((CustomDialog) f).getDialog() == ask) confirm = (CustomDialog) f;
        clickText(ask, "暂时不了");
        assertFalse(ask.isShowing());
        assertTrue(confirm.getDismissed());
    }
}
