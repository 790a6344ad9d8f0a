package com.calmevan.listener;

import com.calmevan.view.BankCardWheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called whenever the wheel starts scrolling. The
 * onScrollingFinished() method is called whenever the wheel stops being scrolling
 * 
 */
public interface OnBankCardWheelScrollListener
{
    /**
     * Callback method to be invoked when scrolling started.
     * 
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingStarted(BankCardWheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * 
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingFinished(BankCardWheelView wheel);
}
