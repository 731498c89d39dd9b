package com.example.game;

import android.app.Activity;
import android.content.res.Resources;

public class AppContext {
    public static Activity activity;
    public static Resources resources;

    /**
     * Must run before resources is read; JYZJ.onCreate calls it.
     */
    public static void init(Activity activity) {
        AppContext.activity = activity;
        resources = AppContext.activity.getResources();
    }
}
