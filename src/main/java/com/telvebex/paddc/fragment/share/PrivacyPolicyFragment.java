/*
 * Shows the privacy policy page in a dialog, inside a WebView built in code and added to the
 * layout's container. Confirming sets ReadPrivacyPolicy on the app config, saves it and dismisses
 * the dialog. onDestroyView detaches and destroys the WebView.
 */
package com.telvebex.paddc.fragment.share;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;

public class PrivacyPolicyFragment extends PopBaseDialogFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_privacy_policy;
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {
        final AppConfig config = getAppConfig();
        // The flag is saved before dismiss, so it is stored even though the dialog closes straight
        // away.
        config.ReadPrivacyPolicy = true;
        AppConfigStorage.getInstance().saveConfig(config);
        dismiss();
    }

    public LinearLayout container;
    public WebView webView;
    public WebChromeClient webChromeClient = new WebChromeClient();

    @Override
    public void initViews(View root) {
        container = root.findViewById(R.id.container);

        applyButtonTheme(root.findViewById(R.id.btnConfirm));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is created here, not in the layout, and onDestroyView removes and destroys
        // it.
        webView = new WebView(getContext());
        webView.setLayoutParams(params);
        container.addView(webView);

        WebSettings s = webView.getSettings();
        s.setSupportZoom(false);
        // LOAD_NO_CACHE fetches the page from the network each time instead of from the cache.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView rather than in another app; returning true marks
                // the navigation as handled.
                view.loadUrl(url);
                return true;
            }
        });

        loadPolicyPage();
    }

    public final void loadPolicyPage() {
        webView.loadUrl("https://master.example/privacy-policy-umengonly.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The WebView is removed from its parent before destroy, because a WebView still
            // attached to a view hierarchy should not be destroyed.
            final ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
