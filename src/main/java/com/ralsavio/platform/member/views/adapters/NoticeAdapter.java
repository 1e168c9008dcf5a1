/*
 * Fills each notice row with its title and its creation time, formatted as date and time.
 */
package com.ralsavio.platform.member.views.adapters;

import android.content.Context;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.Notice;
import com.ralsavio.platform.member.utils.TimeUtil;

/**
 * 系统消息Adapter
 */
public class NoticeAdapter extends SimpleListAdapter<Notice> {

	public NoticeAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, Notice item, int position, boolean isScrolling) {
		holder.setText(R.id.message_title, item.getTitle());
		// The time uses the date-and-time formatter, not the date-only one the coupon rows use.
		holder.setText(R.id.message_time, TimeUtil.formatGeneralDatatime(item.getCreateTime()));
	}
}
