/*
 * Declares the single teardown hook that each presenter implements.
 */
package com.telvebex.paddc.presenter;

public interface IBasePresenter {
    void onDestroy();
}
