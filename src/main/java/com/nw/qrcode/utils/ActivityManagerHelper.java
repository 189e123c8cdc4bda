package com.nw.qrcode.utils;

import android.content.Context;

/** A singleton that holds the application context, never an activity; release() drops it. */
public class ActivityManagerHelper {

    private static ActivityManagerHelper instance;
    private final Context context;

    private ActivityManagerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ActivityManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityManagerHelper(context);
        }
        return instance;
    }

    public synchronized void release() {
        instance = null;
    }
}
