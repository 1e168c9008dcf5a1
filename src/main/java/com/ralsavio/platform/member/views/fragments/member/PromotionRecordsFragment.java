/*
 * Lists the people the member has referred, page by page, with an inner adapter that fills each
 * row. Each row shows the username, real name and registration time. It also shows a pair of icons
 * chosen from the record's coupon-given status text. The empty state always uses a fixed
 * invitation message and referrer image.
 */
package com.ralsavio.platform.member.views.fragments.member;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.PromotionRecord;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import retrofit.Callback;

public class PromotionRecordsFragment extends SimpleListFragment<PromotionRecord> {

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        // With no divider and an empty selector, rows appear without separators or a press
        // highlight.
        listView.setDivider(null);
        listView.setSelector(R.drawable.list_selector_empty);
        return listView;
    }

    @Override
    public void onRequest(RestAction action, final Callback<Pagination<PromotionRecord>> callback) {
        // A CommonApi is created for each request and asked for the next page of referrers, with
        // the caller's callback.
        CommonApi commonApi = getRestCreator().create(CommonApi.class);
        commonApi.referrers(getNextPage(), callback);
    }

    @Override
    public SimpleListAdapter<PromotionRecord> onCreateListAdapter() {
        return new PromotionAdapter(getActivity(), R.layout.list_item_member_promotion_record);
    }

    /**
     * A non-static inner class, so each adapter keeps a reference to the fragment.
     */
    class PromotionAdapter extends SimpleListAdapter<PromotionRecord> {

        public PromotionAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, PromotionRecord item, int position,boolean isScrolling) {
            holder.setText(R.id.username,"用户名:"+item.getUsername());
            holder.setText(R.id.real_name,"真实姓名:"+item.getName());
            // The creation time is formatted by TimeUtil.formatGeneralData before the label text
            // is put in front of it.
            holder.setText(R.id.reg_time,"注册时间:"+ TimeUtil.formatGeneralData(item.getCreateTime()));
            // Icons reflect whether a coupon was given for this referral; a recycled row drops the
            // icons of its previous record first
            holder.setImageResource(R.id.icon, 0);
            holder.setImageResource(R.id.circle, 0);
            // Status strings are matched exactly with equals. An empty status, or any other text,
            // leaves both icons cleared. Each of the three known values sets its own pair: not
            // given uses the unget icon with a red circle, given uses the get icon with a green
            // circle, and "--" uses the unsuit icon with a gray circle.
            if (!StringUtil.isEmpty(item.getCouponGivenStatus())){
                    if (item.getCouponGivenStatus().equals("未赠送")){
                        holder.setImageResource(R.id.icon, R.drawable.icon_promotion_unget);
                        holder.setImageResource(R.id.circle, R.drawable.icon_promotion_circle_red);
                    }
                    else if (item.getCouponGivenStatus().equals("已赠送")){
                        holder.setImageResource(R.id.icon, R.drawable.icon_promotion_get);
                        holder.setImageResource(R.id.circle, R.drawable.icon_promotion_circle_green);
                    }
                    else if (item.getCouponGivenStatus().equals("--")){
                        holder.setImageResource(R.id.icon,R.drawable.icon_promotion_unsuit);
                        holder.setImageResource(R.id.circle,R.drawable.icon_promotion_circle_gray);
                    }
            }
        }
    }

    @Override
    protected void showEmptyContent(CharSequence message, int emptyImage) {
        // The message and image passed in are ignored in favour of a fixed invitation text and the
        // referrer image.
        super.showEmptyContent("暂无推广,快去邀请好友一起赚钱吧!", R.drawable.icon_empty_referrer);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }
}
