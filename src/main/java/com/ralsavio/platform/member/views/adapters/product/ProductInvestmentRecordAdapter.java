/*
 * Binds each investment record to one list row. The row shows the investor username, the amount
 * formatted as money by NumberUtil, and the record time formatted by TimeUtil, in the three text
 * views of the row layout passed to the constructor.
 */
package com.ralsavio.platform.member.views.adapters.product;

import android.content.Context;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.product.ProductInvestRecord;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

public class ProductInvestmentRecordAdapter extends SimpleListAdapter<ProductInvestRecord> {

    public ProductInvestmentRecordAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, ProductInvestRecord item, int position, boolean isItemBeingScrolled) {
        holder.setText(R.id.investor, item.getMemberUsername());
        holder.setText(R.id.amount, NumberUtil.format2Money(item.getAmount()));
        holder.setText(R.id.create_time, TimeUtil.formatGeneralDatatime(item.getTime()));
    }
}
