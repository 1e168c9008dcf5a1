/*
 * Binds each InvestmentRecord to a row whose inflated root view is itself an InvestmentPresenter,
 * and hands it the product type given at construction. The list asks getView for each position;
 * the row view is inflated once, reused on later calls and re-bound each time.
 */
package com.ralsavio.platform.member.views.adapters.investment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.presenters.InvestmentPresenter;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;

public class InvestmentAdapter extends SimpleListAdapter<InvestmentRecord> {

    /**
     * Fixed for the adapter's lifetime and passed unchanged to every row's update call.
     */
    private ProductType mType;

    public InvestmentAdapter(Context context, int itemLayoutId, ProductType type) {
        super(context, itemLayoutId);
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of mItemLayoutId must implement InvestmentPresenter, or the cast below fails; a
        // recycled view skips inflation and is simply re-bound.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemLayoutId, parent, false);
        }
        InvestmentRecord investment = getItem(position);
        ((InvestmentPresenter) convertView).update(mType, investment);
        return convertView;
    }
}
