// Stand-in for XPage (com.xuexiang.xpage): the page stack behind PageOption, XPageActivity and XPageFragment.
package com.xuexiang.xpage.core;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.base.XPageFragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pages live in the activity's content view (android.R.id.content). The first page is added
 * without a back-stack entry; every later page is added on top of it, hiding the page below, and
 * gets a back-stack entry named by its tag ("PageName#n"), so the back key and popToBack both
 * close it and show the page below again.
 */
public final class PageStack {

    /** Argument key: the request code the page was opened with, or -1. */
    public static final String KEY_REQUEST_CODE = "xpage:requestCode";
    /** Argument key: the tag of the page that opened this one. */
    public static final String KEY_OPENER_TAG = "xpage:openerTag";

    private static final String TAG = "XPage";
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private PageStack() {
    }

    /** The page name of a page class: its simple name. */
    public static String pageName(Class<?> pageClass) {
        return pageClass.getSimpleName();
    }

    private static String pageNameOfTag(String tag) {
        int index = tag == null ? -1 : tag.indexOf('#');
        return index < 0 ? tag : tag.substring(0, index);
    }

    private static <T extends XPageFragment> T instantiate(Class<T> pageClass, Bundle arguments) {
        try {
            T page = pageClass.getDeclaredConstructor().newInstance();
            page.setArguments(arguments);
            return page;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create page " + pageClass.getName(), e);
        }
    }

    /** Shows the first page of the activity, unless a page is already there (a recreated activity). */
    public static <T extends XPageFragment> T showFirst(FragmentActivity activity, Class<T> pageClass) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(pageName(pageClass));
        if (pageClass.isInstance(existing)) {
            return pageClass.cast(existing);
        }
        T page = instantiate(pageClass, new Bundle());
        fm.beginTransaction()
                .replace(android.R.id.content, page, pageName(pageClass))
                .commitNow();
        log("show first page " + pageName(pageClass));
        return page;
    }

    /**
     * Opens a page above the opener's page. With requestCode >= 0 the opener's onFragmentResult
     * gets the page's result when it closes.
     */
    public static <T extends XPageFragment> T open(XPageFragment opener, Class<T> pageClass,
                                                   Bundle bundle, int requestCode) {
        Fragment openerPage = pageOf(opener);
        FragmentActivity activity = opener.requireActivity();
        FragmentManager fm = activity.getSupportFragmentManager();

        Bundle arguments = bundle == null ? new Bundle() : new Bundle(bundle);
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
        arguments.putString(KEY_OPENER_TAG, openerPage == null ? null : openerPage.getTag());
        T page = instantiate(pageClass, arguments);

        String tag = pageName(pageClass) + "#" + SEQUENCE.incrementAndGet();
        FragmentTransaction transaction = fm.beginTransaction().setReorderingAllowed(true);
        Fragment top = fm.findFragmentById(android.R.id.content);
        if (top != null) {
            transaction.hide(top);
        }
        transaction.add(android.R.id.content, page, tag)
                .addToBackStack(tag)
                .commit();
        log("open " + tag + (requestCode >= 0 ? " for result " + requestCode : ""));
        return page;
    }

    /**
     * The page that holds fragment: the fragment itself when it sits in the activity's content
     * view, else the nearest parent that does. Null when none does.
     */
    private static Fragment pageOf(Fragment fragment) {
        Fragment current = fragment;
        while (current != null) {
            FragmentActivity activity = current.getActivity();
            if (activity != null && current.getParentFragment() == null
                    && current.getId() == android.R.id.content) {
                return current;
            }
            current = current.getParentFragment();
        }
        return null;
    }

    /**
     * Closes the page that holds fragment (and any page above it). Closing the first page
     * finishes the activity.
     */
    public static void close(XPageFragment fragment) {
        Fragment page = pageOf(fragment);
        if (page == null) {
            return;
        }
        FragmentActivity activity = page.requireActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = page.getTag();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (fm.getBackStackEntryAt(i).getName().equals(tag)) {
                log("close " + tag);
                fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        log("close first page " + tag + ", finishing the activity");
        activity.finish();
    }

    /**
     * Closes every page above the topmost page named pageName and hands bundle to that page's
     * onCreateExtra. Returns false, closing nothing, when no open page has that name.
     */
    public static boolean closeTo(XPageFragment fragment, String pageName, Bundle bundle) {
        FragmentActivity activity = fragment.requireActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        String targetTag = null;
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0 && targetTag == null; i--) {
            String name = fm.getBackStackEntryAt(i).getName();
            if (pageName.equals(pageNameOfTag(name))) {
                targetTag = name;
                if (i < fm.getBackStackEntryCount() - 1) {
                    fm.popBackStackImmediate(fm.getBackStackEntryAt(i + 1).getName(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
        if (targetTag == null && fm.findFragmentByTag(pageName) != null) {
            targetTag = pageName;
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        if (targetTag == null) {
            return false;
        }
        log("back to " + targetTag);
        Fragment target = fm.findFragmentByTag(targetTag);
        if (target instanceof XPageFragment) {
            ((XPageFragment) target).onCreateExtra(bundle);
        }
        return true;
    }

    /** The page that opened page, while it is still open; null otherwise. */
    public static XPageFragment openerOf(XPageFragment page) {
        Bundle arguments = page.getArguments();
        if (arguments == null || page.getActivity() == null) {
            return null;
        }
        String openerTag = arguments.getString(KEY_OPENER_TAG);
        if (openerTag == null) {
            return null;
        }
        Fragment opener = page.getActivity().getSupportFragmentManager().findFragmentByTag(openerTag);
        if (opener instanceof XPageFragment && opener.isAdded() && !opener.isRemoving()) {
            return (XPageFragment) opener;
        }
        return null;
    }

    private static void log(String message) {
        if (PageConfig.c().isDebug()) {
            Log.d(TAG, message);
        }
    }
}
