/*
 * A dialog that shows a title above a WebView page. The caller chains setTitle and setUrl, then
 * calls show, and onCreate applies both values once.
 */
package com.zenbevio.android.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.feiliu.kids.story.book.huawei.R;
import com.zenbevio.android.helper.Display;

/**
 * 条款页面：标题和网页
 */
public class TermsDialog extends Dialog {

    private String title = null;
    private String url = null;

    public TermsDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so the calls chain before show().
     */
    public TermsDialog setTitle(String title) {
        // Overloads Dialog.setTitle for String arguments. It only stores the text, which onCreate
        // puts into the layout's title view, so a call after the dialog is created has no effect.
        this.title = title;
        return this;
    }

    public TermsDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.terms_dialog);
        // 90% of screen width, as ExitDialog.
        getWindow().setLayout((int) (Display.getScreenWidth(getContext()) * 0.9f),
                WindowManager.LayoutParams.WRAP_CONTENT);

        ((TextView) findViewById(R.id.title)).setText(title);
        WebView webView = findViewById(R.id.web);
        // Links open inside the dialog rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
