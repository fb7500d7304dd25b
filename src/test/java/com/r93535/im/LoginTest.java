/*
 * Checks sign-in from the login screen: what a successful sign-in saves in SPUtils and on storage,
 * how refusals from the server are shown, and how a remembered password or a sign-in on another
 * device brings back a filled form. Some tests change StubServer.data() between steps so that
 * later requests get different answers. Two tests take over where requests run through
 * runRequestsOn and pass the returned executor back in a finally block, so later tests run
 * requests as before.
 */
package com.r93535.im;

import android.os.Environment;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void signInSavesTheUserWritesTheXmlOnEachMountedStorageAndOpensMain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's own storage
        // a second storage volume, mounted: the app's files dir on it lies under <volume>/Android/data/
        File appDir = app().getExternalFilesDirs(null)[0];
        ShadowEnvironment.setExternalStorageState(appDir, Environment.MEDIA_MOUNTED);
        // Cutting the path at /Android/data/ leaves the volume's root. For example,
        // /v/Android/data/pkg/files becomes /v, where the xml is expected.
        File card = new File(appDir.getAbsolutePath().split("/Android/data/")[0]);

        login("zhangwei", "zhangwei123");

        assertEquals("1001", SPUtils.getString("userid", ""));
        assertEquals("zhangwei", SPUtils.getString("username", ""));
        assertEquals("张伟", SPUtils.getString("displayName", ""));
        assertEquals("104031", SPUtils.getString("localDeptId", ""));
        assertEquals("false", SPUtils.getString("partAccountStu", ""));
        assertFalse(SPUtils.getString("sessionid", "").isEmpty());
        // A JWT is three parts joined by dots, so splitting on the escaped dot gives 3.
        assertEquals(3, SPUtils.getString("JWT", "").split("\\.").length);
        assertEquals("1001", SPUtils.getUserBean("userInfo").getId());
        // Both the primary external storage and the second volume's root must hold
        // LPREMPLAT/qmhapp.xml containing the user id.
        for (String root : new String[]{Environment.getExternalStorageDirectory().getAbsolutePath(), card.getAbsolutePath()}) {
            File xml = new File(root, "LPREMPLAT/qmhapp.xml");
            assertTrue(xml + " written", xml.isFile());
            assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("1001"));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_username, "lina");
        type(login, R.id.et_password, "wrong");
        tap(login, R.id.btn_login);
        awaitToast("用户名或密码错误");
        await("progress closed", () -> !SuccinctProgress.isShowing());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A failed sign-in saves nothing, so userid still reads as the empty default.
        assertEquals("", SPUtils.getString("userid", ""));

        // the password is right, but the service no longer takes the sign-in's JWT: a failure without a user
        type(login, R.id.et_password, "lina123");
        ShadowToast.reset();
        List<Runnable> calls = new ArrayList<>();
        // calls::add queues each request as a Runnable instead of running it. The test runs the
        // first, the sign-in, then changes jwtSecret, so the second request carries a JWT made
        // under the old secret.
        ExecutorService pool = runRequestsOn(calls::add);
        try {
            tap(login, R.id.btn_login);
            calls.remove(0).run();
            StubServer.data().addProperty("jwtSecret", "changed");
            calls.remove(0).run();
        } finally {
            // Restores the previous executor even if a step throws.
            runRequestsOn(pool);
        }
        awaitToast("用户名或密码错误");
        assertFalse(SuccinctProgress.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void rememberedPasswordFillsBothFieldsAndSignsInOnTheNextLaunch() throws Exception {
        LoginActivity first = open(LoginActivity.class);
        type(first, R.id.et_username, "wangfang");
        type(first, R.id.et_password, "wangfang123");
        // The remember box is ticked before the sign-in so that the password gets saved.
        tap(first, R.id.ck_pwd_sel);
        tap(first, R.id.btn_login);
        follow(MainActivity.class);
        String saved = SPUtils.getString("password", "");
        assertFalse(saved.isEmpty());
        // The stored value differs from the typed password, yet the next form shows the plain
        // password, so the app turns the stored value back into it.
        assertNotEquals("wangfang123", saved);

        LoginActivity next = open(LoginActivity.class);
        assertEquals("wangfang", text(next, R.id.et_username));
        assertEquals("wangfang123", text(next, R.id.et_password));
        // With both fields filled, the login screen signs in by itself; no tap comes before
        // follow.
        follow(MainActivity.class);
        assertEquals("1003", SPUtils.getString("userid", ""));

        // the password changed on the server; the request runs on the calling thread, so the refusal is back before the line after it
        for (JsonElement user : StubServer.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsString().equals("1003")) user.getAsJsonObject().addProperty("password", "new123");
        }
        // Runnable::run runs each request on the calling thread, so open returns only after the
        // refused automatic sign-in.
        ExecutorService pool = runRequestsOn(Runnable::run);
        try {
            open(LoginActivity.class);
        } finally {
            runRequestsOn(pool);
        }
        awaitToast("用户名或密码错误");
        assertFalse("progress closed", SuccinctProgress.isShowing());
    }

    @Test
    public void withoutRememberOnlyTheNameIsFilledNextTime() {
        login("wangfang", "wangfang123");
        // Without the box ticked, no password is stored.
        assertEquals("", SPUtils.getString("password", ""));

        LoginActivity next = open(LoginActivity.class);
        assertEquals("wangfang", text(next, R.id.et_username));
        assertEquals("", text(next, R.id.et_password));
        // A second of real time gives an automatic sign-in the chance to start; none may.
        idle(1000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signInElsewhereReturnsToLoginFilledAndWaitingForATap() {
        LoginActivity first = open(LoginActivity.class);
        type(first, R.id.et_username, "lina");
        type(first, R.id.et_password, "lina123");
        tap(first, R.id.ck_pwd_sel);
        tap(first, R.id.btn_login);
        follow(MainActivity.class);
        // the same account signs in on another device: this one's session is no longer the latest
        StubServer.data().getAsJsonObject("latestSessions").addProperty("1002", "other-device");

        // Opening main with a stale session sends the user back to login with the "multiDevices"
        // flag.
        open(MainActivity.class);
        LoginActivity again = follow(LoginActivity.class);
        assertEquals("multiDevices", again.getIntent().getStringExtra("flag"));
        assertEquals("lina", text(again, R.id.et_username));
        assertEquals("lina123", text(again, R.id.et_password));
        // Unlike a remembered launch, the flagged form waits for a tap even though both fields are
        // filled.
        idle(1000);
        assertNull(shadowOf(app()).getNextStartedActivity());

        tap(again, R.id.btn_login);
        follow(MainActivity.class);
    }

    private static String text(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for about the given real time, letting the network answer. */
    private static void idle(long millis) {
        // Uses wall-clock time because network answers come on other threads in real time, while
        // await keeps the looper running.
        long end = System.currentTimeMillis() + millis;
        await("idle", () -> System.currentTimeMillis() >= end);
    }
}
