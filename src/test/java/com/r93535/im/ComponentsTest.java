/*
 * Drives TestActivity's tabs, the progress-ring screen, HomeActivity and a set of reusable
 * widgets, adapters and picker dialogs under Robolectric. It checks them by reading views and by
 * drawing them into bitmaps and testing pixels. Time moves only by hand: idle steps the main
 * looper in 20 ms slices, and frames does the same while drawing the window so that pager scrolls
 * advance. Widgets built by a test are attached to a live activity through put so they get
 * measured and laid out. The picker dialogs report to the shared handler, which appends each
 * result to results in call order, so each test reads results by index.
 */
package com.r93535.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.r93535.im.adapter.BaseSwipeAdapter;
import com.r93535.im.adapter.MeetAdapter;
import com.r93535.im.adapter.SearchContactAdapter;
import com.r93535.im.bean.MeetingBean;
import com.r93535.im.bean.SearchContactBean;
import com.r93535.im.jalrovik.HomeActivity;
import com.r93535.im.jalrovik.SetServerActivity;
import com.r93535.im.jalrovik.adapter.AwaitAddCallAdapter;
import com.r93535.im.jalrovik.adapter.CallDial;
import com.r93535.im.jalrovik.adapter.RecentCallAdapter;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.PersonDetailActivity;
import com.r93535.im.ui.activity.TestActivity;
import com.r93535.im.ui.activity.TestProgressActivity;
import com.r93535.im.ui.widget.CheckBoxSample;
import com.r93535.im.ui.widget.FooterWidget;
import com.r93535.im.ui.widget.MyTextView;
import com.r93535.im.ui.widget.ProgressView;
import com.r93535.im.ui.widget.ShareDialog;
import com.r93535.im.ui.widget.StatusBarView;
import com.r93535.im.ui.widget.TransView;

