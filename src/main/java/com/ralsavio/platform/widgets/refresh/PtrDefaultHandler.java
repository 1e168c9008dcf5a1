/*
 * Lets a pull start only when the content view can no longer scroll up, as the default
 * checkCanDoRefresh; subclasses still supply onRefreshBegin.
 */
package com.ralsavio.platform.widgets.refresh;

import android.view.View;

/**
 * 默认的下拉判断: 内容不能再向上滚动(已在顶部)时才可下拉
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
