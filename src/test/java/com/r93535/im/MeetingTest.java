/*
 * Robolectric tests of the meeting tab, driven against a stub server whose JSON data each test may
 * edit before logging in, so the app loads the edited answers. Helpers build on one another:
 * meetTab logs in and waits for the video SDK, create opens the booking screen once its room list
 * has loaded, and selectPerson moves on to the person picker. Tests tap views, then poll with
 * await until a list, toast or dialog shows the expected state. Some tests hold back network calls
 * by giving runRequestsOn a collector, and always hand the returned pool back in a finally block
 * so that later requests run again.
 */
package com.r93535.im;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ainemo.sdk.otf.NemoSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.r93535.im.jalrovik.AddMeetActivity;
import com.r93535.im.jalrovik.CreateMeetActivity;
import com.r93535.im.jalrovik.XyCallActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.activity.SelectPersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import server.StubServer;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeetingTest extends AppTestBase {
    /**
     * Id of the time-selector library's confirm view; clicking it in the latest dialog accepts the
     * time or length shown by the wheels.
     */
    private static final int TL = org.feezu.liuli.timeselector.R.id.tv_select;

    /**
     * Gson hands back the member object itself, so edits made to it before login change what the
     * stub server answers.
     */
    private static JsonObject meetingData() {
        return StubServer.data().getAsJsonObject("meeting");
    }

    /** Logs in and opens the 会议 tab, waiting for the SDK login. */
    private static MainActivity meetTab(String user) {
        // The stub accounts use the user name followed by "123" as the password.
        MainActivity main = login(user, user + "123");
        ViewGroup footer = main.findViewById(R.id.main_footer);
        ((ViewGroup) ((ViewGroup) footer.getChildAt(0)).getChildAt(0)).getChildAt(3).performClick();
        // Opening the tab starts the SDK login, and this toast marks it as finished, so later taps
        // that call the SDK find it ready.
        await("SDK login", () -> ShadowToast.showedToast("初始化成功"));
        return main;
    }

    /** The titles a meeting list shows (its last row is the adapter's footer). */
    private static String titles(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        StringBuilder out = new StringBuilder();
        // The last adapter row is the footer and is skipped: a count of 3 reads rows 0 and 1 and
        // gives "A,B". A list with no adapter gives "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
            // A null convertView makes the adapter build a fresh row, so rows that are not laid
            // out on screen are read as well.
            View row = list.getAdapter().getView(i, null, list);
            out.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tv_name)).getText());
        }
        return out.toString();
    }

    private static void awaitTitles(Activity a, int listId, String expected) {
        // The list must be shown as well as titled as expected, so a hidden list still holding old
        // rows does not pass.
        await("list " + expected, () -> a.findViewById(listId).isShown() && expected.equals(titles(a, listId)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool once it has been dispatched. The 20 ms idle lets the
        // view's posted work run between steps, as it would between real touches.
        e.recycle();
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
    }

    /** Drags a view by (dx, dy) in steps, as a finger would, and lets it settle. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // Ten evenly spaced moves: with dx of -200, the finger passes x-20, x-40 … and reaches
        // x-200.
        for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
        // The longer idle lets a fling or settle animation finish before the caller reads the
        // result.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
    }

    /** Turns a wheel of the latest dialog by a number of rows (positive: to later values). */
    private static void turn(int wheelId, int rows) {
        View wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
        // The drag runs vertically through the wheel's centre, with one row counted as a fifth of
        // the wheel height. Turning 30 rows on a 500 px wheel drags 3000 px upward; a negative dy
        // brings later values.
        drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -rows * wheel.getHeight() / 5f);
    }

    /** Swipes a meeting row open and taps its 删除. */
    private static void swipeDelete(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // getChildAt counts laid-out children, so the index matches the position only while the
        // list sits at its top.
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // Starting 20 px inside the right edge and dragging left by half the width uncovers the
        // row's menu.
        drag(list, list.getWidth() - 20, y, -list.getWidth() / 2f, 0);
        // The swipe uncovers the row's second child, the menu, whose first entry must read 删除
        // before it is tapped.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText());
        menu.getChildAt(0).performClick();
    }

    private static void tapRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The position is passed as the item id as well.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A row of one of the person lists, by the name it shows. */
    private static View personRow(Activity a, int recyclerId, int nameId, String name) {
        RecyclerView list = a.findViewById(recyclerId);
        // Only rows that are laid out are searched. When none shows the name, an AssertionError is
        // thrown, which openLevel reads as "not loaded yet".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static void choose(Activity a, String dept) {
        // secondContactLinear chooses the whole department, while ll_next_level in openLevel opens
        // its members.
        personRow(a, R.id.recycler_contactcomavi, R.id.deptName, dept).findViewById(R.id.secondContactLinear).performClick();
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
    }

    private static void chooseUser(Activity a, String name) {
        personRow(a, R.id.recycler_contactusers, R.id.name, name).findViewById(R.id.userlinear).performClick();
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
    }

    private static void openLevel(Activity a, String dept, String firstUser) {
        personRow(a, R.id.recycler_contactcomavi, R.id.deptName, dept).findViewById(R.id.ll_next_level).performClick();
        // The AssertionError from personRow becomes false, so await keeps polling until the
        // level's first member row appears.
        await("level " + dept, () -> {
            try {
                return personRow(a, R.id.recycler_contactusers, R.id.name, firstUser) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    /** Whether an OkHttp call, handed to the executor, asks for the meeting maximum. */
    private static boolean asksForMaximum(Runnable call) {
        try {
            // The runnable given to the executor must declare a request() method that returns the
            // OkHttp request. Any reflection failure fails the test.
            Method request = call.getClass().getDeclaredMethod("request");
            request.setAccessible(true);
            return ((okhttp3.Request) request.invoke(call)).url().encodedPath().equals("/nmt/maxPeopleNum");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens CreateMeetActivity from the tab, with the room list loaded. */
    private static CreateMeetActivity create(MainActivity main) {
        tap(main, R.id.createMeet);
        CreateMeetActivity create = follow(CreateMeetActivity.class);
        // The dialog is opened and dismissed on each poll, so dialogs don't pile up, until the
        // room list from the server holds its 4 entries.
        await("rooms", () -> {
            tap(create, R.id.meetNumSelLin);
            ListView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.util_meet_num_list);
            boolean loaded = rooms.getAdapter().getCount() == 4;
            ShadowDialog.getLatestDialog().dismiss();
            return loaded;
        });
        return create;
    }

    private static void chooseRoom(CreateMeetActivity create, int index) {
        tap(create, R.id.meetNumSelLin);
        ListView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.util_meet_num_list);
        // The idle lets the dialog's list lay out its children before getChildAt reads them.
        ShadowLooper.idleMainLooper();
        rooms.performItemClick(rooms.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    private static SelectPersonActivity selectPerson(CreateMeetActivity create) {
        tap(create, R.id.btn_send_invite);
        SelectPersonActivity select = follow(SelectPersonActivity.class);
        // The picker is ready once the three root departments are laid out.
        await("root levels", () -> ((RecyclerView) select.findViewById(R.id.recycler_contactcomavi)).getChildCount() == 3);
        return select;
    }

    @Test
    public void tabSplitsMeetingsIntoToComeAndHistory() {
        MainActivity main = meetTab("zhangwei");
        // The stub data's dates put two meetings still to come and one in the past.
        awaitTitles(main, R.id.add_list, "年度计划评审会,财务预算沟通会");
        awaitTitles(main, R.id.history_list, "季度工作会议");
    }

    @Test
    public void emptyListsHideAndAFailedLoadReloadsOnTap() {
        // The meeting data is kept before it is removed, so it can be restored. Without it the
        // load fails, shows the failure text and hides the scroll view.
        JsonObject meeting = meetingData();
        StubServer.data().remove("meeting");
        MainActivity main = meetTab("lina");
        await("failure text", () -> main.findViewById(R.id.tv_refresh).isShown());
        assertEquals("请联系管理员！", text(main, R.id.tv_refresh));
        assertFalse(main.findViewById(R.id.scrollview).isShown());

        // back again with history only: the to-come list stays hidden
        JsonArray history = new JsonArray();
        // Only the first stub meeting is kept; it is the past one, so only the history list gets a
        // row.
        history.add(meeting.getAsJsonArray("meetings").get(0));
        meeting.add("meetings", history);
        StubServer.data().add("meeting", meeting);
        tap(main, R.id.tv_refresh);
        awaitTitles(main, R.id.history_list, "季度工作会议");
        assertFalse(main.findViewById(R.id.ll_add).isShown());
        // A non-zero height shows that the scroll view is laid out again after the failed load had
        // hidden it.
        assertTrue(main.findViewById(R.id.scrollview).getHeight() > 0);
        assertFalse(main.findViewById(R.id.tv_refresh).isShown());
    }

    @Test
    public void noMeetingsHidesTheLists() {
        meetingData().add("meetings", new JsonArray());
        MainActivity main = meetTab("lina");
        // An empty meeting array hides the scroll view entirely (GONE), not just the lists inside
        // it.
        await("lists hidden", () -> main.findViewById(R.id.scrollview).getVisibility() == View.GONE);
    }

    @Test
    public void tappingAMeetingCallsItAndHangUpEndsTheCall() {
        // The first stub meeting, the one in history, gets a room number the SDK refuses. This is
        // checked at the end of the test.
        meetingData().getAsJsonArray("meetings").get(0).getAsJsonObject().addProperty("meetingRoomNumber", "x1");
        MainActivity main = meetTab("zhangwei");
        awaitTitles(main, R.id.add_list, "年度计划评审会,财务预算沟通会");
        tapRow(main, R.id.add_list, 0);
        XyCallActivity call = follow(XyCallActivity.class);
        // The call screen shows the number of the first upcoming meeting, with video and mute both
        // reported as off.
        assertEquals("会议号：9100003", text(call, R.id.tv_number));
        assertEquals("视频：已关闭", text(call, R.id.tv_video));
        assertEquals("静音：已关闭", text(call, R.id.tv_mute));
        assertTrue(NemoSDK.getInstance().isInCall());
        // The hang-up button sits exactly one screen_padding in from its parent's left edge.
        assertEquals(call.getResources().getDimensionPixelSize(R.dimen.screen_padding), call.findViewById(R.id.btn_hangup).getLeft());
        tap(call, R.id.btn_hangup);
        assertFalse(NemoSDK.getInstance().isInCall());
        assertTrue(call.isFinishing());

        // Back on the tab, calling the history meeting with the room number "x1" fails, and the
        // SDK's error shows in the toast.
        tapRow(main, R.id.history_list, 0);
        awaitToast("Error Code: 2, msg: 无效的会议号：x1");
    }

    @Test
    public void swipingARowDeletesTheMeetingFromTheUsersList() {
        MainActivity main = meetTab("zhangwei");
        awaitTitles(main, R.id.add_list, "年度计划评审会,财务预算沟通会");
        // The second upcoming row is deleted first, then the only history row, which hides the
        // history section.
        swipeDelete(main, R.id.add_list, 1);
        awaitToast("待加入删除成功！");
        assertEquals("年度计划评审会", titles(main, R.id.add_list));
        swipeDelete(main, R.id.history_list, 0);
        awaitToast("历史删除成功！");
        assertFalse(main.findViewById(R.id.ll_history).isShown());

        // A fresh login reloads from the server, which shows that both deletions were stored there
        // and not only on screen.
        MainActivity again = meetTab("zhangwei");
        awaitTitles(again, R.id.add_list, "年度计划评审会");
        assertFalse(again.findViewById(R.id.ll_history).isShown());
    }

    @Test
    public void joinByNumberRefusesAnEmptyNumber() {
        MainActivity main = meetTab("zhangwei");
        tap(main, R.id.add_meet);
        AddMeetActivity add = follow(AddMeetActivity.class);
        // With the number field empty, tapping join only shows a toast. Once a number is typed,
        // the call opens with it.
        tap(add, R.id.btn_addmeet);
        awaitToast("请输入会议号");
        type(add, R.id.et_meetnum, "9100004");
        tap(add, R.id.btn_addmeet);
        assertEquals("会议号：9100004", text(follow(XyCallActivity.class), R.id.tv_number));
    }

    @Test
    public void createOffersTitleTimeLengthAndRooms() {
        MainActivity main = meetTab("zhangwei");
        CreateMeetActivity create = create(main);
        // The default title is the creator's display name followed by 的会议; the clear button
        // empties it.
        assertEquals("张伟的会议", text(create, R.id.et_meet));
        tap(create, R.id.meet_chahao);
        assertEquals("", text(create, R.id.et_meet));

        tap(create, R.id.timeLinear);
        // Confirming the time selector without turning it writes its default time in the
        // yyyy-MM-dd HH:mm form.
        ShadowDialog.getLatestDialog().findViewById(TL).performClick();
        assertTrue(text(create, R.id.timeTxt).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        int hours = org.feezu.liuli.timeselector.R.id.hours_pv;
        int minutes = org.feezu.liuli.timeselector.R.id.minutes_pv;
        tap(create, R.id.longTimeLinear);
        // The length text leaves out the hours part when it is zero, as the "45分钟" case shows.
        turn(minutes, 30);
        ShadowDialog.getLatestDialog().findViewById(TL).performClick();
        assertEquals("1小时 30分钟", text(create, R.id.longTimeTxt));
        tap(create, R.id.longTimeLinear);
        turn(hours, -1);
        turn(minutes, 45);
        ShadowDialog.getLatestDialog().findViewById(TL).performClick();
        assertEquals("45分钟", text(create, R.id.longTimeTxt));
        tap(create, R.id.longTimeLinear);
        turn(hours, -1);
        ShadowDialog.getLatestDialog().findViewById(TL).performClick();
        // A length of zero is refused with a toast, and the length shown before it is kept.
        awaitToast("时长不能为0!");

        tap(create, R.id.meetNumSelLin);
        ListView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.util_meet_num_list);
        ShadowLooper.idleMainLooper();
        // The first room in the list is the cloud room; index 2 is 二号会议室.
        assertEquals("云会议室", ((TextView) rooms.getChildAt(0).findViewById(R.id.meetName)).getText());
        rooms.performItemClick(rooms.getChildAt(2), 2, 2);
        assertEquals("二号会议室", text(create, R.id.meetNameTxt));
        // the length refused as 0 is not sent: the 45 minutes shown are
        tap(create, R.id.btn_send_invite);
        Intent invite = follow(SelectPersonActivity.class).getIntent();
        // The invite intent carries the length in the extras "hour" and "Minute". The -1 defaults
        // would show if an extra were missing.
        assertEquals("0 45", invite.getIntExtra("hour", -1) + " " + invite.getIntExtra("Minute", -1));
    }

    @Test
    public void aRealRoomIsCheckedAndTheCloudRoomGoesOnAtOnce() {
        // room 1 is taken from yesterday to tomorrow
        JsonObject busy = meetingData().getAsJsonArray("meetings").get(0).getAsJsonObject();
        // The start is moved back by 86400000 ms (one day) and the length set to 48 hours, so this
        // meeting's room is taken through the present.
        busy.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L)));
        busy.addProperty("hour", 48);
        MainActivity main = meetTab("zhangwei");
        CreateMeetActivity create = create(main);
        // With the screen's default room, the picker opens straight away.
        selectPerson(create);

        // Room index 1 clashes with the busy meeting and is refused with a toast; room index 2 is
        // free, so the picker opens again.
        chooseRoom(create, 1);
        tap(create, R.id.btn_send_invite);
        awaitToast("会议室在该时间段内被预约！");
        chooseRoom(create, 2);
        selectPerson(create);
    }

    @Test
    public void aBookingIsSentToTheChosenPeopleAndListedForThem() throws Exception {
        MainActivity main = meetTab("zhangwei");
        CreateMeetActivity create = create(main);
        tap(create, R.id.timeLinear);
        ShadowDialog.getLatestDialog().findViewById(TL).performClick();
        SelectPersonActivity select = selectPerson(create);
        // The picker's title is the root organisation. Choosing 综合办公室 adds four people, and 杨涛
        // from 工程管理部 makes five.
        assertEquals("东方工程集团", text(select, R.id.tv_title));
        choose(select, "综合办公室");
        assertEquals("4人    发送", text(select, R.id.btn_send));
        openLevel(select, "工程管理部", "杨涛");
        chooseUser(select, "杨涛");
        assertEquals("5人    发送", text(select, R.id.btn_send));
        tap(select, R.id.btn_send);
        awaitToast("会议预约成功！");
        assertTrue(select.isFinishing());

        // back on the tab, the creator's list is reloaded; those invited see it on their tab
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the tab starts its reload. Collecting the requests instead of
        // running them lets the test look at the list before the answer arrives.
        instrumentation.callActivityOnPause(main);
        List<Runnable> held = new CopyOnWriteArrayList<>();
        ExecutorService pool = runRequestsOn(held::add);
        try {
            instrumentation.callActivityOnResume(main);
            await("reload asked", () -> !held.isEmpty());
            // the meetings shown stay in the list until the reload's answer replaces them
            assertEquals("年度计划评审会,财务预算沟通会", titles(main, R.id.add_list));
        } finally {
            runRequestsOn(pool);
        }
        // The held requests run only after the real pool is back, so the reload's answer then
        // replaces the list.
        held.forEach(pool::execute);
        awaitTitles(main, R.id.add_list, "张伟的会议,年度计划评审会,财务预算沟通会");
        // Each invited user who logs in sees the new meeting first on the tab.
        for (String user : new String[]{"yangtao", "chenjing"}) {
            MainActivity listed = meetTab(user);
            await(user + " sees it", () -> titles(listed, R.id.add_list).startsWith("张伟的会议,"));
        }
    }

    @Test
    public void aDepartmentPastTheMaximumIsTakenBackAndOver25EntriesAreRefused() throws Exception {
        // With the maximum set to 5, adding 26 accountants to department 104300 gives a level
        // large enough to pass the limit.
        meetingData().addProperty("maxPeopleNum", 5);
        JsonArray users = StubServer.data().getAsJsonArray("users");
        for (int i = 0; i < 26; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(3000 + i));
            u.addProperty("displayName", "会计" + i);
            u.addProperty("deptid", "104300");
            users.add(u);
        }
        MainActivity main = meetTab("zhangwei");
        CreateMeetActivity create = create(main);
        // every request is answered in turn on the main looper but the maximum's, which comes last: the departments wait for it
        List<Runnable> maximum = new ArrayList<>();
        Handler looper = new Handler(Looper.getMainLooper());
        // Every other request is posted to the main looper and runs when it idles. The maximum
        // request is held and run last, so the departments load before the limit is known.
        ExecutorService pool = runRequestsOn(call -> {
            if (asksForMaximum(call)) maximum.add(call);
            else looper.post(call);
        });
        SelectPersonActivity select;
        try {
            tap(create, R.id.btn_send_invite);
            select = follow(SelectPersonActivity.class);
            ShadowLooper.idleMainLooper();
            maximum.forEach(Runnable::run);
        } finally {
            runRequestsOn(pool);
        }
        await("root levels", () -> ((RecyclerView) select.findViewById(R.id.recycler_contactcomavi)).getChildCount() == 3);
        choose(select, "综合办公室");
        choose(select, "工程管理部");
        // Choosing 工程管理部 on top of the four already chosen passes the maximum of 5. The warning
        // comes in a framework AlertDialog, and its positive button takes the department back out.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("超出会议最大限制数(5方)!", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("4人    发送", text(select, R.id.btn_send));

        // 26 entries (a department and 25 users) are refused, 25 go on
        openLevel(select, "财务部", "会计0");
        // Choosing 25 accountants on top of the four gives 29.
        for (int i = 0; i < 25; i++) chooseUser(select, "会计" + i);
        assertEquals("29人    发送", text(select, R.id.btn_send));
        tap(select, R.id.btn_send);
        awaitToast("超出会议最大限制数(5方)!");
        // Tapping a chosen user again unchooses them, taking the count from 29 to 28, and the send
        // then goes on to the join dialog.
        chooseUser(select, "会计24");
        assertEquals("28人    发送", text(select, R.id.btn_send));
        tap(select, R.id.btn_send);
        await("join dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aMeetingForNowOffersToJoinAtOnce() {
        MainActivity main = meetTab("zhangwei");
        SelectPersonActivity select = selectPerson(create(main));
        // Choosing only the creator and keeping the default time books a meeting for now. The
        // support AlertDialog that follows asks whether to join, and its positive button opens the
        // call.
        chooseUser(select, "张伟");
        tap(select, R.id.btn_send);
        await("join dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog join = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否立即入会?", ((TextView) join.findViewById(android.R.id.message)).getText());
        join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("会议号：9100005", text(follow(XyCallActivity.class), R.id.tv_number));
    }
}
