/*
 * Binds member fund records to rows showing a type icon and name, amount, date-time, balance and
 * an HTML-rendered remark. The icon comes from FundRecordType looked up by the record's type id.
 * The label text itself comes from the record's own type name, not from the enum.
 */
package com.ralsavio.platform.member.views.adapters.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.FundRecordType;
import com.ralsavio.platform.member.models.MemberFundRecord;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

public class FundRecordAdapter extends SimpleListAdapter<MemberFundRecord> {


    public FundRecordAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, MemberFundRecord item, int position, boolean isScrolling) {
        // An unknown type id yields null, and the icon step is skipped.
        FundRecordType type = FundRecordType.valueOfId(item.getTypeId());
        if (type != null) {
            Drawable drawable = mContext.getResources().getDrawable(type.getIcon());
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's existing bounds, so they are set
                // to its minimum size first; without this the icon may not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                TextView typeView = ((TextView) holder.getView(R.id.record_type));
                typeView.setCompoundDrawables(drawable, null, null, null);
                // Gap between icon and text, in pixels.
                typeView.setCompoundDrawablePadding(10);
            }
        }
        String name = item.getTypeName();
        holder.setText(R.id.record_type, name);
        holder.setText(R.id.amount, "￥" + NumberUtil.format2Money(item.getAmount()));
        // Uses formatGeneralDatatime, unlike the date-only formatter in other adapters.
        holder.setText(R.id.time, TimeUtil.formatGeneralDatatime(item.getTime()));
        // Balance gets a fixed prefix and unit around the formatted number.
        holder.setText(R.id.balance, "余额:" + NumberUtil.format2Money(item.getAccountBalance()) + "元");
        String remark = item.getRemark();
        if (!StringUtil.isEmpty(remark)) {
            // Square brackets are removed before HTML parsing, so "[a]b" becomes "ab". An empty
            // remark clears the detail text.
            holder.setText(R.id.record_detail, Html.fromHtml(remark.replaceAll("\\[", "").replaceAll("]", "")));
        } else {
            holder.setText(R.id.record_detail, "");
        }
    }
}
