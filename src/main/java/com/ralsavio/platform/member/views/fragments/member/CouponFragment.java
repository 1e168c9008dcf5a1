/*
 * Shows one tab of the member's coupons, filtered by a CouponStatus passed in through newInstance.
 * The status is stored as its int code in the arguments and turned back into the enum in onCreate.
 * It is then used for the paged coupons request, for the adapter and to choose the empty-state
 * message. onCreate throws when the status cannot be restored, so the fragment has to be created
 * through newInstance.
 */
package com.ralsavio.platform.member.views.fragments.member;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.CouponStatus;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.adapters.CouponAdapter;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.fragments.pager.SimplePagerListFragment;

import retrofit.Callback;

public class CouponFragment extends SimplePagerListFragment<Coupon> {

    private static final String ARG_STATUS = "arg_status";

    private CouponStatus status;
    private MemberApi mMemberApi;

    /**
     * Stores the enum's int code in the Bundle; onCreate maps it back to the enum with
     * valueOfStatus.
     */
    public static CouponFragment newInstance(CouponStatus status) {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status.getStatus());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            int statusValue = args.getInt(ARG_STATUS);
            status = CouponStatus.valueOfStatus(statusValue);
        }
        // Reached both when there is no arguments Bundle and when valueOfStatus does not map the
        // stored code.
        if (status == null) {
            throw new RuntimeException("not set status");
        }
        mMemberApi = getRestCreator().create(MemberApi.class);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        listView.setDivider(null);
        listView.setSelector(R.drawable.list_selector_empty);

        int spacing = (int) getResources().getDimension(R.dimen.spacing_small);
        // Only bottom padding is added, so the last row keeps clear of the list's edge.
        listView.setPadding(0, 0, 0, spacing);
        return listView;
    }

    @Override
    public void onRequest(RestAction action, final Callback<Pagination<Coupon>> callback) {
        // Sends the status code and the base class's next page number, together with the caller's
        // callback.
        mMemberApi.coupons(status.getStatus(), getNextPage(), callback);
    }

    @Override
    public SimpleListAdapter<Coupon> onCreateListAdapter() {
        // The adapter gets the same status, so rows can be drawn for this tab.
        return new CouponAdapter(getActivity(), R.layout.list_item_coupon, status);
    }

    @Override
    protected void showEmptyContent(CharSequence message, int emptyImage) {
        // The message and image passed in are ignored. Each listed status gets its own text with
        // the same coupon image, and a status with no case here does not call the base method.
        switch (status) {
            case NOT_USE:
                super.showEmptyContent("无可用加息券,快邀请小伙伴投资可获得!", R.drawable.icon_empty_coupon);
                break;
            case USED:
                super.showEmptyContent("无已使用加息券!", R.drawable.icon_empty_coupon);
                break;
            case EXPIRED:
                super.showEmptyContent("无已过期加息券!", R.drawable.icon_empty_coupon);
                break;
        }

    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
    }


}
