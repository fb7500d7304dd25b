/*
 * Robolectric tests of the 我的 tab and the screens it opens, run after a login against the stub
 * server. Each test logs in, shows the tab's fragment, taps one of its rows and follows the
 * activity that starts. It then checks the saved user data, account switching with the server's
 * session records, cache clearing, the about pages and the update download. Dialog buttons are
 * pressed through press, which idles the main looper both before and after the click.
 */
package com.r93535.im;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.r93535.im.bean.User;
import com.r93535.im.ui.activity.AboutActivity;
import com.r93535.im.ui.activity.AboutOurActivity;
import com.r93535.im.ui.activity.AboutPlatformActivity;
import com.r93535.im.ui.activity.AboutRecommendActivity;
import com.r93535.im.ui.activity.ChangeAccountActivity;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.activity.MyInformationActivity;
import com.r93535.im.ui.activity.SettingActivity;
import com.r93535.im.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the screens it opens, after a real login. */
public class MineTest extends AppTestBase {

    /** Shows the 我的 tab of a main screen. */
    private static View mineTab(MainActivity main) {
        // The third child (index 2) of the nested tab bar is the 我的 tab, and its content is the
        // fragment tagged "SettingFragment".
        ViewGroup footer = main.findViewById(R.id.main_footer);
        ((ViewGroup) ((ViewGroup) footer.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
    }

    /**
     * Taking a root View lets the same lookup read fragment views, window decor views and list
     * rows.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in, shows 我的 and taps one of its rows. */
    private static <T extends Activity> T openFromMine(String user, int row, Class<T> screen) {
        // The password follows the stub accounts' rule of the user name plus "123".
        mineTab(login(user, user + "123")).findViewById(row).performClick();
        return follow(screen);
    }

    /** Presses a button of the dialog on screen (its click arrives through the main looper). */
    private static void press(int button) {
        // Idling first lets the dialog come up; idling after the click lets the click's message be
        // handled.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mineTabShowsUserAndOpensItsScreens() {
        MainActivity main = login("lina", "lina123");
        View mine = mineTab(main);
        assertEquals("东方工程集团", text(main.findViewById(R.id.header), R.id.tv_title));
        assertEquals("李娜", text(mine, R.id.userName));
        assertEquals("综合办公室", text(mine, R.id.dept));
        int[] rows = {R.id.myInformationLinear, R.id.changeAccountLinear, R.id.settingLinear, R.id.aboutLinear};
        Class<?>[] screens = {MyInformationActivity.class, ChangeAccountActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes intents in the order they started, so each click's
            // intent is read just after that click.
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void myInformationShowsTheSavedUserWithTheLastTwoCharactersInTheAvatar() {
        // User 1003 gets a four-character name, and the avatar's content description holds its
        // last two characters: 欧阳芳芳 gives 芳芳.
        JsonObject user = userData("1003");
        user.addProperty("displayName", "欧阳芳芳");
        MyInformationActivity info = openFromMine("wangfang", R.id.myInformationLinear, MyInformationActivity.class);
        View root = info.getWindow().getDecorView();
        assertEquals("欧阳芳芳", text(root, R.id.name));
        assertEquals("文秘科", text(root, R.id.dept));
        assertEquals(user.get("proname").getAsString(), text(root, R.id.prority));
        assertEquals(user.get("mobile").getAsString(), text(root, R.id.phone));
        assertEquals(user.get("fixedphone").getAsString(), text(root, R.id.showOfficePhone));
        assertEquals(user.get("email").getAsString(), text(root, R.id.showMailBox));
        assertEquals("芳芳", info.findViewById(R.id.displayName).getContentDescription());
    }

    private static JsonObject userData(String id) {
        // The search is linear by id, and an unknown id fails the test.
        for (JsonElement e : StubServer.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + id);
    }

    /** The rows of the account list: type, department, post. */
    private static List<String> accounts(ChangeAccountActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.accounts);
        // The rows are read only once exactly count of them are laid out.
        await(count + " accounts", () -> list.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.mainAccountTv) + " " + text(row, R.id.deptTv) + " " + text(row, R.id.postTv));
        }
        return rows;
    }

    @Test
    public void changeAccountListsPartTimeAccountsAndSwitchesToTheChosenOne() {
        ChangeAccountActivity screen = openFromMine("yangtao", R.id.changeAccountLinear, ChangeAccountActivity.class);
        assertEquals(Arrays.asList(
                "主账号 所在部门：工程管理部 职务：工程管理部部长",
                "兼职账号1 所在部门：质量安全科 职务：安全顾问（兼）",
                "兼职账号2 所在部门：财务部 职务：成本分析（兼）"), accounts(screen, 3));
        RecyclerView list = screen.findViewById(R.id.accounts);
        // Tapping the radio button of row 1 switches to the first part-time account, 1101, and
        // starts the main screen again.
        list.getChildAt(1).findViewById(R.id.rb_question_item).performClick();
        MainActivity main = follow(MainActivity.class);
        View mine = mineTab(main);
        assertEquals("杨涛", text(mine, R.id.userName));
        assertEquals("质量安全科", text(mine, R.id.dept));

        // The switched account is saved, with the one session the server opened for the switch.
        User saved = SPUtils.getUserBean("userInfo");
        assertEquals("1101", saved.getId());
        assertEquals("1101", SPUtils.getString("userid", ""));
        assertEquals(saved.getSessionid(), SPUtils.getString("sessionid", ""));
        JsonObject sessions = StubServer.data().getAsJsonObject("sessions");
        // The server holds two sessions, one from the login and one from the switch. The latest
        // session recorded under 1006 is the one saved with the switched user.
        assertEquals(2, sessions.size());
        assertEquals(saved.getSessionid(), StubServer.data().getAsJsonObject("latestSessions").get("1006").getAsString());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aChosenAccountScrolledAwayAndBackIsNotSwitchedAgain() throws Exception {
        // Twelve copies of user 1102, with ids 1110 to 1121, make the list long enough for the
        // chosen row to scroll away.
        for (int i = 0; i < 12; i++) {
            JsonObject account = userData("1102").deepCopy();
            account.addProperty("id", String.valueOf(1110 + i));
            StubServer.data().getAsJsonArray("users").add(account);
        }
        ChangeAccountActivity screen = openFromMine("yangtao", R.id.changeAccountLinear, ChangeAccountActivity.class);
        RecyclerView list = screen.findViewById(R.id.accounts);
        await("accounts", () -> list.getChildCount() > 0);
        List<Runnable> calls = new ArrayList<>();
        // Requests are collected without being run, so the count shows how many switches were
        // asked. Scrolling 5000 px down and back rebinds the chosen row, yet only one request may
        // result.
        ExecutorService pool = runRequestsOn(calls::add);
        try {
            list.getChildAt(1).findViewById(R.id.rb_question_item).performClick();
            for (int dy : new int[] {5000, -5000}) {
                list.scrollBy(0, dy);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, calls.size());
        } finally {
            runRequestsOn(pool);
        }
    }

    @Test
    public void changeAccountOffersOnlyTheMainAccountToAUserWithoutPartTimeOnes() {
        ChangeAccountActivity screen = openFromMine("zhangwei", R.id.changeAccountLinear, ChangeAccountActivity.class);
        assertEquals(Arrays.asList("主账号 所在部门：东方工程集团 职务：总经理"), accounts(screen, 1));
    }

    @Test
    public void changeAccountReturnsToLoginWhenTheSessionWasTakenElsewhere() {
        View mine = mineTab(login("zhangwei", "zhangwei123"));
        // Replacing the latest session recorded for 1001 makes the server treat this login's
        // session as taken. Loading the accounts then leads to the login screen with the flag
        // "multiDevices".
        StubServer.data().getAsJsonObject("latestSessions").addProperty("1001", "elsewhere");
        mine.findViewById(R.id.changeAccountLinear).performClick();
        follow(ChangeAccountActivity.class);
        awaitToast("您的账号已在其他设备登录，请重新登录");
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("multiDevices", next.getStringExtra("flag"));
    }

    @Test
    public void clearCacheAsksFirstAndEmptiesTheCacheFolders() throws Exception {
        // Marking external storage as mounted makes getExternalCacheDir return a folder. One file
        // goes into a subfolder of the internal cache and one into the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = openFromMine("lina", R.id.settingLinear, SettingActivity.class);
        File inner = new File(new File(app().getCacheDir(), "img"), "a.png");
        File outer = new File(app().getExternalCacheDir(), "b.tmp");
        assertTrue(inner.getParentFile().mkdirs());
        Files.write(inner.toPath(), new byte[]{1});
        Files.write(outer.toPath(), new byte[]{2});

        tap(settings, R.id.clearLinear);
        // The negative button leaves both files in place; only the positive button clears them,
        // and a toast follows.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(inner.exists() && outer.exists());

        tap(settings, R.id.clearLinear);
        press(DialogInterface.BUTTON_POSITIVE);
        awaitToast("清除完毕");
        assertFalse(inner.exists());
        assertFalse(outer.exists());
    }

    @Test
    public void aboutOpensItsPagesAndAboutUsDialsATappedNumber() {
        AboutActivity about = openFromMine("lina", R.id.aboutLinear, AboutActivity.class);
        tap(about, R.id.aboutPlatform);
        follow(AboutPlatformActivity.class);
        tap(about, R.id.aboutRecommend);
        follow(AboutRecommendActivity.class);
        tap(about, R.id.aboutOur);
        AboutOurActivity our = follow(AboutOurActivity.class);
        assertEquals("1.5.0103.1", text(our.getWindow().getDecorView(), R.id.versionName));

        String number = text(our.getWindow().getDecorView(), R.id.cityPhone);
        tap(our, R.id.cityPhone);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://" + number, call.getDataString());
    }

    @Test
    public void checkUpdateSaysUpToDateForTheLatestVersion() {
        SPUtils.save("isLastUpdate", "2"); // the main screen's own check said so on an earlier start
        AboutActivity about = openFromMine("lina", R.id.aboutLinear, AboutActivity.class);
        tap(about, R.id.updateApk);
        // The toast text comes from the updateTig string resource, and no install screen starts.
        awaitToast(about.getString(R.string.updateTig));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void checkUpdateDownloadsANewerVersionWithProgressAndAsksToInstallIt() throws Exception {
        AboutActivity about = openFromMine("lina", R.id.aboutLinear, AboutActivity.class);
        // Raising the stub's latest versionName above the app's 1.5.0103.1 makes the check offer a
        // download.
        StubServer.data().getAsJsonObject("versions").getAsJsonObject("latest").addProperty("versionName", "1.6.0101.1");
        tap(about, R.id.updateApk);
        await("download progress", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] install = new Intent[1];
        // The array cell keeps the polled intent, because getNextStartedActivity removes what it
        // returns.
        await("install request", () -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("MH_1.6.0101.1.apk", apk.getName());
        // The download's bytes must match the stub server's placeholder APK. The stub.server.dir
        // property gives the server folder, with stubs/server as the default.
        File placeholder = new File(System.getProperty("stub.server.dir", "stubs/server"), "files/placeholder.apk");
        assertArrayEquals(Files.readAllBytes(placeholder.toPath()), Files.readAllBytes(apk.toPath()));
    }
}
