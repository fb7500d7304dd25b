/*
 * Tests the 门户 tab of MainActivity end to end. Each test edits the JSON in StubServer.data()
 * (menus, appLinks, latestSessions, files) and signs in. It opens the tab through portal(), which
 * waits until every app cell shows a bitmap icon. Then it taps icons and checks what follows: the
 * started activity, the prompt, a toast, or files under external storage. Time moves only through
 * ShadowLooper. FastCilckUtil drops a tap that comes within three seconds of the last one, so
 * every second tap in a test comes after pause(), and settle() gives late answers time to arrive
 * before a test asserts that nothing happened.
 */
package com.r93535.im;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.activity.MyScannerActivity;
import com.r93535.im.ui.activity.ProjectPartActivity;
import com.r93535.im.ui.activity.WebViewActivity;
import com.r93535.im.ui.widget.FooterWidget;
import com.r93535.im.util.FastCilckUtil;
import com.r93535.im.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 门户 tab: the app list with its icons, and what a tap on an app opens. */
public class PortalTest extends AppTestBase {
    /**
     * A test's clock starts afresh while FastCilckUtil keeps the last tap of the test before; wait,
     * as a freshly started app would, until a tap counts (portal() then pauses past this one).
     */
    @Before
    public void aFreshTapCounts() {
        while (!FastCilckUtil.isFastClick()) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void appListShowsEachMenuWithItsAppsAndIconsDownloadedOnceThenReused() {
        // The rows of the ListView follow the menus in order, and the second menu's grid must hold
        // exactly four cells.
        ListView list = portal(login("zhangwei", "zhangwei123")).findViewById(R.id.iconListView);
        assertEquals("常用应用", ((TextView) list.getChildAt(0).findViewById(R.id.list_txt_title)).getText().toString());
        assertEquals("业务系统", ((TextView) list.getChildAt(1).findViewById(R.id.list_txt_title)).getText().toString());
        assertEquals(4, ((GridView) list.getChildAt(1).findViewById(R.id.list_grid)).getChildCount());
        // Each of the six icons must have been saved as a non-empty PNG under qmhim/download/icon
        // on external storage.
        for (String icon : new String[]{"icon_notice", "icon_query", "icon_vpn", "icon_inspect", "icon_attend", "icon_stock_f"}) {
            assertTrue(icon, new File(Environment.getExternalStorageDirectory(), "qmhim/download/icon/" + icon + ".png").length() > 0);
        }

        // With an empty file list, portal() on a new MainActivity can only see every icon as a
        // bitmap if the icons come from the files saved on the first visit.
        StubServer.data().add("files", new JsonArray()); // the server has no icons any more
        portal(open(MainActivity.class));
    }

    @Test
    public void anIconThatFailsToDownloadLeavesTheOtherIconsAndTheListShown() {
        // The first app of the first menu (通知公告) now names an icon that the server has no file
        // for.
        StubServer.data().getAsJsonObject("portal").getAsJsonArray("sysmenu").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().addProperty("appIcon", "icon_missing");
        MainActivity main = login("zhangwei", "zhangwei123");
        tab(main);
        await("the app list with every icon but the missing one", () -> {
            for (View cell : cells(main)) {
                Drawable icon = ((ImageView) cell.findViewById(R.id.appicon)).getDrawable();
                boolean shown = icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null;
                // The only passing case is the notice cell without a bitmap and every other cell
                // with one. For example, the notice cell gives shown=false against true and goes
                // on, while another cell gives shown=true against false and goes on; any other mix
                // returns false.
                if (shown == "通知公告".equals(((TextView) cell.findViewById(R.id.appname)).getText().toString())) return false;
            }
            // 物资台账 must be on screen so that an empty or half-built list does not pass the loop
            // above.
            return appIcon(main, "物资台账") != null;
        });
    }

    @Test
    public void webAppOpensItsLinkTitledWithTheAppNameAndTheJwtCookie() {
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        appIcon(main, "通知公告").performClick();
        // Checks the loaded URL, the title bar text and the JWT cookie set for that URL.
        assertWebView("https://apps.portal.example/app/notice.html", "通知公告");
    }

    @Test
    public void vpnAppGoesOnOnlyOnConfirm() {
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        appIcon(main, "内网办公").performClick();
        // Tapping this app shows a prompt instead of opening anything.
        assertTrue(message(prompt()).startsWith("内网办公需通过VPN访问"));
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any late answer arrive, so the null check below does not pass only because the
        // start has not happened yet.
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Without this pause the second tap would fall inside the three-second window and be
        // dropped.
        pause();
        appIcon(main, "内网办公").performClick();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertWebView("https://apps.portal.example/app/office.html", "内网办公");
    }

    @Test
    public void queryAppOpensProjectPartWhoseIconsOpenTheQueryPageAndTheScanner() {
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        appIcon(main, "综合查询").performClick();
        ProjectPartActivity part = follow(ProjectPartActivity.class);
        assertEquals("综合查询", ((TextView) part.findViewById(R.id.tv_title)).getText().toString());
        // The ProjectPartActivity object stays usable after follow(), so both of its icons are
        // tapped on the same screen.
        tap(part, R.id.goWeb);
        WebView web = follow(WebViewActivity.class).findViewById(R.id.urlWebView);
        assertEquals("https://apps.portal.example/app/query.html", shadowOf(web).getLastLoadedUrl());
        tap(part, R.id.scan);
        follow(MyScannerActivity.class);
    }

    @Test
    public void downloadAppIsConfirmedFetchedWithProgressAndHandedToTheInstaller() throws Exception {
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        appIcon(main, "移动考勤").performClick();
        assertEquals("确认下载吗", message(prompt()));
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // nextStarted() waits for the install intent, so the file is fully written before its
        // bytes are compared.
        Intent install = nextStarted();
        File apk = new File(Environment.getExternalStorageDirectory(), "LPREMPLAT/OA.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved OA.apk must match the server's placeholder.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/placeholder.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // The progress dialog must end at 100 and be closed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void typeDispatchIgnoresAnAppOutOfServiceAndAsksTheLinkBeforeOfferingADownload() {
        // Gives app 105 a link, then turns 通知公告 into type 12 with extAppType 1 and no signId, and
        // removes the signId of the second menu's third app (移动考勤).
        StubServer.data().getAsJsonObject("portal").getAsJsonObject("appLinks").addProperty("105", "https://apps.portal.example/app/stock.html");
        JsonArray menus = StubServer.data().getAsJsonObject("portal").getAsJsonArray("sysmenu");
        JsonObject notice = menus.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        notice.addProperty("type", "12");
        notice.addProperty("extAppType", "1");
        notice.remove("signId"); // no package name: nothing to start or offer
        menus.get(1).getAsJsonObject().getAsJsonArray("items").get(2).getAsJsonObject().remove("signId");
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        // Keeps the latest dialog, so assertSame can show that neither of the next two taps opened
        // a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        appIcon(main, "物资台账").performClick();
        pause();
        appIcon(main, "通知公告").performClick();
        settle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());

        pause();
        // 现场巡检 asks before downloading; declining must start nothing and leave no OA.apk behind.
        appIcon(main, "现场巡检").performClick();
        assertEquals("确认下载吗", message(prompt()));
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "LPREMPLAT/OA.apk").exists());

