// Stand-in for SuperToasts (com.github.johnpersano.supertoasts.library), which the Maven registry
// does not serve: a toast with a button shown at the bottom of an activity's view group, removed
// after its duration.
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperActivityToast extends SuperToast {

    private final Activity activity;
    private final ViewGroup container;
    private final LinearLayout layout;
    private final TextView textView;
    private final Button button;
    private int duration = 2000;

    private SuperActivityToast(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(activity);
        button = new Button(activity);
        button.setVisibility(View.GONE);
        layout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(button);
    }

    /**
     * type picks the kind of toast (2 with a button); viewGroupId is the group it is shown in.
     */
    public static SuperActivityToast create(Activity activity, Style style, int type, int viewGroupId) {
        // The style and type are ignored here, so the button shows only after setButtonText is
        // called, whatever the type.
        View group = activity.findViewById(viewGroupId);
        ViewGroup container = group instanceof ViewGroup ? (ViewGroup) group : (ViewGroup) activity.getWindow().getDecorView();
        return new SuperActivityToast(activity, container);
    }

    public SuperActivityToast setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public SuperActivityToast setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public SuperActivityToast setColor(int color) {
        layout.setBackgroundColor(color);
        return this;
    }

    public SuperActivityToast setButtonText(CharSequence text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public SuperActivityToast setOnButtonClickListener(String tag, final Parcelable token, final OnButtonClickListener listener) {
        button.setTag(tag);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, token);
                }
                dismiss();
            }
        });
        return this;
    }

    public SuperActivityToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The frame (shape) of the toast; this stand-in draws every frame as a plain bar.
     */
    public SuperActivityToast setFrame(int frame) {
        return this;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(layout, params);
        onShown(this);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    @Override
    public void dismiss() {
        if (layout.getParent() == container) {
            container.removeView(layout);
        }
        onDismissed(this);
    }

    public interface OnButtonClickListener {
        void onClick(View view, Parcelable token);
    }
}
