package com.zennolix.photovideos.locker.Activities.Toolkit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimation {

    /** Fades the view out and back in, as when its text changes. */
    public static void fadeOutIn(final View view) {
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().alpha(1f).setDuration(150).setListener(null);
            }
        });
    }
}
