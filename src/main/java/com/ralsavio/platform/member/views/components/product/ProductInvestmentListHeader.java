/*
 * Builds the fixed header for the investment product list with the same layout and steps as the
 * finance header: a logo, a description and three icon labels, all set once in the constructor.
 * Only the logo resource, the description and the left and center label texts differ. The right
 * label text and all three icons use the same resources.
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

public class ProductInvestmentListHeader extends LinearLayout {

    /**
     * 系统资源对象
     */
    private Resources mResources;

    public ProductInvestmentListHeader(Context context) {
        this(context, null);
    }

    public ProductInvestmentListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductInvestmentListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Resources are cached here for the drawable and dimension lookups in initView().
        mResources = getResources();

        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);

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
        logo.setImageResource(R.drawable.icon_product_group_investment);

        description = (TextView) findViewById(R.id.product_description);
        description.setText("直投产品，均为合作金融机构落地审查的优质债权产品，收益10%-15%");

        markLeft = (TextView) findViewById(R.id.mark_left);
        markCenter = (TextView) findViewById(R.id.mark_center);
        markRight = (TextView) findViewById(R.id.mark_right);

        // Each label's text is set before its icon. The order does not matter, since setText and
        // setCompoundDrawables change separate parts of the TextView.
        markLeft.setText("第三方担保");
        Drawable drawableSafe = mResources.getDrawable(R.drawable.icon_product_list_header_safe);
        // Bounds are set from the drawable's minimum size because setCompoundDrawables uses the
        // drawable's existing bounds. A null result leaves the label without an icon.
        if (drawableSafe != null) {
            drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
            markLeft.setCompoundDrawables(drawableSafe, null, null, null);
        }

        markCenter.setText("满标后起息");
        Drawable drawableInterest = mResources.getDrawable(R.drawable.icon_product_list_header_chart);
        if (drawableInterest != null) {
            drawableInterest.setBounds(0, 0, drawableInterest.getMinimumWidth(), drawableInterest.getMinimumHeight());
            markCenter.setCompoundDrawables(drawableInterest, null, null, null);
        }

        markRight.setText("100元起投");
        Drawable drawableProfit = mResources.getDrawable(R.drawable.icon_product_list_header_profit);
        if (drawableProfit != null) {
            drawableProfit.setBounds(0, 0, drawableProfit.getMinimumWidth(), drawableProfit.getMinimumHeight());
            markRight.setCompoundDrawables(drawableProfit, null, null, null);
        }
    }
}
