package com.ralsavio.platform.member.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Two nulls are equal.
     */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String ensureNotNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * 密码应为6~20位字母和数字组合: 6 to 20 characters, letters and digits only, with at least one
     * of each.
     */
    public static boolean isPassword(String text) {
        return text != null && text.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,20}");
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1[0-9]{10}");
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * Only an address that starts with http:// or https:// counts.
     */
    public static boolean isUrl(String text) {
        return text != null && text.matches("(?i)https?://\\S+");
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    /**
     * Shows a rate such as "8.5%" with the "%" at half the size of the number.
     */
    public static void formatPercentage(TextView view, String text) {
        SpannableString span = new SpannableString(text);
        int index = text.indexOf('%');
        if (index >= 0) {
            span.setSpan(new RelativeSizeSpan(0.5f), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }

    /**
     * Shows a rate such as "8.5%" with the number at numberSize and the "%" at percentSize, both in
     * pixels.
     */
    public static void formatPercentage(TextView view, String text, int numberSize, int percentSize) {
        SpannableString span = new SpannableString(text);
        int index = text.indexOf('%');
        if (index < 0) {
            index = text.length();
        }
        span.setSpan(new AbsoluteSizeSpan(numberSize), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (index < text.length()) {
            span.setSpan(new AbsoluteSizeSpan(percentSize), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
