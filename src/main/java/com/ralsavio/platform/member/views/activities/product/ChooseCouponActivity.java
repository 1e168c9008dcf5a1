/*
 * Lets the user pick a coupon for one product and amount. onCreate reads the product uuid, the
 * amount and any preselected coupon id from the intent, then asks InvestmentApi for usable
 * coupons, with this activity as the callback. The response inflates either a list of coupons or
 * an empty-state stub. Picking a row posts a CouponSelectedEvent with that coupon and the product
 * uuid, then closes the screen. The cancel menu action does the same with a null coupon.
 */
package com.ralsavio.platform.member.views.activities.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.CouponStatus;
import com.ralsavio.platform.member.events.CouponSelectedEvent;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.adapters.CouponForChooseAdapter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseCouponActivity extends BaseActivity implements Callback<List<Coupon>>,  AdapterView.OnItemClickListener {
    /**
     * Intent extra keys. The amount must be passed as a BigDecimal and the coupon id as an int.
     */
    public static final String ARG_AMOUNT = "arg_amount";
    public static final String ARG_COUPON_ID = "arg_coupon_id";
    public static final String ARG_PRODUCT_UUID = "arg_product_uuid";
    private ListView mListView;

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.list_stub)
    ViewStub listStub;
    @Bind(R.id.empty_stub)
    ViewStub emptyStub;

    private BigDecimal amount;
    private String productUuid;
    /**
     * Integer.MIN_VALUE is the default when no coupon id is passed. The adapter highlights only a
     * coupon whose id equals this value.
     */
    private Integer selectedCoupon = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_choose_coupon);

        Intent intent = getIntent();
        if (intent != null) {
            productUuid = intent.getStringExtra(ARG_PRODUCT_UUID);
            Serializable serializable = intent.getSerializableExtra(ARG_AMOUNT);
            if (serializable instanceof BigDecimal) {
                amount = (BigDecimal) serializable;
            }
            selectedCoupon = intent.getIntExtra(ARG_COUPON_ID, Integer.MIN_VALUE);
        }

        // The request below sends both uuid and amount, so both are required. A missing or
        // non-BigDecimal amount fails here rather than inside the request.
        if (StringUtil.isEmpty(productUuid) || amount == null) {
            throw new RuntimeException("uuid or amount is null");
        }

        loadAvailableCoupons();
    }

    private void loadAvailableCoupons() {
        // The amount is sent in its BigDecimal string form, so 1000.00 stays "1000.00". The result
        // arrives in success or failure.
        getRestCreator().create(InvestmentApi.class).availableCoupons(productUuid, amount.toString(), this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_coupon_for_choose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cancel_coupon) {
            // A null coupon tells subscribers that the selection for this product was cleared.
            EventBus.getDefault().post(new CouponSelectedEvent(null, productUuid));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void failure(RetrofitError error) {
        // The spinner is hidden on failure too. No retry is offered, only the error message in a
        // toast.
        mProgressBar.setVisibility(View.GONE);
        ToastUtil.showToast(RestError.from(error).getErrorMessage());
    }

    @Override
    public void success(List<Coupon> coupons, Response response) {
        mProgressBar.setVisibility(View.GONE);
        if (coupons != null && !coupons.isEmpty()) {
            // A ViewStub can be inflated only once, so this relies on one response per activity.
            // That holds because loading starts only in onCreate.
            listStub.inflate();
            mListView = (ListView) findViewById(R.id.listview);
            // Rows are shown with the not-used status, and the preselected id drives the
            // highlight.
            CouponForChooseAdapter adapter = new CouponForChooseAdapter(ChooseCouponActivity.this, R.layout.list_item_coupon, CouponStatus.NOT_USE, selectedCoupon);
            adapter.clearAndAddAll(coupons);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(this);

            int spacingSmall = (int) AppContext.resources().getDimension(R.dimen.spacing_small);
            // Sets bottom padding only, leaving space under the last row.
            mListView.setPadding(0, 0, 0, spacingSmall);
        } else {
            // A null or empty result shows the empty stub instead of the list.
            emptyStub.inflate();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponForChooseAdapter adapter = (CouponForChooseAdapter) parent.getAdapter();
        Coupon coupon = adapter.getItem(position);
        // The event is posted before finish, so subscribers receive the chosen coupon while this
        // screen is still open.
        EventBus.getDefault().post(new CouponSelectedEvent(coupon, productUuid));
        finish();
    }
}
