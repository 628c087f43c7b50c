/*
 * Two static helpers: dpToPx converts density-independent pixels to whole pixels for the current
 * screen, rounding to the nearest, and setSystemBarColor paints the status bar with
 * colorPrimaryDark.
 */
package com.zennolix.photovideos.locker.Activities.Toolkit;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zennolix.photovideos.locker.R;

public class Tools {

    public static int dpToPx(Context c, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics()));
    }

    public static void setSystemBarColor(Activity act) {
        act.getWindow().setStatusBarColor(ContextCompat.getColor(act, R.color.colorPrimaryDark));
    }
}
