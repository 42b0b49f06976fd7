/*
 * Views implement runOnUi so presenters can route view updates through it.
 */
package com.telvebex.paddc.view;

public interface IBaseView {
    void runOnUi(Runnable runnable);
}
