/*
 * Finds a LoadingView among its direct children once inflation finishes and ties that view's
 * animation to this layout's window attachment. Attaching posts a call to startAnim; detaching
 * calls stopAnim right away. If no LoadingView child exists, both hooks do nothing.
 */
package com.zenbevio.android.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SplashView extends LinearLayout {
    private LoadingView loadingView = null;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched; if several are LoadingViews, the last one found is
        // used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LoadingView) {
                loadingView = (LoadingView) getChildAt(i);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(loadingView != null){
            // Posting runs startAnim later from the loading view's message queue instead of inside
            // the attach callback itself.
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.startAnim();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(loadingView != null){
            // Stopping on detach keeps the animator from repeating and requesting redraws for a
            // view that is no longer shown.
            loadingView.stopAnim();
        }
    }

}
