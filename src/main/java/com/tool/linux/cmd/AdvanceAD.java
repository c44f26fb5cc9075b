/*
 * Writes a message to the debug log under one fixed tag, and also shows the same message as a
 * short toast.
 */
package com.tool.linux.cmd;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 广告演示公共工具
 */
public class AdvanceAD {

    private static final String TAG = "AdvanceAD";

    /**
     * 打印日志并弹出 Toast
     */
    public static void logAndToast(Context context, String msg) {
        Log.d(TAG, msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
