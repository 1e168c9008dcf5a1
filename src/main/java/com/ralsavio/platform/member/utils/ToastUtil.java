/*
 * Shows a short toast with the application context from AppContext, so no activity is needed.
 */
package com.ralsavio.platform.member.utils;

import android.widget.Toast;

import com.ralsavio.platform.member.AppContext;

public class ToastUtil {

    public static void showToast(String message) {
        Toast.makeText(AppContext.instance(), message, Toast.LENGTH_SHORT).show();
    }
}
