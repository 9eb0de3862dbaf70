/*
 * A centered exit-confirmation dialog with no title, built from the exit_dialog layout. The caller
 * attaches an ICallback through setCallback, which returns the dialog so the call can be chained
 * after the constructor. Each of the two buttons notifies the callback and then dismisses the
 * dialog. Dismissing also clears the callback, so a callback hears at most one button press.
 */
package com.zenbevio.android.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.feiliu.kids.story.book.huawei.R;
import com.zenbevio.android.helper.Display;

/**
 * 退出
 */
public class ExitDialog extends Dialog {

    private ICallback callback = null;

    public ExitDialog(Context context) {
        super(context);
    }

    public ExitDialog setCallback(ICallback callback) {
        this.callback = callback;

        return this;
    }

    @Override
    public void dismiss() {
        // The callback is cleared before the parent dismiss, so the dialog stops holding it; this
        // is also why both button handlers check it for null.
        callback = null;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_dialog);
    }


    @Override
    public void setContentView(int layoutResID) {
        // This must come before super.setContentView, because a window feature cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 90% of the screen width, so a 1080-pixel screen gives 972; the height wraps
        // the content.
        layoutParams.width = (int) (Display.getScreenWidth(getContext()) * 0.9f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //退出
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button calls onNegative and the positive button calls onPositive;
                // both then dismiss.
                if (callback != null) {
                    callback.onNegative();
                }
                dismiss();
            }
        });


        //继续
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositive();
                }
                dismiss();
            }
        });
    }
}
