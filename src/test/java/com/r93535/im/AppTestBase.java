/*
 * Base for Robolectric tests that drive the app's activities through their views against
 * StubServer, which starts once per test class and is reloaded before each test. Helpers open
 * activities, type and tap. They then wait by running the main looper in short steps until a
 * condition holds, because network answers are posted back to that looper. follow takes the next
 * activity the app started and builds it from that intent, so a test moves from screen to screen
 * in the order a user would. runRequestsOn swaps OkHttp's dispatcher executor for one the test
 * controls.
 */
package com.r93535.im;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app on Robolectric against the stand-in server, the way a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    @BeforeClass
    public static void startServer() {
        // Runs once per class; each test then only reloads the server's data.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void grantPermissionsAndResetData() {
        StubServer.reload();
        // Granted before every test, so each check of these permissions succeeds without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the network's answers posted to it) until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) {
        // Gives up after ten seconds of wall-clock time. Each round advances the looper's clock by
        // 20 ms, then sleeps 10 ms so request threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void awaitToast(String text) {
        // Only the most recent toast is compared, so an earlier toast with the same text no longer
        // counts once a later one appears.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity the app starts, checks its class and opens it as the system would. */
    protected static <T extends Activity> T follow(Class<T> type) {
        // A one-element array lets the lambda hand back the intent it polled.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to follow consumes
        // one start.
        await("start of " + type.getSimpleName(), () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and showing.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs what the click posted to the main looper that is already due, without moving the
        // clock.
        ShadowLooper.idleMainLooper();
    }

    /** Hands the app's requests to the given executor instead of OkHttp's threads; returns the one it replaces, to put back. */
    protected static ExecutorService runRequestsOn(Executor executor) throws ReflectiveOperationException {
        // Reads the private static client field of OKAsyncClient and the private executorService
        // field of OkHttp's Dispatcher by reflection.
        Field client = OKAsyncClient.class.getDeclaredField("client"), field = Dispatcher.class.getDeclaredField("executorService");
        client.setAccessible(true);
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        ExecutorService replaced = dispatcher.executorService();
        // The field holds an ExecutorService, so a plain Executor is wrapped in a one-thread pool
        // whose execute forwards every task to it; the pool's own threads are not used by execute.
        field.set(dispatcher, executor instanceof ExecutorService ? executor : new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable task) {
                executor.execute(task);
            }
        });
        return replaced;
    }

    /** Signs in through the login screen and returns the main screen it opens. */
    protected static MainActivity login(String username, String password) {
        // Builds a new login screen, fills both fields, taps the button, then waits for the main
        // screen to be started.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return follow(MainActivity.class);
    }
}
