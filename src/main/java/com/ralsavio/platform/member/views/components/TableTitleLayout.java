/*
 * A horizontal header row of three text columns, built by inflating a fixed layout into this
 * LinearLayout, with one setter per column title.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;

public class TableTitleLayout extends LinearLayout {
    private TextView col1, col2, col3;

    public TableTitleLayout(Context context) {
        this(context, null);
    }

    public TableTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The spacing dimension is cut to whole pixels and applied to the top and bottom only.
        int padding = (int) getResources().getDimension(R.dimen.spacing_normal);
        setPadding(0, padding, 0, padding);
        setBackgroundColor(getResources().getColor(R.color.view_background));
        LayoutInflater.from(getContext()).inflate(R.layout.view_table_title, this);
        // Must follow the inflate call, since the three columns are looked up among the children
        // it adds.
        init();
    }

    private void init() {
        col1 = (TextView) findViewById(R.id.col1);
        col2 = (TextView) findViewById(R.id.col2);
        col3 = (TextView) findViewById(R.id.col3);
    }

    public void setCol1(CharSequence title) {
        col1.setText(title);
    }

    public void setCol2(CharSequence title) {
        col2.setText(title);
    }

    public void setCol3(CharSequence title) {
        col3.setText(title);
    }

}
