/*
 * Exercises the bank card, identity photo and face check screens against the stub server, with OCR
 * requests going to OcrServer. Images are written to a temporary folder and named through the
 * stub.camera.image system property, which the camera activity reads. A photo step clicks a slot,
 * picks the camera option, hands the camera's result back by hand and waits for the server's
 * upload count to grow. Tests that change user 2 deep-copy the record first and put the copy back
 * in finally.
 */
package com.calmevan.ui.auth;

import static com.calmevan.ui.mine.MineScreensTest.clickRow;
import static com.calmevan.ui.mine.MineTabTest.login;
import static com.calmevan.ui.mine.MineTabTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.activity.IdentityPhotoUploadExampleActivity;
import com.calmevan.ui.bankinfo.BankManageActivity;
import com.calmevan.ui.myinfo.MyBaseInfoActivity;
import com.google.gson.JsonObject;
import com.maning.cameralibrary.CameraActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import stubserver.OcrServer;

/** Settlement card, identity documents and the face check. */
public class AuthTest extends AppTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void ocr() {
        // JUnit runs this after AppTest.startApp, so HTTPS requests go to the OCR stub while the
        // stub server is already in place.
        OcrServer.shared().useAsHttpsProxy();
    }

    /** An image file: a QR code holding the text (the OCR stand-in reads it), or a plain picture for null. */
    private File image(String qr) throws Exception {
        File f = tmp.newFile();
        // A null text gives a plain gray picture, which recognition fails on. Any other text is
        // encoded as a QR image.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(qr == null ? picture(Color.GRAY) : OcrServer.qrPng(qr)); }
        return f;
    }

    /** Runs the camera stand-in the screen started for a result and hands its result back. */
    private static void runCamera(Activity host) {
        Intent camera = nextStarted(host);
        // Fails unless the screen's next start is the camera activity. Building that activity with
        // the same intent produces the result that receiveResult hands back, as if the camera had
        // returned.
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shadowOf(host).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
    }

    /** Taps a photo slot, picks "拍照" with the image in the camera, and waits for it to be uploaded. */
    private void photo(Activity host, int slot, File image, boolean cameraActivity) {
        // The upload count is read before the click, so the wait ends only once this photo's
        // upload has arrived.
        int uploads = server.state().uploads.size();
        System.setProperty("stub.camera.image", image.getPath());
        click(host.getWindow().getDecorView(), slot);
        clickText(dialogWith("拍照"), "拍照");
        // false is passed for a slot whose photo does not go through the camera activity, as with
        // the hand-held slot below.
        if (cameraActivity) runCamera(host);
        waitFor(() -> server.state().uploads.size() > uploads);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settlementCardIsReadFromItsPhotoAndBound() throws Exception {
        login("13900000000", "654321");
        // saved is a deep copy, so finally can restore the record even though the screen's
        // requests change user in place.
        JsonObject user = server.state().user("2"), saved = user.deepCopy();
        try {
            BankManageActivity bank = Robolectric.buildActivity(BankManageActivity.class).setup().get();
            waitFor(() -> shown(bank, R.id.bankInfo_bank).equals("工商银行"));
            click(bank.getWindow().getDecorView(), R.id.bankInfo_bank);
            clickRow(dialogWith("选择银行").getWindow().getDecorView(), "建设银行");
            assertEquals("建设银行", shown(bank, R.id.bankInfo_bank));
            click(bank.getWindow().getDecorView(), R.id.btn_submit);
            // With no card number entered, submitting stops at this toast.
            assertEquals("请输入银行卡号", latestToast());

            System.setProperty("stub.camera.image", image(null).getPath());
            click(bank.getWindow().getDecorView(), R.id.image_scan);
            clickText(dialogWith("拍照"), "拍照");
            runCamera(bank);
            waitFor(() -> latestToast().equals("图片识别失败，请手动输入"));
            assertEquals("", shown(bank, R.id.bankInfo_cardNo));

            // The QR text is what the OCR stub returns. The bank name arrives with a bracketed
            // code, and the assertion below expects the screen to show only the part before the
            // bracket.
            System.setProperty("stub.camera.image", image("card_no=6225880000000001;bank_name=招商银行(03080000);card_type=借记卡").getPath());
            click(bank.getWindow().getDecorView(), R.id.image_scan);
            clickText(dialogWith("拍照"), "拍照");
            runCamera(bank);
            waitFor(() -> latestToast().equals("银行卡信息识别成功，请核对确认"));
            assertEquals("6225880000000001", shown(bank, R.id.bankInfo_cardNo));
            assertEquals("招商银行", shown(bank, R.id.bankInfo_bank));

            ((TextView) bank.findViewById(R.id.bankInfo_openBank)).setText("招商银行深圳分行");
            click(bank.getWindow().getDecorView(), R.id.btn_submit);
            clickText(dialogWith("绑卡成功。"), "确定");
            // user is the server's live record, so these asserts see exactly what the bind request
            // wrote.
            assertEquals("6225880000000001", user.get("card_number").getAsString());
            assertEquals("招商银行深圳分行", user.get("bank_account").getAsString());
            // No email yet: the profile comes next.
            assertEquals(MyBaseInfoActivity.class.getName(), nextStarted(bank).getComponent().getClassName());
            // The next login brings the bank back from the server.
            login("13900000000", "654321");
            // A new screen, opened after logging in again, shows the bank saved on the server and
            // not the choice made in the earlier screen.
            assertEquals("招商银行", shown(Robolectric.buildActivity(BankManageActivity.class).setup().get(), R.id.bankInfo_bank));
        } finally {
            // The original is put back at the same position, so user 2 is unchanged for later
            // tests even when an assertion above failed.
            server.state().users.set(server.state().users.indexOf(user), saved);
        }
    }

    @Test
    public void aVerifiedUserSeesTheDocumentsReadOnlyAndTheSample() {
        login("13800000000", "123456");
        IdentityPhotoUploadActivity upload = Robolectric.buildActivity(IdentityPhotoUploadActivity.class).setup().get();
        // For a verified user the photo slots and the submit button have no click listeners at
        // all, so nothing can be changed.
        for (int id : new int[]{R.id.image_idCard_front, R.id.image_idCard_back, R.id.image_bank_front, R.id.image_idCard_hand, R.id.btn_submit})
            assertFalse(upload.findViewById(id).hasOnClickListeners());
        click(upload.getWindow().getDecorView(), R.id.ll_zjExample);
        Intent sample = nextStarted(upload);
        assertEquals(IdentityPhotoUploadExampleActivity.class.getName(), sample.getComponent().getClassName());
        Robolectric.buildActivity(IdentityPhotoUploadExampleActivity.class, sample).setup();
    }

    @Test
    public void identityNeedsFourPhotosAndARecognisedIdThenGoesToTheFaceCheck() throws Exception {
        login("13900000000", "654321");
        JsonObject user = server.state().user("2"), saved = user.deepCopy();
        try {
            IdentityPhotoUploadActivity upload = Robolectric.buildActivity(IdentityPhotoUploadActivity.class).setup().get();
            click(upload.getWindow().getDecorView(), R.id.btn_submit);
            assertEquals("请先上传图片", latestToast());
            photo(upload, R.id.image_idCard_back, image(null), true);
            photo(upload, R.id.image_bank_front, image(null), true);
            photo(upload, R.id.image_idCard_hand, image(null), false);
            // Taking the front photo last makes its recognition toast the latest one when the wait
            // below checks it.
            photo(upload, R.id.image_idCard_front, image(null), true);
            waitFor(() -> latestToast().equals("未识别到身份证"));
            click(upload.getWindow().getDecorView(), R.id.btn_submit);
            // All four photos are uploaded, yet submit still refuses, because the front photo was
            // not recognised.
            assertEquals("未读取到身份证信息，请重新上传身份证正面图片", latestToast());

            photo(upload, R.id.image_idCard_front, image("name=李四;idno=110101199203034567;gender=男"), true);
            // Once recognised, the front slot shows the uploaded photo (the QR code's white margin).
            ImageView front = upload.findViewById(R.id.image_idCard_front);
            waitFor(() -> front.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(0, 0) == Color.WHITE);
            click(upload.getWindow().getDecorView(), R.id.btn_submit);
            Intent face = nextStarted(upload);
            assertEquals(FaceVerifyActivity.class.getName(), face.getComponent().getClassName());
            assertEquals("李四", face.getStringExtra("extra_name"));
            assertEquals("110101199203034567", face.getStringExtra("extra_idno"));
            // Submitting recognised documents updates the server record's status and stores each
            // of the four photos under an /upload/ path.
            assertEquals("正常", user.get("status").getAsString());
            for (String k : new String[]{"id_card_heads", "bank_card_heads", "id_card_hand", "idCard_tails"})
                assertTrue(k, user.get(k).getAsString().contains("/upload/"));
        } finally {
            server.state().users.set(server.state().users.indexOf(user), saved);
        }
    }

    @Test
    public void faceCheckTakesAPhotoAndFinishesOk() throws Exception {
        Intent intent = new Intent().putExtra("extra_name", "李四").putExtra("extra_idno", "110101199203034567");
        FaceVerifyActivity face = Robolectric.buildActivity(FaceVerifyActivity.class, intent).setup().get();
        assertEquals("姓名：李四", shown(face, R.id.faceVerify_name));
        // With no image property the camera returns no photo, so the face check shows a retry
        // toast and stays open.
        System.clearProperty("stub.camera.image");
        click(face.getWindow().getDecorView(), R.id.faceVerify_start);
        runCamera(face);
        assertEquals("未拍到人脸照片，请重试", latestToast());
        assertFalse(face.isFinishing());

        System.setProperty("stub.camera.image", image(null).getPath());
        click(face.getWindow().getDecorView(), R.id.faceVerify_start);
        runCamera(face);
        assertTrue(face.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
    }
}
