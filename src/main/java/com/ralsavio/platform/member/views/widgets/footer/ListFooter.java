/*
 * Shows a horizontal footer row for a list, with a status message, a progress indicator only while
 * loading, and zero height when the status is NONE. setFooterStatus drives what is shown. A tap on
 * the text passes the current status to the registered listener, whose handler may set a new
 * status in turn. hide and show resize the row through the layout params the footer holds at that
 * moment.
 */
package com.ralsavio.platform.member.views.widgets.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.utils.DisplayUtil;

/**
 * 自定义listview的footer
 *
 */
public class ListFooter extends LinearLayout {
	private static final int DEFAULT_PADDING = 10;

	private View progressBar;
	private TextView textView;

	private String refreshing = "正在加载...";
	/**
	 * Starts at NONE, so a first setFooterStatus(NONE) counts as no change and does not call hide.
	 */
	private FooterStatus curStatus = FooterStatus.NONE;
	private OnFooterClickListener footerClickListener;

	/**
	 * Reports the status shown at click time, then drops it to NONE unless the listener set a new
	 * one (as a retry sets LOADING). A later setFooterStatus with that same status then counts as
	 * a change and redraws, though the footer itself stays visible here.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			FooterStatus clicked = curStatus;
			if(footerClickListener != null) {
				footerClickListener.onFooterClick(curStatus);
			}
			if (curStatus == clicked) {
				curStatus = FooterStatus.NONE;
			}
		}
	};

	public ListFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ListFooter(Context context) {
		this(context, null);
	}

	public ListFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflates the footer layout into this view and wires only the text view for clicks, so taps
	 * on the progress indicator or the padding do nothing. The padding of DEFAULT_PADDING is
	 * passed through DisplayUtil.dip2px before use.
	 */
	private void initView(Context context) {
		LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(lps);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.TRANSPARENT);
		int padding = DisplayUtil.dip2px(getContext(), DEFAULT_PADDING);
		setPadding(padding, padding, padding, padding);
		
		LayoutInflater.from(context).inflate(R.layout.widget_list_footer_view,
				this);

		progressBar = findViewById(R.id.list_footer_progress);
		textView = (TextView) findViewById(R.id.list_footer_text);
		
		textView.setOnClickListener(onClickListener);
	}

	/**
	 * Ignores a repeated status, so calling it twice with LOADING does no extra work. NONE
	 * collapses the row; any other status sets the text, shows the progress indicator only for
	 * LOADING, and expands the row.
	 */
	public void setFooterStatus(FooterStatus status) {
		if (curStatus != status) {
			curStatus = status;
			if (curStatus == FooterStatus.NONE) {
				hide();
			}else {
				textView.setText(status.getMessage());
				if(status == FooterStatus.LOADING) {
					progressBar.setVisibility(View.VISIBLE);
				}else {
					progressBar.setVisibility(View.GONE);
				}
				
				show();
			}
		}
	}

	/**
	 * 隐藏footer
	 */
	public void hide() {
		// Collapses by height rather than visibility, so the view keeps its place in the list; the
		// cast requires list layout params.
		AbsListView.LayoutParams lps = (AbsListView.LayoutParams) getLayoutParams();
		lps.height = 0;
		setLayoutParams(lps);
	}

	public void show() {
		AbsListView.LayoutParams lps = (AbsListView.LayoutParams) getLayoutParams();
		lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setLayoutParams(lps);
	}

	public void setOnFooterClickListener(
			OnFooterClickListener footerClickListener) {
		this.footerClickListener = footerClickListener;
	}

	public interface OnFooterClickListener {
		public void onFooterClick(FooterStatus status);
	}
}
