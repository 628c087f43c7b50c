// Stand-in for the fancy alert dialog library's FancyAlertDialog (not served by any registry
// here): build() shows a dialog, made in code, with the title, message, icon and two buttons
// (android.R.id.button1 positive, button2 negative) that close it and call their listener.
// See README, "stubs/".
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog {
    public final Dialog dialog;

    private FancyAlertDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int backgroundColor;
        private int positiveColor;
        private int negativeColor;
        private int iconRes;
        private Icon icon;
        private Animation animation;
        private boolean cancellable;
        private FancyAlertDialogListener positiveListener;
        private FancyAlertDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(int iconRes, Icon icon) {
            this.iconRes = iconRes;
            this.icon = icon;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public FancyAlertDialog build() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancellable);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(32, 32, 32, 32);
            root.setBackgroundColor(backgroundColor);
            if (icon == Icon.Visible) {
                ImageView image = new ImageView(activity);
                image.setImageResource(iconRes);
                root.addView(image);
            }
            root.addView(text(title));
            root.addView(text(message));
            LinearLayout buttons = new LinearLayout(activity);
            // The library's layout gives its buttons its own ids. This stub gives them
            // android.R.id.button2 and button1, negative first, so callers can find them the way
            // they would on a platform AlertDialog.
            buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeColor, negativeListener));
            buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveColor, positiveListener));
            root.addView(buttons);
            dialog.setContentView(root);
            if (animation == Animation.POP) {
                ScaleAnimation pop = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                pop.setDuration(200);
                root.startAnimation(pop);
            }
            dialog.show();
            return new FancyAlertDialog(dialog);
        }

        private TextView text(String value) {
            TextView view = new TextView(activity);
            view.setText(value);
            view.setTextColor(0xFFFFFFFF);
            return view;
        }

        private Button button(final Dialog dialog, int id, String label, int color, final FancyAlertDialogListener listener) {
            Button button = new Button(activity);
            button.setId(id);
            button.setText(label);
            button.setBackgroundColor(color);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.OnClick();
                }
            });
            return button;
        }
    }
}
