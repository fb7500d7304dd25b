/*
 * Checks the main screen after sign-in: switching tabs in the footer, the version check and its
 * update dialog, the start picture saved for the next launch, a double back press to leave, and
 * that recreating a screen does not duplicate its fragment. Version answers are set by editing
 * versions.latest in StubServer.data() before signing in. Dialogs are found in ShadowDialog's list
 * of shown dialogs.
 */
package com.r93535.im;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.activity.StartActivity;
import com.r93535.im.ui.activity.TestActivity;
import com.r93535.im.ui.widget.FooterWidget;
import com.r93535.im.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    @Test
    public void tabsShowTheirPagesUnderTheirTitles() {
        MainActivity main = login("lina", "lina123");
        FooterWidget footer = (FooterWidget) main.findViewById(R.id.main_footer);
        assertEquals("联系人", title(main));
        assertShown(main, "ContactFragment");
        // Each row pairs the expected title with a fragment tag. Footer child 0 is the contacts
        // tab that is already shown, so the taps start at child 1.
        String[][] tabs = {{"门户", "ProtalFragment"}, {"东方工程集团", "SettingFragment"}, {"会议", "MeetFragment"}};
        for (int i = 0; i < tabs.length; i++) {
            footer.getChild(i + 1).performClick();
            // Idling lets the fragment transaction commit before its visibility is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(tabs[i][0], title(main));
            assertShown(main, tabs[i][1]);
        }
    }

    @Test
    public void upToDateIsToldOnce() {
        login("zhangwei", "zhangwei123");
        awaitToast("已是最新版本");
        ShadowToast.reset();
        open(MainActivity.class);
        // 1.5 s of real time lets the second opening's version check answer, and its up-to-date
        // toast must not appear again.
        idle(1500);
        assertFalse("已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionOffersTheUpdateAndCancelStopsFurtherPrompts() {
        // The latest version is one the app treats as newer than its own, and the update is not
        // forced.
        latestVersion("1.5.0103.1.1", false);
        login("zhangwei", "zhangwei123");
        AlertDialog offer = awaitUpdateDialog();
        assertTrue(shown(offer.getButton(DialogInterface.BUTTON_POSITIVE), "确定"));
        Button cancel = offer.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown(cancel, "取消"));
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(offer.isShowing());

        open(MainActivity.class);
        idle(1500);
        // The last AlertDialog shown is still the cancelled one, so reopening main offered no new
        // update.
        assertEquals(offer, updateDialog());
    }

    @Test
    public void forcedUpdateOffersOnlyTheUpdate() {
        latestVersion("1.6", true);
        login("zhangwei", "zhangwei123");
        AlertDialog offer = awaitUpdateDialog();
        assertTrue(shown(offer.getButton(DialogInterface.BUTTON_POSITIVE), "确定"));
        assertFalse(shown(offer.getButton(DialogInterface.BUTTON_NEGATIVE), "取消"));
        // A dialog that is not cancelable cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(offer).isCancelable());
    }

    @Test
    public void startPictureDownloadedByMainIsShownByStartOnTheNextLaunch() {
        login("zhangwei", "zhangwei123");
        // Main downloads the start picture and records its path under startFilePath; the test
        // waits until that file exists.
        await("start picture saved", () -> new File(SPUtils.getString("startFilePath", "")).isFile());

        long opened = SystemClock.uptimeMillis();
        StartActivity start = open(StartActivity.class);
        ImageView picture = (ImageView) start.findViewById(R.id.startPng);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // 2999 ms after opening, no screen has started yet. Login follows only after the picture's
        // full time.
        ShadowLooper.idleMainLooper(opened + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());
        follow(LoginActivity.class);
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() {
        MainActivity main = login("zhangwei", "zhangwei123");
        // The first back press only warns. The second, soon after, finishes the activity.
        back(main);
        awaitToast("再按一次退出");
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsEachTabOnce() {
        login("zhangwei", "zhangwei123");
        for (Class<? extends FragmentActivity> type : Arrays.asList(MainActivity.class, TestActivity.class)) {
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type).setup();
            // Recreating rebuilds the activity from saved state, so exactly one fragment means the
            // restored one was reused rather than joined by a new copy.
            screen.recreate();
            ShadowLooper.idleMainLooper();
            assertEquals(type.getSimpleName(), 1, screen.get().getSupportFragmentManager().getFragments().size());
        }
    }

    private static void latestVersion(String name, boolean force) {
        // Editing the shared data before sign-in makes the version check see this entry.
        JsonObject latest = StubServer.data().getAsJsonObject("versions").getAsJsonObject("latest");
        latest.addProperty("versionName", name);
        latest.addProperty("force", force);
    }

    private static AlertDialog awaitUpdateDialog() {
        // The dialog must be both recorded and still showing.
        await("update dialog", () -> updateDialog() != null && updateDialog().isShowing());
        return updateDialog();
    }

    /** The latest update dialog shown (the progress dialogs are shown too). */
    private static AlertDialog updateDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last AlertDialog in shown order, skipping any other kind of dialog.
            if (dialog instanceof AlertDialog) found = (AlertDialog) dialog;
        }
        return found;
    }

    private static boolean shown(Button button, String text) {
        // getButton returns null for a button the dialog lacks, and that counts as not shown, like
        // a hidden one.
        return button != null && button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString());
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void assertShown(MainActivity main, String tag) {
        android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        // isVisible is true only when the fragment is added, not hidden, and its view is attached.
        assertTrue(tag, fragment.isVisible());
    }

    private static void back(MainActivity main) {
        // Both key-down and key-up are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits on wall-clock time, letting network answers arrive while await keeps running the
        // looper.
        await("idle", () -> System.currentTimeMillis() >= end);
    }
}
