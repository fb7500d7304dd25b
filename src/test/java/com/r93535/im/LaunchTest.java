/*
 * Follows a cold start from the splash screen through the start screen to the login form, then
 * checks that the form refuses an empty name or password.
 */
package com.r93535.im;

import android.os.SystemClock;

import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.SplashActivity;
import com.r93535.im.ui.activity.StartActivity;
import com.r93535.im.ui.widget.SuccinctProgress;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {
    /** Splash waits 1 s; Start, with no start picture saved, goes straight on; login refuses empty fields. */
    @Test
    public void launchReachesLoginWhichRefusesAnEmptyNameOrPassword() {
        long opened = SystemClock.uptimeMillis();
        open(SplashActivity.class);
        // Idles up to 999 ms after opening, minus the time already spent; for example, 10 ms spent
        // means 989 ms. That is one millisecond short of the delay, so no screen may have started
        // yet.
        ShadowLooper.idleMainLooper(opened + 999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());
        follow(StartActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        // the form keeps its 32dp sides beside the status bar's inset
        assertEquals(Math.round(32 * login.getResources().getDisplayMetrics().density), login.findViewById(R.id.btn_login).getLeft());
        tap(login, R.id.btn_login);
        awaitToast("请输入用户名！");
        type(login, R.id.et_username, "zhangwei");
        tap(login, R.id.btn_login);
        awaitToast("请输入密码！");
        // A form that fails validation never shows the progress indicator.
        assertFalse(SuccinctProgress.isShowing());
    }
}
