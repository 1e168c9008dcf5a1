/*
 * Lists experience-fund entries with a single formatted amount per row, prefixed with a currency
 * sign. Rendering is delegated to the base adapter, and convert only fills the amount text.
 */
package com.ralsavio.platform.member.views.adapters.member;

import android.content.Context;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.ExperienceFund;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

import java.util.List;

public class ExperienceFundAdapter extends SimpleListAdapter<ExperienceFund> {

    /**
     * Starts with whatever item list the base adapter sets up by default.
     */
    public ExperienceFundAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Starts with the given entries as the data source.
     */
    public ExperienceFundAdapter(Context context, int itemLayoutId, List<ExperienceFund> datas) {
        super(context, itemLayoutId, datas);
    }


    @Override
    public void convert(ViewHolder holder, ExperienceFund item, int position, boolean isScrolling) {
        // No unit suffix is added, unlike the investment rows.
        holder.setText(R.id.amount, "￥" + NumberUtil.format2Money(item.getAmount()));
    }
}
