/*
 * Builds a fixed header for the finance product list: a logo, a description sentence and three
 * icon labels, all set once at construction with no update method. It shares the
 * view_product_list_header layout with the investment header, so ids such as group_logo and
 * mark_left must exist in that layout for both. The constructor sets a white background and
 * horizontal orientation before inflating, and initView() then fills the children.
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

public class ProductFinanceListHeader extends LinearLayout {

    /**
     * 系统资源对象
     */
    private Resources mResources;

    public ProductFinanceListHeader(Context context) {
        this(context, null);
    }

    public ProductFinanceListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductFinanceListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mResources = getResources();

        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);

        // The layout is attached to this view before initView() runs, because findViewById only
        // finds attached children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_list_header, this);

        initView();
    }
    /*-------------------------------initiation & binding-------------------------------*/

    /**
     * 初始化UI
     */
    private void initView() {
        ImageView logo;             // 图标
        TextView description;       // 描述
        TextView markLeft;          // 左标签
        TextView markCenter;        // 中间标签
        TextView markRight;         // 右侧标签

        logo = (ImageView) findViewById(R.id.group_logo);
        logo.setImageResource(R.drawable.icon_product_group_finance);

        description = (TextView) findViewById(R.id.product_description);
        description.setText("示例平台联合金融机构推出的银行级安全理财产品，收益7.5%-12%");

        markLeft = (TextView) findViewById(R.id.mark_left);
        markCenter = (TextView) findViewById(R.id.mark_center);
        markRight = (TextView) findViewById(R.id.mark_right);

        int padding = (int) mResources.getDimension(R.dimen.spacing_tiny);

        Drawable drawableSafe = mResources.getDrawable(R.drawable.icon_product_list_header_safe);
        // If a drawable cannot be loaded, the label keeps its text and simply has no icon.
        if (drawableSafe != null) {
            // setCompoundDrawables draws a drawable within its own bounds, so each icon is first
            // given its minimum width and height. Without this it would keep empty bounds and not
            // appear.
            drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
            markLeft.setCompoundDrawables(drawableSafe, null, null, null);
        }
        markLeft.setText("本息保障");

        Drawable drawableInterest = mResources.getDrawable(R.drawable.icon_product_list_header_chart);
        if (drawableInterest != null) {
            drawableInterest.setBounds(0, 0, drawableInterest.getMinimumWidth(), drawableInterest.getMinimumHeight());
            markCenter.setCompoundDrawables(drawableInterest, null, null, null);
        }
        markCenter.setText("认购即起息");

        Drawable drawableProfit = mResources.getDrawable(R.drawable.icon_product_list_header_profit);
        if (drawableProfit != null) {
            drawableProfit.setBounds(0, 0, drawableProfit.getMinimumWidth(), drawableProfit.getMinimumHeight());
            markRight.setCompoundDrawables(drawableProfit, null, null, null);
        }
        markRight.setText("100元起投");
    }
}
