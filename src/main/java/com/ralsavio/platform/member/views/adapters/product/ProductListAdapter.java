/*
 * Lists products where each row's inflated root is itself a ProductPresenter that fills itself
 * from a Product. Taps on a row's invest button go to the one delegate set through
 * setInvestDelegate.
 */
package com.ralsavio.platform.member.views.adapters.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.presenters.ProductPresenter;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;

public class ProductListAdapter extends SimpleListAdapter<Product> {

    private DoInvestDelegate mInvestDelegate;

    public ProductListAdapter(Context context, int layoutItemResourceId) {
        super(context, layoutItemResourceId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ProductPresenter viewComponent;
        if (convertView == null) {
            viewComponent = (ProductPresenter) mInflater.inflate(mItemLayoutId, parent, false);
        } else {
            viewComponent = (ProductPresenter) convertView;
        }

        final Product product = getItem(position);
        viewComponent.update(product);

        // A new listener is set on every bind, so a recycled row's button captures the product at
        // its current position, not the one it showed before.
        viewComponent.getInvestButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at tap time, so setting it after the list is shown still
                // takes effect. With no delegate set, a tap does nothing.
                if (mInvestDelegate != null) {
                    mInvestDelegate.doInvest(product);
                }
            }
        });

        return (View) viewComponent;
    }

    public void setInvestDelegate(DoInvestDelegate delegate) {
        mInvestDelegate = delegate;
    }

    public interface DoInvestDelegate {
        public void doInvest(Product product);
    }
}
