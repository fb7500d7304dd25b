/*
 * Drives the contact screens through Robolectric. Each test signs in, opens a screen, and checks
 * what it shows: the rows, breadcrumb labels, toasts and started intents. The helpers at the
 * bottom turn view trees into plain lists of strings (texts, crumbs) and tap views the way a
 * finger would (tapRow, tapCrumb). They idle the main looper before reading or after clicking, so
 * that posted work has already run. Some tests edit StubServer.data() before opening a screen to
 * change what later requests return. The last test builds a HorizontalNavWidget directly and
 * checks its crumbs without any activity.
 */
package com.r93535.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.ui.activity.CommonActivity;
import com.r93535.im.ui.activity.ContactCompanyActivity;
import com.r93535.im.ui.activity.LocalContactActivity;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MainActivity;
import com.r93535.im.ui.activity.MyDeptActivity;
import com.r93535.im.ui.activity.PersonDetailActivity;
import com.r93535.im.ui.activity.SearchContactActivity;
import com.r93535.im.ui.activity.SpecialContactActivity;
import com.r93535.im.ui.widget.HorizontalNavWidget;
import com.r93535.im.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTestBase {

    @Test
    public void contactsTabListsTheTopDepartments() {
        MainActivity main = login("wangfang", "wangfang123");
        // awaitText keeps retrying findText under await, because the department rows may not be in
        // place yet when login returns.
        awaitText(main.findViewById(R.id.recycler_comcontact), "东方工程集团");
    }

    @Test
    public void topDepartmentFailureShowsItsMessageAnd112OpensLogin() {
        login("zhangwei", "zhangwei123");
        // An unknown user id makes the top-department request fail and show the server's message,
        // but this failure must not send the user back to login.
        SPUtils.save("userid", "9999");
        open(MainActivity.class);
        awaitToast("用户不存在");
        // startedLogin drains the queue of started activities, so null here means no login start
        // was among any of them.
        assertNull(startedLogin());

        SPUtils.save("userid", "1001");
        // Marking another session as the latest for user 1001 makes this device's session stale,
        // and this failure has to open login with the "multiDevices" flag.
        StubServer.data().getAsJsonObject("latestSessions").addProperty("1001", "another-device");
        open(MainActivity.class);
        awaitToast("您的账号已在其他设备登录，请重新登录");
        Intent login = startedLogin();
        assertNotNull("login screen opened", login);
        assertEquals("multiDevices", login.getStringExtra("flag"));
    }

    @Test
    public void departmentOpensItsLevelsWithCrumbsAndUsers() {
        ContactCompanyActivity company = openTopDepartment();
        assertEquals("东方工程集团", ((TextView) company.findViewById(R.id.tv_title)).getText().toString());
        // The crumbs start with the root label and add one label for each opened level.
        assertEquals(Arrays.asList("联系人", "东方工程集团"), crumbs(company));
        assertEquals(Arrays.asList("综合办公室", "工程管理部", "财务部"), texts(company, R.id.recycler_contactcompany, R.id.deptName));
        assertEquals(Arrays.asList("张伟"), texts(company, R.id.recycler_contactusers, R.id.name));

        tapRow(company, R.id.recycler_contactcompany, "综合办公室");
        // Each tap on a department adds one crumb, so a size of 3 means the second level has
        // loaded.
        await("second level", () -> crumbs(company).size() == 3);
        assertEquals(Arrays.asList("文秘科", "行政科"), texts(company, R.id.recycler_contactcompany, R.id.deptName));
        tapRow(company, R.id.recycler_contactcompany, "文秘科");
        await("third level", () -> texts(company, R.id.recycler_contactusers, R.id.name).equals(Arrays.asList("王芳", "刘洋")));
        assertEquals(Arrays.asList("联系人", "东方工程集团", "综合办公室", "文秘科"), crumbs(company));
        // The posts line up by index with the names checked just above: the first row's post, then
        // the second row's.
        assertEquals(Arrays.asList("文秘", "文秘科科长"), texts(company, R.id.recycler_contactusers, R.id.post));

        tapRow(company, R.id.recycler_contactusers, "刘洋");
        PersonDetailActivity person = follow(PersonDetailActivity.class);
        // The user row hands its own id to the detail screen as the "userId" extra.
        assertEquals("1004", person.getIntent().getStringExtra("userId"));
    }

    @Test
    public void departmentWithoutChildrenOpensNothing() {
        // The parentId 104031 puts this department in the list openTopDepartment shows, as the
        // last assertion confirms, but no department or user lists it as a parent.
        JsonObject empty = new JsonObject();
        empty.addProperty("id", "104900");
        empty.addProperty("name", "档案室");
        empty.addProperty("parentId", "104031");
        // This is added before the screen opens, so the very first department request already
        // includes it.
        StubServer.data().getAsJsonArray("departments").add(empty);
        ContactCompanyActivity company = openTopDepartment();
        tapRow(company, R.id.recycler_contactcompany, "档案室");
        // A full second of looper time lets any delayed navigation run before the check, so
        // unchanged crumbs prove that nothing opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("联系人", "东方工程集团"), crumbs(company));
        assertTrue(texts(company, R.id.recycler_contactcompany, R.id.deptName).contains("档案室"));
    }

    @Test
    public void crumbsAndReturnGoBackAndCloseCloses() {
        ContactCompanyActivity company = openTopDepartment();
        tapRow(company, R.id.recycler_contactcompany, "综合办公室");
        await("second level", () -> crumbs(company).size() == 3);
        tapRow(company, R.id.recycler_contactcompany, "文秘科");
        await("third level", () -> crumbs(company).size() == 4);

        // Tapping an earlier crumb drops every level after it at once, going from four crumbs back
        // to two.
        tapCrumb(company, "东方工程集团");
        await("back at the top", () -> texts(company, R.id.recycler_contactcompany, R.id.deptName).size() == 3);
        assertEquals(Arrays.asList("联系人", "东方工程集团"), crumbs(company));

        tapRow(company, R.id.recycler_contactcompany, "工程管理部");
        await("second level", () -> texts(company, R.id.recycler_contactcompany, R.id.deptName).equals(Arrays.asList("计划科", "质量安全科")));
        // While a level below the top is open, iv_go_back goes up one level and keeps the
        // activity. With only the top level left, the same tap finishes it.
        tap(company, R.id.iv_go_back);
        await("up one level", () -> texts(company, R.id.recycler_contactcompany, R.id.deptName).size() == 3);
        assertEquals(Arrays.asList("联系人", "东方工程集团"), crumbs(company));
        assertFalse(company.isFinishing());
        tap(company, R.id.iv_go_back);
        assertTrue(company.isFinishing());

        ContactCompanyActivity second = openTopDepartment();
        // Tapping the root crumb finishes the screen instead of loading a level.
        tapCrumb(second, "联系人");
        assertTrue(second.isFinishing());

        ContactCompanyActivity third = openTopDepartment();
        assertEquals("关闭", ((TextView) third.findViewById(R.id.btn_open)).getText().toString());
        tap(third, R.id.btn_open);
        assertTrue(third.isFinishing());
    }

    @Test
    public void personDetailShowsThePersonAndItsButtonsAreToCome() {
        login("zhangwei", "zhangwei123");
        PersonDetailActivity person = openPerson("1003");
        // The detail is filled after setup returns, so the test waits for the name before reading
        // the other fields.
        await("person", () -> "王芳".equals(text(person, R.id.nameTv)));
        // The department path joins the levels from top to bottom with "/".
        assertEquals("东方工程集团/综合办公室/文秘科", text(person, R.id.deptTv));
        assertEquals("文秘", text(person, R.id.postTv));
        assertEquals("13800001003", text(person, R.id.phoneNoTv));
        assertEquals("王芳", person.findViewById(R.id.userNameDetail).getContentDescription());
        // photo compares drawable resource ids: 1003 gets the female picture and 1004 the male
        // one, so the picture follows the person.
        assertEquals(R.drawable.im_new_female, photo(person));
        for (int id : new int[]{R.id.sendMsgLin, R.id.savePhoneLin, R.id.callPhoneLin, R.id.sendLocalMsgLin}) {
            // Resetting before each tap keeps the wait from being met by the toast the previous
            // button raised with the same text.
            ShadowToast.reset();
            tap(person, id);
            awaitToast("敬请期待");
        }

        PersonDetailActivity man = openPerson("1004");
        await("person", () -> "刘洋".equals(text(man, R.id.nameTv)));
        assertEquals(R.drawable.im_new_male, photo(man));
    }

    @Test
    public void myDepartmentListsTheUsersOfMyOwnDepartment() {
        MainActivity main = login("liuyang", "liuyang123");
        tap(main, R.id.myDeptLinear);
        MyDeptActivity dept = follow(MyDeptActivity.class);
        assertEquals("我的部门", text(dept, R.id.tv_title));
        // The list fills after the screen opens, so the test waits until both users of the
        // signed-in user's department are listed in order.
        await("my department", () -> texts(dept, R.id.recycler_mydept, R.id.name).equals(Arrays.asList("王芳", "刘洋")));
    }

    @Test
    public void localCommonSpecialAndSearchOpenTheirScreens() {
        MainActivity main = login("zhangwei", "zhangwei123");
        tap(main, R.id.localcontact);
        // Each tap starts one screen. follow picks up that started screen so its title can be
        // checked.
        assertEquals("本地联系人", text(follow(LocalContactActivity.class), R.id.tv_title));
        tap(main, R.id.commoncontact);
        assertEquals("常用联系人", text(follow(CommonActivity.class), R.id.tv_title));
        tap(main, R.id.specialcontact);
        assertEquals("特别关注", text(follow(SpecialContactActivity.class), R.id.tv_title));
        tap(main, R.id.deptContactSearch);
        assertEquals("搜索", text(follow(SearchContactActivity.class), R.id.tv_title));
    }

    @Test
    public void crumbBarAddsShowsAndRemoves() {
        HorizontalNavWidget nav = new HorizontalNavWidget(app());
        // An empty widget still holds one child, the root crumb, which is blue. getLast is null
        // because no bean has been added.
        assertNull(nav.getLast());
        assertEquals(color(R.color.lable_blue), crumbColor(nav, 0));
        ContactHorBean a = crumb("1", "A"), b = crumb("2", "B"), c = crumb("3", "C");
        // After three adds, child 0 is the root and children 1 to 3 are a, b and c. Only the last
        // crumb is gray with its arrow hidden, and the earlier ones stay blue with their arrows
        // visible.
        nav.addOneView(a);
        nav.addOneView(b);
        nav.addOneView(c);
        assertSame(c, nav.getLast());
        assertTrue(nav.containsView(b));
        // A new bean with the same id and name is not contained, so equal fields are not enough
        // for a match.
        assertFalse(nav.containsView(crumb("2", "B")));
        assertEquals(color(R.color.lable_blue), crumbColor(nav, 1));
        assertEquals(View.VISIBLE, arrow(nav, 1).getVisibility());
        assertEquals(color(R.color.gray), crumbColor(nav, 3));
        assertEquals(View.GONE, arrow(nav, 3).getVisibility());

        // showView(a) removes every crumb after a, leaving the root and a, with a restyled as the
        // gray last crumb.
        nav.showView(a);
        assertEquals(2, nav.getChildCount());
        // The root's entry is taken from the list itself, so only its position is checked, not its
        // contents.
        assertEquals(Arrays.asList(nav.getList().get(0), a), nav.getList());
        assertEquals(color(R.color.gray), crumbColor(nav, 1));
        assertEquals(View.GONE, arrow(nav, 1).getVisibility());

        // Adding b and removing it again makes a the last crumb once more, with the last-crumb
        // styling restored.
        nav.addOneView(b);
        nav.removeLastView();
        assertSame(a, nav.getLast());
        assertEquals(2, nav.getChildCount());
        assertEquals(color(R.color.gray), crumbColor(nav, 1));
        assertEquals(View.GONE, arrow(nav, 1).getVisibility());
        nav.removeLastView();
        // The second call finds only the root crumb left; the root stays, as the single remaining
        // child shows.
        nav.removeLastView();
        assertNull(nav.getLast());
        assertEquals(1, nav.getChildCount());
        assertEquals("联系人", ((TextView) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private ContactCompanyActivity openTopDepartment() {
        // Signs in, taps the top department on the contacts tab, and waits until its first level
        // of departments is listed before returning.
        MainActivity main = login("zhangwei", "zhangwei123");
        tapRow(main, R.id.recycler_comcontact, "东方工程集团");
        ContactCompanyActivity company = follow(ContactCompanyActivity.class);
        await("top level", () -> !texts(company, R.id.recycler_contactcompany, R.id.deptName).isEmpty());
        return company;
    }

    private static PersonDetailActivity openPerson(String userId) {
        Intent intent = new Intent(app(), PersonDetailActivity.class).putExtra("userId", userId);
        // Skips the list and builds the detail screen directly with the userId extra; setup()
        // carries it through create, start and resume.
        return Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();
    }

    private static Intent startedLogin() {
        Intent next;
        // Each getNextStartedActivity call removes an intent from the queue, so this consumes
        // every start up to and including the login one.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static int photo(Activity activity) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which tells the
        // test which image was set.
        return shadowOf(((ImageView) activity.findViewById(R.id.photoIv)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id in the rows of a list, top to bottom. */
    private static List<String> texts(Activity activity, int listId, int id) {
        // Idling first applies any pending posts, such as adapter updates, before the rows are
        // read.
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            // Rows without a view of this id are skipped instead of failing the read.
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    private static void awaitText(View root, String text) {
        await(text, () -> findText(root, text) != null);
    }

    private static TextView findText(View view, String text) {
        // contentEquals is used because getText returns a CharSequence, which may be a Spanned
        // that equals would never match against a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first and returns the first match in child order.
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the text, as a finger would (its clickable row). */
    private static void tapRow(Activity activity, int listId, String text) {
        View list = activity.findViewById(listId);
        awaitText(list, text);
        View view = findText(list, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> crumbs(Activity activity) {
        ViewGroup nav = activity.findViewById(R.id.horlinear);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) {
            // Each crumb is a ViewGroup whose child 0 is the label and whose child 1 is the arrow,
            // as the arrow helper reads it.
            out.add(((TextView) ((ViewGroup) nav.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    private static void tapCrumb(Activity activity, String name) {
        // Advancing the looper 4 s first lets any work posted with a delay of up to that long
        // build the bar before the lookup.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // findText returns null when no crumb shows the name, so this line then throws
        // NullPointerException.
        findText(activity.findViewById(R.id.horlinear), name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ContactHorBean crumb(String id, String name) {
        ContactHorBean bean = new ContactHorBean();
        bean.setId(id);
        bean.setDeptName(name);
        return bean;
    }

    private static int color(int res) {
        // Turns a color resource into the ARGB int that getCurrentTextColor returns, so the two
        // can be compared directly.
        return app().getResources().getColor(res);
    }

    private static int crumbColor(HorizontalNavWidget nav, int index) {
        return ((TextView) ((ViewGroup) nav.getChildAt(index)).getChildAt(0)).getCurrentTextColor();
    }

    private static View arrow(HorizontalNavWidget nav, int index) {
        return ((ViewGroup) nav.getChildAt(index)).getChildAt(1);
    }
}
