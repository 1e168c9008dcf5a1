/*
 * One tab of the bar: a RelativeLayout with a label pinned to the bottom centre and an icon
 * centred above it. setItem or setItemWithState fills in the name and starting icon from a
 * TabItem, and setState later switches text colour and icon between the normal and selected looks.
 * curState remembers the last applied state, so repeated calls with the same state do nothing.
 */
package com.ralsavio.platform.member.views.components.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout.TabItem;

/**
 * Desc：底部Tab控件
 */
public class TabView extends RelativeLayout {

    /**
     * The only two states setState accepts; any other value is ignored there.
     */
    static final int STATE_NORMAL = 1;
    static final int STATE_SELECTED = 2;

    private int textColorSelected;
    private int textColorNormal;
    private ImageView icon;
    private TextView name;
    private TabItem mItem;
    /**
     * Starts as normal, so setState(STATE_NORMAL) on a fresh tab changes nothing and the label
     * keeps the TextView's default colour until the tab has been selected once.
     */
    private int curState = STATE_NORMAL;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The dimension comes back in pixels as a float and is truncated to int here.
        int padding = (int) getResources().getDimension(R.dimen.spacing_tiny);
        setPadding(padding, padding, padding - 1, padding);

        textColorSelected = getResources().getColor(R.color.primary);
        textColorNormal = getResources().getColor(R.color.black_light);

        name = new TextView(getContext());
        icon = new ImageView(getContext());
        addViews();
    }

    /**
     * The label gets its id and is added first because the icon's ABOVE rule refers to that id;
     * the icon sits between the top edge and the label.
     */
    private void addViews() {
        LayoutParams nameParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        nameParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        name.setId(R.id.id_tab_name);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setLayoutParams(nameParams);
        addView(name);

        LayoutParams iconParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        iconParams.addRule(ABOVE, R.id.id_tab_name);
        iconParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        icon.setLayoutParams(iconParams);
        addView(icon);
    }

    public void setItem(TabItem item) {
        setItemWithState(item, STATE_NORMAL);
    }

    public TabItem getItem() {
        return mItem;
    }

    /**
     * Sets the label and picks the icon for the given state but changes neither curState nor the
     * text colour, so a later setState still compares against the old state. A state other than
     * the two constants leaves the icon as it was.
     */
    public void setItemWithState(TabItem item, int state) {
        mItem = item;
        name.setText(item.getName());
        if (state == STATE_NORMAL) {
            icon.setImageResource(item.getIconNormal());
        } else if (state == STATE_SELECTED) {
            icon.setImageResource(item.getIconSelected());
        }
    }

    /**
     * Reads mItem whenever the state changes, so setItem must have run before. An icon id of 0 or
     * less keeps whatever icon is already showing.
     */
    public void setState(int state) {
        if (state != STATE_NORMAL && state != STATE_SELECTED) {
            return;
        }
        if (state != curState) {
            if (state == STATE_NORMAL) {
                name.setTextColor(textColorNormal);
                if (mItem.getIconNormal() > 0) {
                    icon.setImageResource(mItem.getIconNormal());
                }
            } else {
                name.setTextColor(textColorSelected);
                if (mItem.getIconSelected() > 0) {
                    icon.setImageResource(mItem.getIconSelected());
                }
            }
            curState = state;
        }
    }

    /**
     * Equality goes through TabItem.equals, so two tabs whose items share an index count as the
     * same tab.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TabView) {
            TabView other = (TabView) o;
            return other.getItem().equals(mItem);
        }
        return false;
    }
}
