/*
 * Runs on Robolectric against a plain Activity and checks widget behaviour by driving real views.
 * Each test inflates or constructs its widget, sizes it with an exact measure and layout, and
 * feeds it synthetic touches, clicks or main-looper time. It then asserts on the widget's
 * callbacks, children, colours and sizes. The helpers layout, touch, pull, cell, march and idle
 * are shared by the five tests. Each test builds its own views, so nothing carries over between
 * tests except the activity, which setUp creates fresh for each one.
 */
package com.ralsavio.platform.member.widgets;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.widgets.CountdownTextView;
import com.ralsavio.platform.member.views.widgets.LazyLayout;
import com.ralsavio.platform.member.views.widgets.footer.FooterStatus;
import com.ralsavio.platform.member.views.widgets.footer.ListFooter;
import com.ralsavio.platform.member.views.widgets.lock.LockResultView;
import com.ralsavio.platform.widgets.calendar.CalendarCellView;
import com.ralsavio.platform.widgets.calendar.CalendarPickerView;
import com.ralsavio.platform.widgets.loopslider.ItemData;
import com.ralsavio.platform.widgets.loopslider.SliderPagerAdapter;
import com.ralsavio.platform.widgets.loopslider.SliderPagerAdapterWrapper;
import com.ralsavio.platform.widgets.loopslider.SliderViewPager;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.stickylistheaders.StickyListHeadersAdapter;
import com.ralsavio.platform.widgets.stickylistheaders.StickyListHeadersListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the widgets the screens rest on: when a pull refreshes, where group headers show, which
 * calendar days a member can pick, how the loop slider maps its pages, and that a countdown, the loading
 * state, a list footer and the gesture grid show the right state when used again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * The activity supplies the context for every widget and the window that setContentView
     * attaches views to; the pagers and the lazy layout are attached through it.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its window exists
        // before a test attaches views to it.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures with EXACTLY specs and places the view at the origin, because views built in a test
     * are never laid out by a real frame. Calling it again after a change, such as a new list
     * selection, makes the view place its children anew.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Builds one single-pointer event at x 100 and the given y and sends it through the view's
     * normal touch dispatch. The event is recycled afterwards because obtained events come from a
     * shared pool.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A downward drag: down at y 10, a first move to y 40, then a move by the given distance and a
     * release at that point. So pull(view, 600) drags 600 px beyond the first 30 px step.
     */
    private static void pull(View view, float distance) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_MOVE, 40 + distance);
        touch(view, MotionEvent.ACTION_UP, 40 + distance);
    }

    @Test
    public void aPullRefreshesOnlyWithTheListAtItsTopAndNotTwice() {
        // the list fragments' layout: the classic pull frame over a list
        PtrFrameLayout frame = (PtrFrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_simple_list, null);
        ListView list = (ListView) frame.findViewById(R.id.base_list_view);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            items.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, items));
        // A one-element array lets the anonymous handler raise a count that the test reads; a
        // local int could not be changed from inside it.
        final int[] refreshes = {0};
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes[0]++;
            }
        });
        // With row 30 at the top the list is scrolled, so the content must not be pullable: the
        // check is false and even a 600 px drag starts no refresh.
        list.setSelection(30);
        // Laying out again after each setSelection lets the list place its rows for that selection
        // before the check and the drag run.
        layout(frame, 480, 800);
        assertFalse(PtrDefaultHandler.checkContentCanBePulledDown(frame, list, null));
        pull(frame, 600);
        assertEquals(0, refreshes[0]);

        list.setSelection(0);
        layout(frame, 480, 800);
        assertTrue(PtrDefaultHandler.checkContentCanBePulledDown(frame, list, null));
        // Traced: 10 px stays 0 refreshes, 600 px makes 1, and another drag plus autoRefresh while
        // that refresh runs still leave 1. After refreshComplete, 600 px makes 2.
        pull(frame, 10);
        assertEquals("a pull shorter than the header does not refresh", 0, refreshes[0]);
        pull(frame, 600);
        assertEquals(1, refreshes[0]);
        pull(frame, 600);
        frame.autoRefresh();
        assertEquals("no second refresh while one runs", 1, refreshes[0]);
        frame.refreshComplete();
        pull(frame, 600);
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void aHeaderShowsAboveEachRunOfTheSameHeaderId() {
        // Header ids are first letters, so the runs are a,a then b,b then a. The later a3 starts a
        // new run and gets its own header, even though 'a' came earlier.
        final List<String> items = Arrays.asList("a1", "a2", "b1", "b2", "a3");
        StickyListHeadersListView list = new StickyListHeadersListView(mActivity);
        list.setAdapter(new GroupAdapter(items));
        layout(list, 480, 800);
        List<String> shown = new ArrayList<>();
        // Each list child is a LinearLayout holding the header TextView (only at the start of a
        // run) and then the item's TextView, so flattening their texts shows where headers fell.
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                shown.add(((TextView) row.getChildAt(j)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("组a", "a1", "a2", "组b", "b1", "b2", "组a", "a3"), shown);
        // a recycled row that had a header loses it when its new position is inside a run
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        // list.getAdapter() is the list's own wrapping adapter. Row 0 carries a header; passed as
        // convertView for position 1, which is inside the a run, it must come back with the item
        // view only.
        assertEquals(1, ((LinearLayout) row).getChildCount());
    }

    /**
     * A minimal adapter for the header contract. getHeaderId groups rows by first character, and
     * getHeaderView builds the matching 组 label. Both this method and getView reuse convertView
     * when one is given, since the list recycles views.
     */
    static class GroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private final List<String> mItems;

        GroupAdapter(List<String> items) {
            mItems = items;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            tv.setText("组" + mItems.get(position).charAt(0));
            return tv;
        }

        @Override
        public long getHeaderId(int position) {
            // The char widens to long, so "b1" gives 98 and "a3" gets the same id as "a1"; equal
            // ids on adjacent rows are what form a run.
            return mItems.get(position).charAt(0);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            tv.setText(mItems.get(position));
            return tv;
        }
    }

    /**
     * Depth-first search for the first CalendarCellView whose date equals day, going into nested
     * groups; returns null when no cell has that date.
     */
    private static CalendarCellView cell(ViewGroup group, Date day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarCellView && day.equals(((CalendarCellView) child).getDate())) {
                return (CalendarCellView) child;
            }
            if (child instanceof ViewGroup && cell((ViewGroup) child, day) != null) {
                return cell((ViewGroup) child, day);
            }
        }
        return null;
    }

    /**
     * Local midnight of a day in March 2024, which is the form that cell dates are compared in
     * through Date.equals.
     */
    private static Date march(int day) {
        return new GregorianCalendar(2024, Calendar.MARCH, day).getTime();
    }

    @Test
    public void onlySelectableDaysReportASelectionAndHighlightsShow() {
        // as the receipt calendar: the month's days, receipt days highlighted and the only ones selectable
        CalendarPickerView calendar = new CalendarPickerView(mActivity, null);
        // Receipt days are midnights too, so the filter's contains matches the cell dates exactly.
        final List<Date> receiptDays = Arrays.asList(march(10), march(20));
        final List<String> events = new ArrayList<>();
        calendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            @Override
            public boolean isDateSelectable(Date date) {
                return receiptDays.contains(date);
            }
        });
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Date.getDate is the day of the month, so events read like "+10".
                events.add("+" + date.getDate());
            }

            @Override
            public void onDateUnselected(Date date) {
                events.add("-" + date.getDate());
            }
        });
        // The range runs from mid-afternoon on March 1 to mid-afternoon on April 1; the asserts
        // below show March 31 has a cell and April 1 none, so the end bound is exclusive. The
        // first highlight is an hour past March 10's midnight and still marks that day.
        calendar.init(new GregorianCalendar(2024, Calendar.MARCH, 1, 15, 30).getTime(),
                new GregorianCalendar(2024, Calendar.APRIL, 1, 15, 30).getTime())
                .withHighlightedDates(Arrays.asList(new Date(march(10).getTime() + 3600000), march(20)));

        assertTrue(cell(calendar, march(31)) != null);
        assertTrue(cell(calendar, new GregorianCalendar(2024, Calendar.APRIL, 1).getTime()) == null);
        // March 5 fails the selectable filter, so clicking it reports nothing.
        cell(calendar, march(5)).performClick();
        assertEquals(Collections.emptyList(), events);
        // Only one day stays selected: picking the 20th unselects the 10th, which gives +10, -10,
        // +20.
        cell(calendar, march(10)).performClick();
        cell(calendar, march(20)).performClick();
        assertEquals(Arrays.asList("+10", "-10", "+20"), events);

        // The expected text colours: the 10th is highlighted but not selected, the 20th is both
        // highlighted and selected and shows the selected colour, and the 5th is not selectable.
        assertEquals(0xFFFF7F00, cell(calendar, march(10)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, cell(calendar, march(20)).getCurrentTextColor());
        assertEquals(0xFFBBBBBB, cell(calendar, march(5)).getCurrentTextColor());
    }

    @Test
    public void theLoopSliderMapsRealPagesToInnerPages() {
        final List<Integer> made = new ArrayList<>();
        // A three-page adapter that records each real position it is asked to build, so the test
        // can see which pages the pager made.
        PagerAdapter three = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                made.add(position);
                TextView tv = new TextView(container.getContext());
                container.addView(tv);
                return tv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        SliderPagerAdapterWrapper wrapper = new SliderPagerAdapterWrapper(three);
        // Five inner pages. Traced through toRealPosition: inner 0 is a copy of real 2, inners 1
        // to 3 are reals 0 to 2, and inner 4 is a copy of real 0. Real 0 therefore sits at inner
        // 1.
        assertEquals(5, wrapper.getCount());
        assertEquals(Arrays.asList(2, 0, 1, 2, 0), Arrays.asList(wrapper.toRealPosition(0), wrapper.toRealPosition(1),
                wrapper.toRealPosition(2), wrapper.toRealPosition(3), wrapper.toRealPosition(4)));
        assertEquals(1, wrapper.toInnerPosition(0));
        SliderPagerAdapter one = new SliderPagerAdapter(mActivity);
        one.setItems(Collections.singletonList(new ItemData("http://example.com", 0)));
        // With one item there are no copies: the count is 1 and real 0 is inner 0.
        SliderPagerAdapterWrapper single = new SliderPagerAdapterWrapper(one);
        assertEquals(1, single.getCount());
        assertEquals(0, single.toInnerPosition(0));

        SliderViewPager pager = new SliderViewPager(mActivity);
        pager.setAdapter(three);
        final List<Integer> selected = new ArrayList<>();
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        };
        pager.addOnPageChangeListener(listener);
        // a pager makes its pages only once attached to a window
        mActivity.setContentView(pager);
        layout(pager, 300, 100);
        assertEquals(0, pager.getCurrentItem());
        // The current item reads as real 0. The pages built are reals 2, 0 and 1, so the
        // neighbours on both sides of the first page exist.
        assertEquals(new HashSet<>(Arrays.asList(2, 0, 1)), new HashSet<>(made));

        // Moves to the real last page without smooth scrolling; the listener records 2.
        pager.setCurrentItem(2, false);
        // past the last page (as the auto scroll steps) lands on the copy of the first, then jumps to it
        pager.setCurrentItem(3, false);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.canScrollHorizontally(1) && pager.canScrollHorizontally(-1));
        // before the first page: the copy of the last, then the last itself
        pager.setCurrentItem(-1, false);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.canScrollHorizontally(1) && pager.canScrollHorizontally(-1));
        // One selection per move, given in real positions: 2, then 0 for the step past the end,
        // then 2 for the step before the start. The copies themselves are never reported.
        assertEquals(Arrays.asList(2, 0, 2), selected);
        // a removed listener hears no more; clearing the listeners keeps the jump back from the copies
        pager.removeOnPageChangeListener(listener);
        // Not recorded, because this listener was removed on the line above.
        pager.setCurrentItem(1, false);
        pager.clearOnPageChangeListeners();
        pager.setCurrentItem(3, false);
        assertEquals(Arrays.asList(2, 0, 2), selected);
        // A forward scroll is still possible, so the pager did not stay on the end copy, which has
        // no page after it.
        assertTrue(pager.canScrollHorizontally(1));

        // the slider's adapter on a plain pager tells it of new items
        ViewPager plain = new ViewPager(mActivity);
        plain.setAdapter(one);
        mActivity.setContentView(plain);
        // The items are set after the adapter is already on the pager; two children after layout
        // show that the pager was told of the change.
        one.setItems(Arrays.asList(new ItemData("a", 0), new ItemData("b", 0)));
        layout(plain, 300, 100);
        assertEquals(2, plain.getChildCount());
    }

    @Test
    public void widgetsShowTheRightStateWhenUsedAgain() {
        // a countdown that ended counts down a new end time
        CountdownTextView countdown = new CountdownTextView(mActivity);
        final int[] ends = {0};
        // Counts end callbacks so the two runs below can be told apart.
        countdown.setOnTimeEndListener(() -> ends[0]++);
        // Started with no end time set, this first run ends within the idled second and fires the
        // listener once.
        countdown.start();
        idle(1000);
        countdown.setEndTime(new Date(System.currentTimeMillis() + 3600 * 1000L));
        countdown.start();
        // After a new end time an hour ahead and another second, no further end fires, so the
        // total stays 1.
        idle(1000);
        assertEquals(1, ends[0]);

        // loading after the content faded in shows the loading state again
        LazyLayout lazy = new LazyLayout(mActivity);
        mActivity.setContentView(lazy);
        // Adding content starts its fade-in; idling a second lets it finish, after which the state
        // view must be GONE.
        lazy.addViewToContentContainer(new TextView(mActivity));
        idle(1000);
        assertEquals(View.GONE, lazy.getStateView().getVisibility());
        lazy.showLoadingContent();
        assertEquals(View.VISIBLE, lazy.getStateView().getVisibility());
        // Alpha 1 shows the loading state is fully opaque again, not left at an alpha from the
        // earlier fade.
        assertEquals(1f, lazy.getStateView().getAlpha(), 0);

        // a footer tapped to retry is hidden once the load is done
        final ListFooter footer = new ListFooter(mActivity);
        // List layout params (match parent wide, wrap content high), as a list would give its
        // footer; the NONE state is checked through their height.
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        footer.setFooterStatus(FooterStatus.ERROR);
        // The click listener moves the footer to LOADING, as a retry would; NONE afterwards must
        // shrink it to height 0.
        footer.setOnFooterClickListener(status -> footer.setFooterStatus(FooterStatus.LOADING));
        footer.findViewById(R.id.list_footer_text).performClick();
        footer.setFooterStatus(FooterStatus.NONE);
        assertEquals(0, footer.getLayoutParams().height);

        // the gesture grid follows a new size: first circle centre and radius
        LockResultView grid = new LockResultView(mActivity);
        final List<Float> circles = new ArrayList<>();
        // A Canvas that only records each drawCircle call as centre x, centre y and radius, so the
        // grid's geometry can be read back.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.addAll(Arrays.asList(cx, cy, radius));
            }
        };
        // Drawing once at 300 px first means the 150 px values must come from the resize, not from
        // sizes kept since the first draw.
        layout(grid, 300, 300);
        grid.draw(canvas);
        layout(grid, 150, 150);
        // Drops the first draw's circles, so index 0 is the first circle of the 150 px draw.
        circles.clear();
        grid.draw(canvas);
        assertEquals(Arrays.asList(30f, 30f, 15f), circles.subList(0, 3));
    }

    /**
     * Runs the main-looper tasks that fall due within the next millis of Robolectric's clock;
     * animations and countdown ticks advance this way in these tests.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
