/*
 * Adapts the OAID library's IGetter to two optional IActionWith actions: a passes its string to
 * successCallback, and b passes its exception to failureCallback. A null action is skipped.
 */
package com.telvebex.paddc.common;

import com.github.gzuliyujiang.oaid.IGetter;
import com.telvebex.commonlib.model.IActionWith;

class OaidCallback implements IGetter {

    public IActionWith successCallback;
    public IActionWith failureCallback;

    @Override
    public void a(String oaid) {
        if (null != successCallback) successCallback.accept(oaid);
    }

    @Override
    public void b(Exception error) {
        if (null != failureCallback) failureCallback.accept(error);
    }
}
