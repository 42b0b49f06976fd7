// Stand-in for XPage (com.xuexiang.xpage): the activity that holds the page stack in its content view.
package com.xuexiang.xpage.base;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xpage.core.PageStack;

public class XPageActivity extends AppCompatActivity {

    /**
     * Shows the first page. A recreated activity keeps the page it already shows. The back key
     * closes the pages opened above it one by one.
     */
    public <T extends XPageFragment> T showFragment(Class<T> pageClass) {
        return PageStack.showFirst(this, pageClass);
    }
}
