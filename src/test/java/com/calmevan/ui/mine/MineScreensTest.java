/*
 * These tests open each page under Mine as a standalone activity under Robolectric. Where a page
 * needs a user, they log in first through MineTabTest.login. Each test checks the page's field
 * validation, the records it changes in the fake server's state, and the intents or dialogs it
 * produces. The helpers work through an activity's window: type and shown set and read TextViews,
 * submit clicks and compares the newest toast, and clickRow picks picker and service-dialog rows
 * by their exact text. Tests that change session or server records put them back in finally
 * blocks.
 */
package com.calmevan.ui.mine;

import static com.calmevan.ui.mine.MineTabTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.calmevan.AppConfig;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.base.ActivityManager;
import com.calmevan.bean.first.CheckAppVersionBean;
import com.calmevan.ui.about.AboutActivity;
import com.calmevan.ui.advice.AdviceActivity;
import com.calmevan.ui.auth.IdentityPhotoUploadActivity;
import com.calmevan.ui.customservice.CustomServiceActivity;
import com.calmevan.ui.customservice.QuestionDetailActivity;
import com.calmevan.ui.myinfo.MyBaseInfoActivity;
import com.calmevan.ui.resetpassword.ResetPasswordActivity;
import com.calmevan.ui.useintroduce.UseInstructionsActivity;
import com.calmevan.user.UserSession;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pages under Mine: about, feedback, usage guide, change password, my profile, customer service. */
public class MineScreensTest extends AppTest {

    /**
     * The TextView cast also covers EditText fields, which extend it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares whatever toast is latest, so it only fits clicks that show a toast at once; an
     * older toast would otherwise be compared.
     */
    private static void submit(Activity a, int id, String expectedToast) {
        click(a.getWindow().getDecorView(), id);
        assertEquals(expectedToast, latestToast());
    }

    /** Clicks the row (the nearest clickable view) holding exactly this text. */
    public static void clickRow(View root, String text) {
        // find returns null when no view has this text, and the next line then throws. An ancestor
        // chain with no listener also ends in an exception when getParent leaves the view tree.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs the work the click posted to the main looper, so its effects are in place before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // The whole text must match. The search is depth-first in child order and returns the
        // first hit.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View dialogRoot(String text) {
        // Returns the decor view of the dialog that shows this text, so clickRow and click can
        // search its rows and buttons.
        return dialogWith(text).getWindow().getDecorView();
    }

