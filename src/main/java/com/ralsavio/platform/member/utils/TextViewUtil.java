package com.ralsavio.platform.member.utils;

import android.content.res.Resources;
import android.text.Html;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * 填充富文本
     *
     * @param res 资源
     * @param textView 视图
     * @param strRes 字符串
     * @param objects 填充内容
     */
    public static void fillHtml(Resources res, TextView textView, int strRes, Object... objects) {
        // The resource text is a String.format pattern, so its placeholders must match objects.
        // The result is then parsed as HTML. If the text is null, the view is left unchanged.
        CharSequence charSequence = res.getText(strRes);
        if (charSequence != null) {
            String strFormat = String.format(charSequence.toString(), objects);
            textView.setText(Html.fromHtml(strFormat));
        }
    }

}