import org.feezu.liuli.timeselector.LongTimeSelector;
import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.TimerPicker;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The remaining screens (TestActivity's tabs, the progress rings, Home) and the reusable components. */
public class ComponentsTest extends AppTestBase {
    /**
     * JUnit 4 makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private final TimeSelector.ResultHandler handler = new TimeSelector.ResultHandler() {
        public void handle(String time) { results.add(time); }
        // A duration is stored with its hour and minute, joined by spaces, for example "01:00 1
        // 0".
        public void handleDuration(String duration, Integer hour, Integer minute) { results.add(duration + " " + hour + " " + minute); }
    };

    @Test
    public void carouselShowsFiveTitledPagesAndPlaysByItself() {
        TestActivity activity = open(TestActivity.class);
        // Waits until the carousel's content is shown, then runs another 100 ms so the first page
        // is laid out before it is checked.
        await("carousel", () -> activity.findViewById(R.id.content).isShown());
        idle(100);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        ViewGroup dots = activity.findViewById(R.id.lineLayout_dot);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertEquals("图片1，公告1啦啦啦啦", text(activity, R.id.tv_pager_title));
        // The current page's dot is fully opaque; the next one is dimmed.
        assertTrue(dots.getChildAt(0).getAlpha() == 1f && dots.getChildAt(1).getAlpha() < 1f);
        SimpleDraweeView image = activity.findViewById(R.id.pager_image1);
        // Samples the middle of the first page's image against one exact colour.
        assertEquals(0xFFBDBDBD, draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2)); // R.drawable.defult

        // After 15 s of looper time the carousel must have turned by itself to exactly the second
        // page, index 1, and moved the title and dot with it.
        idle(15000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("图片2，公告2啦啦啦啦", text(activity, R.id.tv_pager_title));
        assertTrue(dots.getChildAt(1).getAlpha() == 1f && dots.getChildAt(0).getAlpha() < 1f);
    }

    @Test
    public void pagerTabsNameSevenPagesTapOrSwipeTurns() {
        // Footer position 1 opens the fragment tagged InstrumentLibsFragment.
        Fragment libs = tab(open(TestActivity.class), 1, "InstrumentLibsFragment");
        View root = libs.getView();
        await("pager", () -> visible(root, R.id.content));
        idle(100);
        assertEquals("设备租赁", text(root, R.id.tv_title));
        // The indicator's first child holds one tab view per page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.indicator)).getChildAt(0);
        ViewPager pager = root.findViewById(R.id.viewpager);
        assertEquals(7, tabs.getChildCount());
        for (int i = 0; i < 7; i++) assertEquals("全站仪" + i, ((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals("全站仪0", shownPage(libs));

        tabs.getChildAt(3).performClick();
        // Uses frames rather than idle because the pager scrolls only while it is drawn, so the
        // scroll started by the tap can finish.
        frames(pager, 1000);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("全站仪3", shownPage(libs));

        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        // A swipe from 90% of the width leftwards in ten steps of 7%, ending at 20%, should turn
        // to the next page, 4.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Spaces the moves 20 ms apart in looper time, as a finger's events would be.
            idle(20);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, w * (0.9f - 0.07f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        frames(pager, 1000);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("全站仪4", shownPage(libs));
    }

    @Test
    public void cartTabShowsContentAndCheckAll() {
        View root = tab(open(TestActivity.class), 2, "CartFragment").getView();
        assertEquals("我的订单", text(root, R.id.tv_title));
        assertTrue(visible(root, R.id.content));
        CheckBoxSample checkAll = root.findViewById(R.id.check_all);
        // Two taps must toggle the check-all box on and then off again.
        checkAll.performClick();
        assertTrue(checkAll.isChecked());
        checkAll.performClick();
        assertFalse(checkAll.isChecked());
    }

    @Test
    public void footerSelectsOneTabByTapOrCode() {
        TestActivity activity = open(TestActivity.class);
        FooterWidget footer = activity.findViewById(R.id.fw_footer);
        // Tab 2 is selected by tap first, so the code call must move the selection away from it.
        tab(activity, 2, "CartFragment");
        footer.setCurrentPosition(1);
        // Expects only tab 1's first child to be disabled, with the other three enabled.
        for (int i = 0; i < 4; i++) assertEquals("tab " + i, i != 1, ((ViewGroup) footer.getChild(i)).getChildAt(0).isEnabled());
    }

    @Test
    public void myTabShowsNoDataWhichReloadsOnTap() {
        View root = tab(open(TestActivity.class), 3, "MyFragment").getView();
        View noData = root.findViewById(R.id.loadingNodata);
        assertEquals("个人中心", text(root, R.id.tv_title));
        // The tab is expected to end on its no-data panel. A tap then shows the loading view and
        // hides the panel until the reload ends on the panel again.
        await("no-data panel", noData::isShown);
        noData.performClick();
        assertTrue(visible(root, R.id.loadingView));
        assertFalse(noData.isShown());
        await("no-data panel again", noData::isShown);
    }

    @Test
    public void progressRingsGrowTo80And90And50WithFiguresAndTitles() {
        View view = open(TestProgressActivity.class).findViewById(R.id.test_progress);
        // Runs 3.2 s of looper time so the rings finish growing before the view is drawn.
        idle(3200);
        // pv_diam 200dp, pv_strokeWidth 20dp, pv_margin 20dp, pv_angle 270 (xhdpi): rings of radius 185,
        // 145, 105 px around (365, 205), 20 px wide, sweeping counter-clockwise from the top
        assertEquals(400, view.getHeight());
        Bitmap b = draw(view);
        int c1 = 0xFFFF7043, c2 = 0xFF26A69A, c3 = 0xFFAB47BC, bg = 0xFFEEEEEE;
        int[] radius = {185, 145, 105};
        // Angles, counter-clockwise from the top, at which every ring is sampled.
        double[] at = {90, 180, 225};
        int[][] expected = {{c1, c1, bg}, {c2, c2, c2}, {c3, bg, bg}}; // sweeps 216, 243 and 135 degrees
        for (int ring = 0; ring < 3; ring++) {
            for (int k = 0; k < 3; k++) {
                // Screen y grows downward, so -90 - at turns each sample angle into the one cos
                // and sin expect: at 90 this gives -180, the point straight left of the centre.
                double a = Math.toRadians(-90 - at[k]);
                int x = (int) Math.round(365 + radius[ring] * Math.cos(a)), y = (int) Math.round(205 + radius[ring] * Math.sin(a));
                assertEquals("ring " + ring + " at " + at[k], Integer.toHexString(expected[ring][k]), Integer.toHexString(b.getPixel(x, y)));
            }
        }
        // right of each ring's top: its figure in its colour, then the black titles
        assertTrue(count(b, 430, 0, 40, c1) > 0 && count(b, 430, 40, 80, c2) > 0 && count(b, 430, 80, 120, c3) > 0);
        // The titles sit further right, from x 520, and are looked for across all three rows.
        assertTrue(count(b, 520, 0, 120, 0xFF000000) > 0);
    }

    @Test
    public void progressRingsFromTheShorterModelsDrawTheirColours() {
        ProgressView view = open(TestProgressActivity.class).findViewById(R.id.test_progress);
        // Three models built through the shorter constructors, each at 50, check that each
        // constructor's colour arguments reach the drawing.
        view.setModels(new ArrayList<>(Arrays.asList(new ProgressView.Model("a", 50f, R.color.color01),
                new ProgressView.Model("b", 50f, new int[] {R.color.color02}),
                new ProgressView.Model("c", 50f, R.color.bgColor, new int[] {R.color.color03}))));
        idle(3200);
        Bitmap b = draw(view); // sweeps of 135 degrees: progress 90 degrees round, background 225
        // d0 and d2 are r·√½, so the point (365 + d, 205 + d) lies on that ring down and right of
        // the centre, 225 degrees round from the top and past the 135-degree sweep. The points 145
        // and 105 px left of the centre lie 90 degrees round, inside it.
        int d0 = (int) Math.round(185 * Math.sqrt(0.5)), d2 = (int) Math.round(105 * Math.sqrt(0.5));
        assertEquals("ring 0 background, ring 1 and 2 progress, ring 2 background", "ff7043,26a69a,ab47bc,eeeeee",
                String.format("%06x,%06x,%06x,%06x", b.getPixel(365 + d0, 205 + d0) & 0xFFFFFF, b.getPixel(365 - 145, 205) & 0xFFFFFF,
                        b.getPixel(365 - 105, 205) & 0xFFFFFF, b.getPixel(365 + d2, 205 + d2) & 0xFFFFFF));
    }

    @Test
    public void homeOpensLoginByTypeAndServerSettings() {
        HomeActivity home = open(HomeActivity.class);
        // Each button id is paired with the login_type extra that the started LoginActivity must
        // carry.
        int[][] buttons = {{R.id.bt_third_party_account, 1}, {R.id.bt_jalrovik_account, 0}, {R.id.bt_jalrovik_third_auth, 2}};
        for (int[] button : buttons) {
            tap(home, button[0]);
            // getNextStartedActivity consumes the intent, so each turn of the loop sees only the
            // start caused by its own tap.
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(button[1], next.getIntExtra("login_type", -1));
        }
        ViewGroup layout = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // The server-settings control is taken as the last child of the content layout, not found
        // by id.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        SetServerActivity server = follow(SetServerActivity.class);
        assertEquals("服务器设置", text(server, R.id.tv_title));
        tap(server, R.id.iv_go_back);
        // The back arrow must finish the settings screen.
        assertTrue(server.isFinishing());
    }

    // ------------------------------------------------------------------ components

    @Test
    public void shareDialogAtTheBottomRowsClose() {
        Activity activity = open(SetServerActivity.class);
        int[] messages = {0};
        // The subclass overrides both share callbacks so that taps on the message row can be
        // counted.
        ShareDialog dialog = new ShareDialog(activity) {
            public void btnWeChatBySelect() { }
            public void btnMsgBySelect() { messages[0]++; }
        };
        dialog.show();
        // The window's y offset is expected to equal the screen height in pixels, which puts the
        // dialog at the bottom.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, dialog.getWindow().getAttributes().y);
        dialog.findViewById(R.id.message_Lin).performClick();
        // One tap on the message row must call its callback once and close the dialog.
        assertTrue(messages[0] == 1 && !dialog.isShowing());
        dialog.show();
        // Cancel must close the dialog without calling either callback, so the count stays at 1.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(messages[0] == 1 && !dialog.isShowing());
    }

    @Test
    public void transViewReportsSelectionAndMovesUnderline() {
        Activity activity = open(SetServerActivity.class);
        List<Integer> reported = new ArrayList<>();
        TransView trans = new TransView(activity) {
            { onFinishInflate(); } // as the layout inflater does
        };
        trans.setAdapter(new TransView.TransAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return new TextView(activity); }
        });
        trans.setOnItemClickListener((parent, view, position, id) -> reported.add(position));
        // Selection is set before the items exist; the check after put expects it to be reported
        // once the view is laid out.
        trans.setSelectedItem(1);
        put(activity, trans, 720, 100);
        assertEquals(Arrays.asList(1), reported);
        // A tap on the third item must report it and make it the selected one.
        trans.getItemView(2).performClick();
        assertEquals(Arrays.asList(1, 2), reported);
        assertEquals(2, trans.getSelected());
        idle(100);
        Bitmap b = draw(trans);
        // Three 240 px columns fill 720 px. The bottom row of pixels, y 99, is sampled at each
        // column's middle, and only the selected column shows the underline colour.
        assertEquals("cfcfcf,cfcfcf,1e88e5", String.format("%06x,%06x,%06x", b.getPixel(120, 99) & 0xFFFFFF, b.getPixel(360, 99) & 0xFFFFFF, b.getPixel(600, 99) & 0xFFFFFF));
        // The underline must also move when the selection is set from code after the items are
        // built.
        trans.setSelectedItem(0); // after the items are built, the underline moves too
        idle(100);
        b = draw(trans);
        assertEquals("1e88e5,cfcfcf,cfcfcf", String.format("%06x,%06x,%06x", b.getPixel(120, 99) & 0xFFFFFF, b.getPixel(360, 99) & 0xFFFFFF, b.getPixel(600, 99) & 0xFFFFFF));
    }

    @Test
    public void myTextViewJustifiesAllButTheLastLine() {
        Activity activity = open(SetServerActivity.class);
        MyTextView text = new MyTextView(activity, null);
        text.setTextSize(20);
        // Two leading spaces and a long middle word are expected to give three lines at 400 px
        // wide.
        text.setText("  aaaa bbbbbbbbbbbbbbbb cc");
        put(activity, text, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lines = text.getLayout().getLineCount(), lineHeight = text.getLineHeight();
        assertEquals(3, lines);
        Bitmap b = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        StringBuilder drawn = new StringBuilder();
        // A Canvas subclass records every string passed to drawText, so dropped or doubled
        // characters would show in the joined text.
        text.draw(new Canvas(b) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.append(s);
                super.drawText(s, x, y, paint);
            }
        });
        assertEquals("every character, the indent's first one too", "  aaaa bbbbbbbbbbbbbbbb cc", drawn.toString());
        // Painted pixels 50 px past the first line's natural width show that the line was
        // stretched towards the edge.
        assertTrue("first line stretched", count(b, (int) text.getLayout().getLineWidth(0) + 50, 0, lineHeight, null) > 0);
        // No paint at all 10 px past the last line's own width: that line keeps its natural
        // spacing.
        assertEquals("last line as it is", 0, count(b, (int) text.getLayout().getLineWidth(lines - 1) + 10, (lines - 1) * lineHeight, b.getHeight(), null));
    }

    @Test
    public void statusBarViewTakesBarHeightAndSettles() {
        Activity activity = open(SetServerActivity.class);
        FrameLayout parent = new FrameLayout(activity);
        StatusBarView bar = new StatusBarView(activity);
        parent.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Platform dimension looked up by name; the bar must end at this height.
        int height = activity.getResources().getDimensionPixelOffset(activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // two layout passes by hand: a bar asking for a layout on each pass kept the main loop busy for ever
        for (int pass = 0; pass < 2; pass++) {
            // Exact 720 by 1280 specs size the parent as a screen would.
            parent.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 720, 1280);
            // Fires the global-layout listeners by hand after each manual layout.
            bar.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertTrue(height > 0);
        assertEquals(height, bar.getHeight());
        // After the second pass the bar must not be asking for yet another layout.
        assertFalse(bar.isLayoutRequested());
    }

    @Test
    public void awaitAddCallRowsBindAndReportTaps() {
        Activity activity = open(SetServerActivity.class);
        List<CallDial> calls = Arrays.asList(new CallDial("一号会议室", "9001", "09:30"), new CallDial("二号会议室", "9002", "10:00"));
        AwaitAddCallAdapter adapter = new AwaitAddCallAdapter(calls);
        List<CallDial> tapped = new ArrayList<>();
        adapter.setOnItemClickLintener(tapped::add);
        // Child 1 is the row bound to the second call.
        View row = recycler(activity, adapter).getChildAt(1);
        assertEquals("二号会议室 9002 10:00", texts(row, R.id.tv_name, R.id.tv_num, R.id.tv_time));
        // The tap target is the row's ll view, and the listener must receive the bound CallDial
        // itself.
        row.findViewById(R.id.ll).performClick();
        assertEquals(Arrays.asList(calls.get(1)), tapped);
    }

    @Test
    public void meetingRowsBindAndEndWithFooter() {
        Activity activity = open(SetServerActivity.class);
        // Both adapters derive from BaseSwipeAdapter and are checked the same way over the same
        // two meetings.
        for (BaseSwipeAdapter<?> adapter : Arrays.asList(new RecentCallAdapter(activity, meetings()), new MeetAdapter(activity, meetings()))) {
            ListView list = list(activity, adapter);
            // Two meeting rows plus one footer row.
            assertEquals(3, list.getChildCount());
            View row = list.getChildAt(1), footer = list.getChildAt(2);
            // The second row shows title, room number and start time in that order.
            assertEquals("评审 9002 2024-03-11 14:00", texts(row, R.id.tv_name, R.id.tv_num, R.id.tv_time));
            for (int id : new int[]{R.id.rl_more_loading, R.id.rl_more_error, R.id.rl_more_empty}) {
                assertFalse(visible(footer, id)); // hasMore 2: no extras
            }
            // The meeting row can be swiped; the footer row cannot.
            assertTrue(adapter.getSwipEnableByPosition(1) && !adapter.getSwipEnableByPosition(2));
            ((ViewGroup) list.getParent()).removeView(list);
        }
    }

    @Test
    public void searchContactRowOpensTheDetail() {
        // Signs in first and hosts the list in the main screen, so the detail screen opens with a
        // session.
        Activity main = login("zhangwei", "zhangwei123");
        // Gson reads the unquoted keys and single-quoted strings leniently into the adapter's bean
        // list.
        List<SearchContactBean.SearchSingleBean> people = new Gson().fromJson("[{id:'1002',userName:'李娜',deptName:'研发部',deptPath:'总部/研发部'}]",
                new TypeToken<List<SearchContactBean.SearchSingleBean>>() { }.getType());
        View row = recycler(main, new SearchContactAdapter(main, people)).getChildAt(0);
        assertEquals("李娜 研发部", texts(row, R.id.userNameTv, R.id.deptNameTv));
        // The avatar view carries the person's name as its content description.
        assertEquals("李娜", row.findViewById(R.id.contactName).getContentDescription().toString());
        row.performClick();
        PersonDetailActivity detail = follow(PersonDetailActivity.class);
        // The detail screen fills in the name only after its request returns, so the test waits
        // for it.
        await("李娜's detail", () -> "李娜".equals(text(detail, R.id.nameTv)));
    }

    @Test
    public void loadMoreFooterAppendsThenShowsErrorWhichRetriesThenNoMore() {
        Activity activity = open(SetServerActivity.class);
        // Answers for successive onLoadMore calls: one more meeting, then null, then an empty
        // list. The test expects null to show the error footer and an empty list to show the
        // no-more footer.
        List<List<MeetingBean.MeetBean>> answers = new ArrayList<>(Arrays.asList(meetings().subList(1, 2), null, new ArrayList<>()));
        ListView list = list(activity, new MeetAdapter(activity, new ArrayList<>(meetings().subList(0, 1))) {
            public int hasMore() {
                return 0; // BasicAdapter's default
            }

            // Each call consumes the next answer in order.
            public List onLoadMore() { return answers.remove(0); }
        });
        // A count of 3 means two meetings plus the footer.
        await("more rows", () -> list.getAdapter().getCount() == 3);
        idle(100);
        assertEquals("评审", text(list.getChildAt(1), R.id.tv_name));
        View footer = list.getChildAt(2);
        await("error footer", () -> visible(footer, R.id.rl_more_error));
        assertFalse(visible(footer, R.id.rl_more_loading));
        // A tap on the error footer retries, which takes the empty answer.
        footer.findViewById(R.id.rl_more_error).performClick();
        await("no-more footer", () -> visible(footer, R.id.rl_more_empty));
        assertFalse(visible(footer, R.id.rl_more_error));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void timerPickerReturnsTimeNotBeforeStart() {
        Activity activity = open(SetServerActivity.class);
        // Start, end and default; here the default equals the start.
        TimerPicker picker = new TimerPicker(activity, "2024-03-10 09:30", "2025-12-31 00:00", "2024-03-10 09:30", handler);
        Dialog dialog = show(picker::show);
        dialog.findViewById(R.id.tv_select).performClick();
        // Confirming without touching a wheel must return the default unchanged.
        assertEquals("2024-03-10 09:30", results.get(0));
        assertFalse(dialog.isShowing());

        show(picker::show);
        drag(dialog, R.id.minute_pv, -2); // two rows on: 32
        drag(dialog, R.id.day_pv, -1);
        drag(dialog, R.id.hour_pv, -1);
        dialog.findViewById(R.id.tv_select).performClick();
        // Day moved one row later, hour one row from 9 to 10, minute two rows from 30 to 32.
        assertEquals("2024-03-11 10:32", results.get(1));

        show(picker::show); // day 09, hour 08, minute 28 are before the start: wheels and result go back to it
        drag(dialog, R.id.day_pv, 2);
        drag(dialog, R.id.hour_pv, 2);
        drag(dialog, R.id.minute_pv, 4);
        dialog.findViewById(R.id.tv_select).performClick();
        assertEquals("2024-03-10 09:30", results.get(2));

        show(picker::show); // a later day may take an earlier clock time
        drag(dialog, R.id.day_pv, -2);
        drag(dialog, R.id.hour_pv, 1);
        drag(dialog, R.id.minute_pv, 5);
        dialog.findViewById(R.id.tv_select).performClick();
        // Day two rows later, hour one row back from 9 to 8, minute five rows back from 30 to 25.
        assertEquals("2024-03-12 08:25", results.get(3));

        // a default in a later month: the month wheel starts on it, and a later month takes a day before the start day
        dialog = show(new TimerPicker(activity, "2024-03-10 09:30", "2025-12-31 00:00", "2024-05-12 10:00", handler)::show);
        // Month one row later, then the day four rows back from 12 to 8.
        drag(dialog, R.id.month_pv, -1);
        drag(dialog, R.id.day_pv, 4);
        dialog.findViewById(R.id.tv_select).performClick();
        assertEquals("2024-06-08 10:00", results.get(4));
    }

    @Test
    public void longTimeSelectorReturnsDuration() {
        // Default 01:00, given again as hour 1 and minute 0.
        LongTimeSelector selector = new LongTimeSelector(open(SetServerActivity.class), "01:00", 1, 0, handler);
        Dialog dialog = show(selector::show);
        dialog.findViewById(R.id.tv_select).performClick();
        assertEquals("01:00 1 0", results.get(0));
        show(selector::show);
        // Minutes three rows on, from 0 to 3, then hours one row back, from 1 to 0.
        drag(dialog, R.id.minutes_pv, -3);
        drag(dialog, R.id.hours_pv, 1);
        dialog.findViewById(R.id.tv_select).performClick();
        assertEquals("00:03 0 3", results.get(1));
        show(selector::show);
        // Cancel must add no result and close the dialog.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(results.size() == 2 && !dialog.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    private static void idle(long millis) {
        // Steps the looper clock in 20 ms slices and runs whatever falls due in each; the time is
        // rounded up to whole slices, so 100 ms is five slices.
        for (long t = 0; t < millis; t += 20) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Runs the clock and draws the window, as the phone's frames do (a pager scrolls as it is drawn). */
    private static void frames(View view, long millis) {
        View root = view.getRootView();
        // One bitmap the size of the root view is reused for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // nonzero size; only this view and its children are drawn.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Pixels of the colour (null: any) right of left, between top and bottom. */
    private static int count(Bitmap b, int left, int top, int bottom, Integer color) {
        int n = 0;
        for (int y = top; y < Math.min(bottom, b.getHeight()); y++)
            for (int x = left; x < b.getWidth(); x++)
                if (color == null ? b.getPixel(x, y) >>> 24 != 0 : b.getPixel(x, y) == color) n++;
        return n;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<MeetingBean.MeetBean> meetings() {
        // Two meetings parsed from lenient JSON and copied into a new ArrayList that callers may
        // add to and remove from.
        return new ArrayList<>(new Gson().<List<MeetingBean.MeetBean>>fromJson("[{title:'周会',meetingRoomNumber:'9001',startTime:'2024-03-10 09:30'},"
                + "{title:'评审',meetingRoomNumber:'9002',startTime:'2024-03-11 14:00'}]", new TypeToken<List<MeetingBean.MeetBean>>() { }.getType()));
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        // Looks up from the decor view so that ids anywhere in the window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String texts(View root, int... ids) {
        StringBuilder all = new StringBuilder();
        // Joins the texts with single spaces, in the order the ids are given.
        for (int id : ids) all.append(all.length() > 0 ? " " : "").append(text(root, id));
        return all.toString();
    }

    private static Fragment tab(TestActivity activity, int position, String tag) {
        ((FooterWidget) activity.findViewById(R.id.fw_footer)).getChild(position).performClick();
        // One 20 ms slice lets the fragment change run before the lookup by tag.
        idle(20);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String shownPage(Fragment libs) {
        for (Fragment page : libs.getChildFragmentManager().getFragments()) {
            // The page on show is taken as the child fragment that is both marked visible to the
            // user and resumed.
            if (page.getUserVisibleHint() && page.isResumed()) return text(page.getView(), R.id.tv_page);
        }
        return null;
    }

    private static void put(Activity activity, View view, int width, int height) {
        // Adds the view over the activity's content and runs 100 ms so it is measured, laid out
        // and drawn.
        activity.addContentView(view, new ViewGroup.LayoutParams(width, height));
        idle(100);
    }

    private static RecyclerView recycler(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        // A RecyclerView lays out no children until it has a layout manager.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        put(activity, list, 720, 1000);
        return list;
    }

    private static ListView list(Activity activity, BaseAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        put(activity, list, 720, 1000);
        return list;
    }

    private static Dialog show(Runnable show) {
        show.run();
        idle(100);
        // The latest dialog, which is the one just shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a picker wheel by whole rows (negative: up, to later values) and lets it settle. */
    private static void drag(Dialog dialog, int id, int rows) {
        View wheel = dialog.findViewById(id);
        // The wheel shows five rows, so one row is a fifth of its height; the drag starts at the
        // centre.
        float row = wheel.getHeight() / 5f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4 * Math.abs(rows); i++) {
            // Four moves per row, a quarter row each, in the sign of rows: with -2 the finger
            // rises two rows in eight steps.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + row * i / 4 * Math.signum(rows), 0));
        }
        // Releases where the last move ended, so the up event adds no movement.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + rows * row, 0));
        // 400 ms of looper time lets the wheel settle on its row and report before the next step.
        idle(400);
    }
}
