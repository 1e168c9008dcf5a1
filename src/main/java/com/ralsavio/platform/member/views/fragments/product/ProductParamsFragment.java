/*
 * Lists the parameters of one product as key-value rows without any network call. The product
 * arrives serialized in the arguments, onRequest turns its parameterKeyValues into one complete
 * page and passes it straight to the callback, and ParameterAdapter draws each row either as text
 * or as a tappable image that opens the photo viewer, with two background colors alternating by
 * row.
 */
package com.ralsavio.platform.member.views.fragments.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.entities.KeyValue;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;
import com.ralsavio.platform.member.views.photo.PhotoViewerActivity;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;

public class ProductParamsFragment extends SimpleListFragment<KeyValue> {

    static final int COLOR_LIGHT = Color.parseColor("#F4F9FE");
    static final int COLOR_DARK = Color.parseColor("#E6F2FD");

    private Product mProduct;

    public ProductParamsFragment() {
    }

    public static ProductParamsFragment newInstance(Product product) {
        ProductParamsFragment fragment = new ProductParamsFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Serializable product = args.getSerializable("key_product");
            // The instanceof check also rejects null, so without a Product argument mProduct stays
            // null; onRequest dereferences it, so the fragment needs newInstance with a non-null
            // product.
            if (product instanceof Product) {
                mProduct = (Product) product;
            }
        }
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView view = super.findListViewInContent(contentView);
        // Swaps in the list_selector_empty drawable and removes dividers, so rows are told apart
        // by the adapter's alternating background colors.
        view.setSelector(R.drawable.list_selector_empty);
        view.setDivider(null);
        return view;
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<KeyValue>> callback) {
        List<KeyValue> keyValues = mProduct.parameterKeyValues();
        Pagination<KeyValue> data = new Pagination<>();
        data.setCurrentPage(1);
        data.setPageSize(Integer.MAX_VALUE);
        data.setTotalPage(1);
        data.setTotalSize(keyValues.size());
        data.setData(keyValues);
        // The callback is called right away with a null Response because there is no HTTP
        // exchange; totalPage 1 and a page size of Integer.MAX_VALUE present every parameter as
        // one finished page.
        callback.success(data, null);
    }


    @Override
    public SimpleListAdapter<KeyValue> onCreateListAdapter() {
        return new ParameterAdapter(getActivity(), R.layout.list_item_key_value);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }

    /**
     * Binds a KeyValue row, showing either its image or its text value and setting the row
     * background by position.
     */
    class ParameterAdapter extends SimpleListAdapter<KeyValue> {

        public ParameterAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final KeyValue item, int position, boolean isScrolling) {
            holder.setText(R.id.key, item.key);
            // A non-empty image URL wins over the text value; each branch sets the visibility of
            // both views, because a recycled row may still carry the other branch's state.
            if (!StringUtil.isEmpty(item.image)) {
                holder.getView(R.id.value).setVisibility(View.GONE);
                final ImageView img = (ImageView) holder.getView(R.id.image);
                img.setVisibility(View.VISIBLE);
                // The listener captures this row's item and is set again on every bind, so a
                // reused view opens the current image.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                        Bundle bundle = new Bundle();
                        // The viewer reads an array under this key, and here the array holds only
                        // this row's image.
                        String[] array = new String[1];
                        array[0] = item.image;
                        bundle.putStringArray("photo_viewer_activity_arg_image_array", array);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
                holder.setImageByUrl(R.id.image, item.image);
            } else {
                holder.getView(R.id.image).setVisibility(View.GONE);
                holder.getView(R.id.value).setVisibility(View.VISIBLE);
                holder.setText(R.id.value, item.value);
            }
            // Even positions get COLOR_LIGHT and odd positions COLOR_DARK; for example, rows 0, 2
            // and 4 are light, and rows 1 and 3 are dark.
            if (position % 2 == 0) {
                holder.getView(R.id.key_value_container).setBackgroundColor(COLOR_LIGHT);
            } else {
                holder.getView(R.id.key_value_container).setBackgroundColor(COLOR_DARK);
            }
        }
    }
}
