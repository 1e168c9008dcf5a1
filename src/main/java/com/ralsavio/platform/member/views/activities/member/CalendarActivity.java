/*
 * Shows one month of receipt plans. The calendar spans currentMonth, the days that have plans are
 * fetched and highlighted, and only those days can be selected. Selecting a day loads that day's
 * plans into the list, while two buttons move currentMonth within the limit TimeUtil.monthsBetween
 * allows. The receipt-days and statistic requests share loadCounter, which hides the progress
 * indicator once both finish and blocks month changes until then, so responses always belong to
 * the month on screen.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.ReceiptPlanStatistic;
import com.ralsavio.platform.member.network.ReceiptPlanApi;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.AuthActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;
import com.ralsavio.platform.widgets.calendar.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CalendarActivity extends AuthActivity implements
        CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnDateSelectedListener {

    @Bind(R.id.calendar_view)
    CalendarPickerView calendarView;

    @Bind(R.id.total_amount)
    TextView totalAmount;

    @Bind(R.id.receipt_amount)
    TextView receiptAmount;

    @Bind(R.id.listview)
    ListView mListView;

    private ReceiptPlanApi mReceiptPlanApi;

    /**
     * Starts at the current moment, and the month buttons move it one month at a time; every date
     * range is derived from it.
     */
    private Calendar currentMonth = Calendar.getInstance();
    /**
     * Number of month-level requests still in flight; zero means month navigation is allowed.
     */
    private int loadCounter = 0;

    /**
     * Days with receipt plans in the displayed month, replaced on each successful receiptDays
     * response and read by isDateSelectable.
     */
    private List<Date> currentPlanDays = new ArrayList<>();

    /**
     * firstDay is the first of the displayed month and lastDay the first of the following month;
     * getFirstAndLastDayOfMonth recomputes both before every calendar init.
     */
    private Calendar firstDay;
    private Calendar lastDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_calendar);
        mReceiptPlanApi = getRestCreator().create(ReceiptPlanApi.class);

        calendarView.setOnDateSelectedListener(this);
        calendarView.setDateSelectableFilter(this);
        initCalendarView();
        // Both loads start together and each increments loadCounter, so the progress view stays
        // until the slower one returns.
        loadReceiptDays();
        loadReceiptStatistic();
    }

    /**
     * Returns the widget's initializer so callers can chain options, as loadReceiptDays does to
     * highlight the plan days.
     */
    private CalendarPickerView.FluentInitializer initCalendarView() {
        getFirstAndLastDayOfMonth();
        return calendarView.init(firstDay.getTime(), lastDay.getTime());
    }

    private void getFirstAndLastDayOfMonth() {
        // Example: in mid-March firstDay becomes 1 March and lastDay 1 April. Both keep the
        // current time of day, because only the date fields are changed on the copy.
        Calendar calendar = (Calendar) currentMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDay = (Calendar) calendar.clone();

        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        LogUtil.d("lastdayofmonth", calendar.getTime().toString());
        lastDay = (Calendar) calendar.clone();
    }

    @Override
    public boolean isDateSelectable(Date date) {
        // Date.equals compares exact milliseconds, so a day is selectable only if the widget
        // passes the same instant the server returned.
        return currentPlanDays.contains(date);
    }

    @Override
    public void onDateSelected(Date date) {
        // Day loads are not counted in loadCounter and show no progress indicator.
        loadPlansOfDay(date);
    }

    @Override
    public void onDateUnselected(Date date) {
    }

    @OnClick({R.id.btn_pre_month, R.id.btn_next_month})
    public void onClicek(View view) {
        // Refusing to move while a load is pending stops a late response from overwriting the new
        // month's data.
        if (loadCounter > 0) {
            ToastUtil.showToast("请稍等");
            return;
        }
        // The target month is tested on a copy, so currentMonth changes only after the range check
        // passes.
        Calendar next = (Calendar) currentMonth.clone();
        switch (view.getId()) {
            case R.id.btn_pre_month:
                next.add(Calendar.MONTH, -1);
                // Both directions apply the same limit, measured from today rather than from the
                // displayed month.
                if (TimeUtil.monthsBetween(Calendar.getInstance(), next) > 1) {
                    ToastUtil.showToast("只能查看最近一个月的收款日历");
                    return;
                }
                currentMonth.add(Calendar.MONTH, -1);
                initCalendarView();
                break;
            case R.id.btn_next_month:
                next.add(Calendar.MONTH, 1);
                if (TimeUtil.monthsBetween(Calendar.getInstance(), next) > 1) {
                    ToastUtil.showToast("只能查看最近一个月的收款日历");
                    return;
                }
                currentMonth.add(Calendar.MONTH, 1);
                initCalendarView();
                break;
        }
        // Both loads use the firstDay and lastDay that initCalendarView just recomputed for the
        // new month.
        loadReceiptDays();
        loadReceiptStatistic();
    }

    private void loadReceiptDays() {
        String startDate = TimeUtil.formatGeneralData(firstDay.getTime());
        Calendar calendar = (Calendar) lastDay.clone();
        // lastDay is exclusive, so stepping back one day gives the month's last date; for March
        // the request covers 1 March to 31 March.
        calendar.add(Calendar.DATE, -1);
        String endDate = TimeUtil.formatGeneralData(calendar.getTime());
        // Incremented before the call and decremented in both callbacks, so the count stays
        // balanced whether the request succeeds or fails.
        loadCounter++;
        showProgress();
        mReceiptPlanApi.receiptDays(startDate, endDate, new Callback<List<Date>>() {
            @Override
            public void success(List<Date> dates, Response response) {
                loadCounter--;
                if (loadCounter == 0) {
                    hideProgress();
                }
                currentPlanDays.clear();
                currentPlanDays.addAll(dates);
                // The calendar is set up again for the same range, and the returned days are
                // highlighted on it.
                initCalendarView()
                        .withHighlightedDates(dates);
            }

            @Override
            public void failure(RetrofitError error) {
                loadCounter--;
                if (loadCounter == 0) {
                    hideProgress();
                }
                ToastUtil.showToast("加载收款日历失败");
            }
        });
    }

    private void loadReceiptStatistic() {
        String startDate = TimeUtil.formatGeneralData(firstDay.getTime());
        Calendar calendar = (Calendar) lastDay.clone();
        // As for receiptDays, the range ends on the last day of the month, not on lastDay.
        calendar.add(Calendar.DATE, -1);
        String endDate = TimeUtil.formatGeneralData(calendar.getTime());
        loadCounter++;
        showProgress();
        mReceiptPlanApi.ofStatistic(startDate, endDate, new Callback<ReceiptPlanStatistic>() {
            @Override
            public void success(ReceiptPlanStatistic receiptPlanStatistic, Response response) {
                loadCounter--;
                if (loadCounter == 0) {
                    hideProgress();
                }
                String totalText = NumberUtil.format2Money(receiptPlanStatistic.getInvestmentAmount());
                totalAmount.setText(totalText);
                String receiptText = NumberUtil.format2Money(receiptPlanStatistic.getReceiptAmount());
                receiptAmount.setText(receiptText);
            }

            @Override
            public void failure(RetrofitError error) {
                loadCounter--;
                if (loadCounter == 0) {
                    hideProgress();
                }
                // A placeholder replaces the amounts, so a failed load doesn't leave the previous
                // month's totals showing.
                totalAmount.setText("一一");
                receiptAmount.setText("一一");
                ToastUtil.showToast("加载收款统计失败");
            }
        });
    }

    private void loadPlansOfDay(Date date) {
        String dateStr = TimeUtil.formatGeneralData(date);
        mReceiptPlanApi.ofDate(dateStr, new Callback<List<ReceiptPlan>>() {
            @Override
            public void success(List<ReceiptPlan> receiptPlans, Response response) {
                ListAdapter adapter = mListView.getAdapter();
                // The adapter is created on the first response; the cast below holds because this
                // class only ever sets a PlanAdapter on the list.
                if (adapter == null) {
                    adapter = new PlanAdapter(CalendarActivity.this, R.layout.list_item_member_calendar_receipt_plan);
                    mListView.setAdapter(adapter);
                }
                PlanAdapter planAdapter = (PlanAdapter) adapter;
                planAdapter.clearAndAddAll(receiptPlans);
                planAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                ListAdapter adapter = mListView.getAdapter();
                if (adapter == null) {
                    adapter = new PlanAdapter(CalendarActivity.this, R.layout.list_item_member_calendar_receipt_plan);
                    mListView.setAdapter(adapter);
                }
                PlanAdapter planAdapter = (PlanAdapter) adapter;
                // On failure the list is emptied rather than left showing another day's plans.
                planAdapter.clear();
                planAdapter.notifyDataSetChanged();
            }
        });
    }

    class PlanAdapter extends SimpleListAdapter<ReceiptPlan> {

        public PlanAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, ReceiptPlan item, int position, boolean isScrolling) {
            String line1 = "项目名称: " + item.getProductName();
            // Plans flagged isCouponProfit get a suffix after the product name; the amounts below
            // go through NumberUtil.format2Money and end with the currency unit.
            if (item.isCouponProfit()) {
                line1 = line1 + "(加息)";
            }
            holder.setText(R.id.product_name, line1);
            String line2 = "应收本金: " + NumberUtil.format2Money(item.getPrincipalAmount()) + "元";
            holder.setText(R.id.principal, line2);
            String line3 = "应收利息: " + NumberUtil.format2Money(item.getInterestAmount()) + "元";
            holder.setText(R.id.interests, line3);
        }
    }

}
