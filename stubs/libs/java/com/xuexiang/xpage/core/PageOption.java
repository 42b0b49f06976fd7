// Stand-in for XPage (com.xuexiang.xpage): says which page to open, with which arguments, and opens it.
package com.xuexiang.xpage.core;

import android.os.Bundle;

import com.xuexiang.xpage.base.XPageFragment;

public final class PageOption {

    private final Class<? extends XPageFragment> pageClass;
    private Bundle bundle;

    private PageOption(Class<? extends XPageFragment> pageClass) {
        this.pageClass = pageClass;
    }

    /** An option to open the given page (to). */
    public static PageOption o(Class<? extends XPageFragment> pageClass) {
        return new PageOption(pageClass);
    }

    /** The arguments the page gets (setBundle). */
    public PageOption l(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /** Opens the page above the opener's page; no result comes back (open). */
    public XPageFragment i(XPageFragment opener) {
        return PageStack.open(opener, pageClass, bundle, -1);
    }

    /**
     * Opens the page above the opener's page; when it closes, the opener's onFragmentResult gets
     * requestCode with the page's result (openForResult).
     */
    public XPageFragment j(XPageFragment opener, int requestCode) {
        return PageStack.open(opener, pageClass, bundle, requestCode);
    }
}