    @Test
    public void aboutShowsTheVersionAndRefusesADownloadThatIsNoPackageOfThisApp() {
        UserSession session = UserSession.Companion.getOrCreateInstance();
        // Puts a version with the server's download path and an update flag into the shared
        // session, so About shows the new-version marker. Both are cleared in finally.
        CheckAppVersionBean version = new CheckAppVersionBean();
        version.setVersion_url(server.state().versions.get(0).get("version_url").getAsString());
        session.setAppVersion(version);
        session.setUpdateAvailable(true);
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals("盟购 版本 " + AppConfig.VERSION_NAME, shown(about, R.id.about_appVersion));
            assertEquals(View.VISIBLE, about.findViewById(R.id.about_app_new).getVisibility());
            // The server answers the .apk path with a web page: no package of this app, nothing is installed.
            click(about.getWindow().getDecorView(), R.id.about_newVersion_li);
            // Waits for the failed-check dialog. No install intent may follow it.
            dialogWith("安装包校验失败。");
            assertEquals(null, shadowOf(about).getNextStartedActivity());
            Class<?>[] pages = {AdviceActivity.class, UseInstructionsActivity.class, ResetPasswordActivity.class};
            int[] entries = {R.id.about_advise, R.id.about_appIntroduce, R.id.about_modifyPwd};
            // entries[i] must open pages[i].
            for (int i = 0; i < 3; i++) {
                click(about.getWindow().getDecorView(), entries[i]);
                assertEquals(pages[i].getName(), nextStarted(about).getComponent().getClassName());
            }
            session.setUpdateAvailable(false);
            // A new About instance reads the flag when it is built, so with the flag off the
            // marker is gone.
            about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals(View.GONE, about.findViewById(R.id.about_app_new).getVisibility());
        } finally {
            session.setUpdateAvailable(false);
            session.setAppVersion(null);
        }
    }

    @Test
    public void feedbackNeedsContactThenContentAndIsStored() {
        login("13800000000", "123456");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        submit(advice, R.id.btn_submit, "联系方式不能为空");
        type(advice, R.id.et_advice_contact, "qq 10001");
        submit(advice, R.id.btn_submit, "内容不能为空");
        type(advice, R.id.et_advice_content, "希望增加夜间模式");
        // The size before the submit is the index where the new record must appear.
        int before = server.state().feedback.size();
        click(advice.getWindow().getDecorView(), R.id.btn_submit);
        waitFor(() -> latestToast().equals("提交成功，感谢您的反馈"));
        assertFalse(text(advice).contains("[dialog]")); // the loading closes
        JsonObject stored = server.state().feedback.get(before);
        assertEquals("希望增加夜间模式", stored.get("content").getAsString());
        assertEquals("qq 10001", stored.get("contact").getAsString());
        // userID 1 is the logged-in seeded user.
        assertEquals("1", stored.get("userID").getAsString());
    }

    @Test
    public void usageGuideShowsTwelvePagesInOrder() {
        UseInstructionsActivity guide = Robolectric.buildActivity(UseInstructionsActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.cooperation_pager);
        assertEquals(12, pager.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView page = (ImageView) guide.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.cooperation_pager + ":" + i).getView();
            // Page i must show drawable image_useinstructions_(i+1). The top-left pixel of the
            // decoded resource is compared with the page's bitmap.
            int res = guide.getResources().getIdentifier("image_useinstructions_" + (i + 1), "drawable", guide.getPackageName());
            assertEquals(BitmapFactory.decodeResource(guide.getResources(), res).getPixel(0, 0),
                    ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() {
        login("13800000000", "123456");
        JsonObject user = server.state().user("1");
        try {
            ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
            // Checks run in order: old password first, then the confirmation, and only then the
            // server's check of the old password.
            submit(reset, R.id.resetPwd_submit, "旧密码不能为空");
            type(reset, R.id.resetPwd_password_old, "000000");
            type(reset, R.id.resetPwd_password, "abcdef");
            type(reset, R.id.resetPwd_password_confirm, "abcdeg");
            submit(reset, R.id.resetPwd_submit, "两次输入的密码不相同");
            type(reset, R.id.resetPwd_password_confirm, "abcdef");
            click(reset.getWindow().getDecorView(), R.id.resetPwd_submit);
            clickText(dialogWith("原密码错误"), "确定");
            // After the server rejects the old password, the stored password must be unchanged.
            assertEquals("123456", user.get("password").getAsString());
            type(reset, R.id.resetPwd_password_old, "123456");
            click(reset.getWindow().getDecorView(), R.id.resetPwd_submit);
            dialogWith("密码修改成功。");
            assertEquals("abcdef", user.get("password").getAsString());
            // Success updates both the server record and the session, and clears the old-password
            // field.
            assertEquals("abcdef", UserSession.Companion.getOrCreateInstance().getUserInfo().password);
            assertEquals("", shown(reset, R.id.resetPwd_password_old));
        } finally {
            user.addProperty("password", "123456");
        }
    }

    @Test
    public void profileRestoresTheAreaChecksTheFieldsAndSavesThenGoesOnToIdentity() {
        login("13800000000", "123456");
        // saved is a deep copy of the record. finally puts it back at the same index, undoing
        // every field change at once.
        JsonObject user = server.state().user("1"), saved = user.deepCopy();
        try {
            MyBaseInfoActivity info = Robolectric.buildActivity(MyBaseInfoActivity.class).setup().get();
            // The saved province and area are restored from the user's record before anything is
            // edited.
            waitFor(() -> shown(info, R.id.myBaseInfo_areaCode).equals("朝阳区"));
            assertEquals("北京市", shown(info, R.id.myBaseInfo_proCode));
            type(info, R.id.et_email, "");
            // An empty email is reported first; then a pay password that is not six digits, such
            // as 12ab56, is refused.
            submit(info, R.id.btn_submit, "请输入电子邮箱账号");
            type(info, R.id.et_email, "new@mail.example");
            type(info, R.id.et_pwd, "12ab56");
            submit(info, R.id.btn_submit, "支付密码必须为6位纯数字");
            type(info, R.id.et_pwd, "654321");

            click(info.getWindow().getDecorView(), R.id.myBaseInfo_proCode);
            clickRow(dialogRoot("选择省份"), "广东省");
            // Picking a new province clears the city, so submitting now asks for one.
            assertEquals("", shown(info, R.id.myBaseInfo_cityCode));
            submit(info, R.id.btn_submit, "请选择所属城市");
            click(info.getWindow().getDecorView(), R.id.myBaseInfo_cityCode);
            clickRow(dialogRoot("选择城市"), "深圳市");
            click(info.getWindow().getDecorView(), R.id.myBaseInfo_areaCode);
            clickRow(dialogRoot("选择地区"), "南山区");
            type(info, R.id.et_address, "科技园1号");
            click(info.getWindow().getDecorView(), R.id.btn_submit);
            clickText(dialogWith("修改成功。"), "确定");
            // The codes for the chosen area and city are saved along with the other fields.
            assertEquals("440305", user.get("areaId").getAsString());
            assertEquals("440300", user.get("cityId").getAsString());
            assertEquals("new@mail.example", user.get("email").getAsString());
            assertEquals("654321", user.get("pay_password").getAsString());
            assertEquals("科技园1号", UserSession.Companion.getOrCreateInstance().getUserInfo().address);
            // This user has a settlement card already.
            assertEquals(IdentityPhotoUploadActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        } finally {
            server.state().users.set(server.state().users.indexOf(user), saved);
        }
    }

    @Test
    public void aPickerClosedWithoutAChoiceShowsTheEntryItSelected() {
        login("13800000000", "123456");
        JsonObject user = server.state().user("1"), saved = user.deepCopy();
        try {
            MyBaseInfoActivity info = Robolectric.buildActivity(MyBaseInfoActivity.class).setup().get();
            waitFor(() -> shown(info, R.id.myBaseInfo_areaCode).equals("朝阳区"));
            type(info, R.id.et_pwd, "654321");
            type(info, R.id.et_address, "天河路1号");
            click(info.getWindow().getDecorView(), R.id.myBaseInfo_proCode);
            clickRow(dialogRoot("选择省份"), "广东省");
            click(info.getWindow().getDecorView(), R.id.myBaseInfo_cityCode);
            click(dialogRoot("选择城市"), R.id.close);
            // A city picker closed without a choice still fills in the entry it had selected, here
            // the first city of the new province. The area picker behaves the same.
            assertEquals("广州市", shown(info, R.id.myBaseInfo_cityCode));
            click(info.getWindow().getDecorView(), R.id.myBaseInfo_areaCode);
            click(dialogRoot("选择地区"), R.id.close);
            assertEquals("天河区", shown(info, R.id.myBaseInfo_areaCode));
            click(info.getWindow().getDecorView(), R.id.btn_submit);
            dialogWith("修改成功。");
            assertEquals("440100", user.get("cityId").getAsString());
            assertEquals("440106", user.get("areaId").getAsString());
        } finally {
            server.state().users.set(server.state().users.indexOf(user), saved);
        }
    }

    @Test
    public void aPageRecreatedOnRotationLeavesNoStaleEntryBehind() {
        UseInstructionsActivity guide = Robolectric.buildActivity(UseInstructionsActivity.class).setup().get();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // The recreated About replaces its destroyed instance in ActivityManager. After finishing
        // it, the guide must be current again, with no entry left for the old instance.
        about.recreate();
        about.get().finish();
        assertEquals(guide, ActivityManager.Companion.getInstance().getCurrentActivity());
    }

    @Test
    public void customServiceCallsOpensQqAndShowsTheQuestions() {
        CustomServiceActivity service = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        // The question list comes from the server, so the test waits for one of its rows.
        waitForText(service, "如何收款？");
        click(service.getWindow().getDecorView(), R.id.image_phone);
        clickRow(dialogRoot("电话在线客服"), "客服热线");
        Intent call = nextStarted(service);
        // ACTION_CALL dials directly, with the hotline as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        // Dismisses every shown dialog so later dialogWith lookups cannot match the old dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();

        click(service.getWindow().getDecorView(), R.id.image_QQ);
        clickRow(dialogRoot("QQ在线客服"), "在线客服");
        // No such chat app is installed under Robolectric, so a toast asks for it instead of
        // opening it.
        assertEquals("如需使用客服功能,请先安装QQ！", latestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();

        clickRow(service.findViewById(R.id.recycler_question), "多久到账？");
        Intent question = nextStarted(service);
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        // The detail page is built from the intent the row click produced, so the answer must
        // travel in that intent.
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, question).setup().get();
        assertTrue(text(detail).contains("快捷通道实时到账。"));
    }
}
