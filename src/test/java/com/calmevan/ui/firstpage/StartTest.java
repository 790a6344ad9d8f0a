/*
 * Drives SplashActivity through the agreement dialog, the version check and the countdown, then
 * the choice between the login and main screens, against the stub server. agreeAndStart, which
 * confirms the agreement, is the usual way in. Each test waits for the countdown view to become
 * visible before going on. Tests that change the server's first version record set it back in
 * finally.
 */
package com.calmevan.ui.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import cn.quararex.RichEditor;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.ui.dialog.AgreementDetailDialogFragment;
import com.calmevan.ui.dialog.AgreementTextDialogFragment;
import com.calmevan.ui.home.MainActivity;
import com.calmevan.ui.login.LoginActivity;
import com.calmevan.ui.solution.NetWorkErrorSolutionActivity;
import com.calmevan.user.UserSession;
import com.calmevan.util.LoginHelper;
import com.calmevan.util.cache.UserPreferences;
import com.google.gson.JsonObject;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.text.Spanned;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    private SplashActivity agreeAndStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // fragment waits until the agreement dialog has its view, so the confirm click never runs
        // before the dialog exists.
        click(fragment(splash, AgreementTextDialogFragment.class).getView(), R.id.confirm);
        return splash;
    }

    @Test
    public void startChecksTheVersionThenOpensLogin() {
        JsonObject version = server.state().versions.get(0);
        // Raising the server's version makes an update available, and finally restores 2.0.3 for
        // the other tests.
        version.addProperty("version_number", "2.0.4");
        try {
            SplashActivity splash = agreeAndStart();
            assertTrue(AgreementTextDialogFragment.Companion.isAgreed());
            waitFor(() -> splash.findViewById(R.id.cdv_splash).getVisibility() == View.VISIBLE);
            assertTrue(UserSession.Companion.getOrCreateInstance().getUpdateAvailable());
            assertEquals("2.0.4", UserSession.Companion.getOrCreateInstance().getAppVersion().getVersion_number());
            splash.findViewById(R.id.cdv_splash).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            version.addProperty("version_number", "2.0.3");
        }
    }

    @Test
    public void aTenthMinorReleaseIsNewerThanANinth() {
        JsonObject version = server.state().versions.get(0);
        // "2.0.10" must count as newer than "2.0.3". Plain string ordering would get this wrong,
        // since "1" sorts before "3" in the last part.
        version.addProperty("version_number", "2.0.10");
        try {
            SplashActivity splash = agreeAndStart();
            waitFor(() -> splash.findViewById(R.id.cdv_splash).getVisibility() == View.VISIBLE);
            assertTrue(UserSession.Companion.getOrCreateInstance().getUpdateAvailable());
        } finally {
            version.addProperty("version_number", "2.0.3");
        }
    }

    @Test
    public void withNoVersionOnTheServerTheCountdownStillRuns() {
        JsonObject version = server.state().versions.get(0);
        // Only the record's type changes. The test requires that the countdown still appears, and
        // finally restores type "1".
        version.addProperty("type", "2");
        try {
            SplashActivity splash = agreeAndStart();
            waitFor(() -> splash.findViewById(R.id.cdv_splash).getVisibility() == View.VISIBLE);
        } finally {
            version.addProperty("type", "1");
        }
    }

    @Test
    public void agreementLinksOpenTheTextsAndDecliningCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AgreementTextDialogFragment agreement = fragment(splash, AgreementTextDialogFragment.class);
        TextView text = agreement.getView().findViewById(R.id.agree_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Two links are expected. The second is opened first and then the first, and each is
        // checked by text found in an agreement page's editor.
        assertEquals(2, links.length);
        links[1].onClick(text);
        waitFor(() -> shows(splash, "我们收集的信息"));
        links[0].onClick(text);
        waitFor(() -> shows(splash, "手机号码与资料应真实"));
        click(agreement.getView(), R.id.cancel);
        assertTrue(splash.isFinishing());
        assertFalse(AgreementTextDialogFragment.Companion.isAgreed());
    }

    /** An agreement page is open with that text in its editor. */
    private static boolean shows(SplashActivity splash, String text) {
        // Any open agreement page counts, so an earlier page may still be in the list. That is why
        // each wait looks only for its own text.
        for (android.support.v4.app.Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof AgreementDetailDialogFragment && f.getView() != null
                    && ((RichEditor) f.getView().findViewById(R.id.editor)).getHtml().contains(text)) return true;
        }
        return false;
    }

    @Test
    public void aStoredUserIsLoggedInAgainAtStart() {
        boolean[] done = new boolean[1];
        // Logging in through LoginHelper before the splash starts leaves a stored user, so the
        // start logs in again and the countdown click leads to MainActivity.
        LoginHelper.INSTANCE.login("13800000000", "123456", (ok, msg) -> { done[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> done[0]);
        SplashActivity splash = agreeAndStart();
        waitFor(() -> splash.findViewById(R.id.cdv_splash).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.cdv_splash).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aSessionWhoseStoredUserIsGoneOpensLogin() {
        // Marks a user as logged in with an id the stub server has no record of, so the start's
        // login attempt fails and the login screen opens instead.
        UserPreferences.UserPreferencesFactory.getInstance().putBoolean("isUserLogin", true);
        UserPreferences.UserPreferencesFactory.getInstance().putEncryptedString("userId", "999");
        SplashActivity splash = agreeAndStart();
        waitFor(() -> splash.findViewById(R.id.cdv_splash).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.cdv_splash).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheErrorDialogOffersRetryAndTheSolutionPage() {
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes every request through the proxy fail, and the null active network tells the
        // app it is offline.
        System.setProperty("http.proxyPort", "1");
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            SplashActivity splash = agreeAndStart();
            clickText(dialogWith("网络连接已断开"), "解决方案");
            Intent solution = nextStarted(splash);
            assertEquals(NetWorkErrorSolutionActivity.class.getName(), solution.getComponent().getClassName());
            // The real port is restored before the result is returned, so the repeated version
            // check reaches the stub server.
            System.setProperty("http.proxyPort", port);
            // Back from the solution page the version check runs again and the countdown starts.
            shadowOf(splash).receiveResult(solution, Activity.RESULT_CANCELED, null);
            waitFor(() -> splash.findViewById(R.id.cdv_splash).getVisibility() == View.VISIBLE);
        } finally {
            // Restored again here in case an assertion failed before the line above.
            System.setProperty("http.proxyPort", port);
        }
    }
}
