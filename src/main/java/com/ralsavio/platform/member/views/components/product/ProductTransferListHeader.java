/*
 * Fixed header for the transfer product list: a white horizontal row with a group logo, a constant
 * description and three marks, each pairing a label with an icon on its left. All content is set
 * once in the constructor from constants and drawables, and the class offers no way to change it
 * afterwards.
 */
package com.ralsavio.platform.member.views.components.product;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;

/**
 * Custom Header View for Product ListView
 */
public class ProductTransferListHeader extends LinearLayout {

    // default description
    static final String DESC = "项目均为平台已投资用户转出、符合相关条件的投资债权，收益7%-24%";

    /**
     * Field initializers run after the super constructor, so resources are already available when
     * initView reads drawables through this field.
     */
    private Resources mResources = getResources();

    public ProductTransferListHeader(Context context) {
        this(context, null);
    }

    public ProductTransferListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductTransferListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Must come before initView, because its lookups only find views once the layout has been
        // inflated into this container.
        inflater.inflate(R.layout.view_product_list_header, this);
        initView();
    }

    private void initView() {
        ((ImageView) findViewById(R.id.group_logo)).setImageResource(R.drawable.icon_product_group_transfer);
        ((TextView) findViewById(R.id.product_description)).setText(DESC);

        TextView markLeft = (TextView) findViewById(R.id.mark_left);
        TextView markCenter = (TextView) findViewById(R.id.mark_center);
        TextView markRight = (TextView) findViewById(R.id.mark_right);
        // One variable is reused for all three icons and reassigned before each use.
        Drawable drawable;
        markLeft.setText("期限灵活");
        drawable = mResources.getDrawable(R.drawable.icon_product_list_header_duration);
        // If no drawable is returned, the icon is skipped and the mark keeps only its text.
        if (drawable != null) {
            // setCompoundDrawables draws a drawable within its current bounds, so they are set to
            // its minimum size first; with zero bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            markLeft.setCompoundDrawables(drawable, null, null, null);
        }

        markCenter.setText("更高收益");
        drawable = mResources.getDrawable(R.drawable.icon_product_list_header_chart);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            markCenter.setCompoundDrawables(drawable, null, null, null);
        }

        markRight.setText("认购即起息");
        drawable = mResources.getDrawable(R.drawable.icon_product_list_header_profit);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            markRight.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