        pause();
        appIcon(main, "移动考勤").performClick(); // no package name: not installed
        assertEquals("确认下载吗", message(prompt()));
    }

    @Test
    public void anInstalledAppIsStartedByItsSchemeInsteadOfDownloaded() {
        // The second menu's third app is renamed and given the package com.sdjk.jc, which is
        // registered with the shadow PackageManager.
        JsonObject attend = StubServer.data().getAsJsonObject("portal").getAsJsonArray("sysmenu").get(1).getAsJsonObject()
                .getAsJsonArray("items").get(2).getAsJsonObject();
        attend.addProperty("appName", "四电接口检查");
        attend.addProperty("signId", "com.sdjk.jc");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.sdjk.jc";
        shadowOf(app().getPackageManager()).installPackage(installed);
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        appIcon(main, "四电接口检查").performClick();
        Intent start = nextStarted();
        assertEquals(Intent.ACTION_VIEW, start.getAction());
        // The app is started through the sdjkjc scheme, and the session id is taken from SPUtils
        // at the time of the check.
        assertEquals("sdjkjc://sdjkjcapp?sessionid=" + SPUtils.getString("sessionid", ""), start.getDataString());
    }

    @Test
    public void aLinkFailureShowsItsMessageAndAReplacedSessionGoesBackToLogin() {
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        // Removing the link for app 103 makes the next tap on 现场巡检 fail with the server's message.
        StubServer.data().getAsJsonObject("portal").getAsJsonObject("appLinks").remove("103");
        appIcon(main, "现场巡检").performClick();
        awaitToast("应用不存在");

        // Records another session for user 1001, so the next request is answered as a replaced
        // session and goes back to login with flag multiDevices.
        StubServer.data().getAsJsonObject("latestSessions").addProperty("1001", "elsewhere");
        pause();
        appIcon(main, "通知公告").performClick();
        awaitToast("您的账号已在其他设备登录，请重新登录");
        assertEquals("multiDevices", follow(LoginActivity.class).getIntent().getStringExtra("flag"));

        // A new MainActivity must meet the same rule when the tab is opened again.
        MainActivity fresh = open(MainActivity.class);
        settle();
        shadowOf(app()).clearNextStartedActivities(); // what the contacts tab started on the same answer
        tab(fresh);
        assertEquals("multiDevices", follow(LoginActivity.class).getIntent().getStringExtra("flag"));
    }

    @Test
    public void tapsCloserThanThreeSecondsAreIgnored() {
        MainActivity main = portal(login("zhangwei", "zhangwei123"));
        appIcon(main, "综合查询").performClick();
        // 2999 ms after the first tap, the second one is dropped, so only one ProjectPartActivity
        // start is queued.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        appIcon(main, "综合查询").performClick();
        assertEquals(ProjectPartActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // One more millisecond brings the gap to 3000 ms, and this tap counts.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        appIcon(main, "综合查询").performClick();
        assertEquals(ProjectPartActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the 门户 tab and waits for the whole list with every icon shown, then a user's pause. */
    private static MainActivity portal(MainActivity main) {
        // Index 1 of the footer is the 门户 tab.
        tab(main);
        await("the app list with its icons", () -> {
            for (View cell : cells(main)) {
                Drawable icon = ((ImageView) cell.findViewById(R.id.appicon)).getDrawable();
                if (!(icon instanceof BitmapDrawable) || ((BitmapDrawable) icon).getBitmap() == null) return false;
            }
            // Without this check an empty or half-built list would pass, since the loop above
            // finds no cell without an icon.
            return appIcon(main, "物资台账") != null;
        });
        // Gives the next tap a full interval after the taps that led here.
        pause();
        return main;
    }

    private static void tab(MainActivity main) {
        ((FooterWidget) main.findViewById(R.id.main_footer)).getChild(1).performClick();
    }

    /** Longer than FastCilckUtil's interval, so the next tap counts. */
    private static void pause() {
        // Three seconds is the shortest step after which tapsCloserThanThreeSecondsAreIgnored
        // shows a tap counts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Lets answers that would come arrive. */
    private static void settle() {
        // 25 rounds of 20 ms looper time plus 20 ms real sleep, about half a second of each, so
        // answers from background threads can post back and be handled.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app cells on screen, menu by menu. */
    private static List<View> cells(MainActivity main) {
        List<View> cells = new ArrayList<>();
        ListView list = main.findViewById(R.id.iconListView);
        // The list is null until the tab has been laid out, and then this returns an empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            GridView grid = list.getChildAt(i).findViewById(R.id.list_grid);
            for (int j = 0; j < grid.getChildCount(); j++) cells.add(grid.getChildAt(j));
        }
        return cells;
    }

    private static View appIcon(MainActivity main, String name) {
        for (View cell : cells(main)) {
            // Returns the icon view, which is the part the tests click; null when no cell has that
            // name.
            if (name.equals(((TextView) cell.findViewById(R.id.appname)).getText().toString())) return cell.findViewById(R.id.appicon);
        }
        return null;
    }

    private static AlertDialog prompt() {
        // Waits for an AlertDialog that is showing; a dismissed earlier prompt does not count.
        await("a prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent nextStarted() {
        // One-slot array because the lambda cannot assign a local variable. getNextStartedActivity
        // removes the intent it returns, so the one found inside the wait must be kept here.
        Intent[] next = new Intent[1];
        await("a started activity", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertWebView(String link, String title) {
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.urlWebView)).getLastLoadedUrl());
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The cookie string for the link must be exactly this one pair.
        assertEquals("CRBIMSSOJWT=" + SPUtils.getString("JWT", ""), CookieManager.getInstance().getCookie(link));
    }
}
