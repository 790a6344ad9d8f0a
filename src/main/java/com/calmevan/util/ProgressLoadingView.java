/*
 * Adds a full-cover loading overlay, showing an animated GIF, to a given container and toggles its
 * visibility. bindView must run once before startLoading or stopLoading, because only bindView
 * sets the loading view.
 */
package com.calmevan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmevan.R;

public class ProgressLoadingView {
    View loading;

    public ProgressLoadingView() {
    }

    public void bindView(Context context, ViewGroup constraint) {

        // Passing the container as root attaches the layout to it and returns the container, so
        // findViewById then finds the overlay inside it.
        loading = LayoutInflater.from(context).inflate(R.layout.view_loading, constraint)
                .findViewById(R.id.con_loading);

        ImageView image_progress = loading.findViewById(R.id.image_progress);
        GlideUtils.displayNativeGif(context, image_progress, R.drawable.image_progress);
        // 拦截底部事件
        loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.performClick();
                // Returning true consumes every touch, so views under the visible overlay receive
                // none; the overlay starts hidden.
                return true;
            }
        });

        loading.setVisibility(View.GONE);
    }

    public void startLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        loading.setVisibility(View.GONE);
    }
}
