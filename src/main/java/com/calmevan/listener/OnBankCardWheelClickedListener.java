package com.calmevan.listener;

import com.calmevan.view.BankCardWheelView;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked New Wheel position is set
 * 
 */
public interface OnBankCardWheelClickedListener
{
    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the index of clicked item
     */
    void onItemClicked(BankCardWheelView wheel, int itemIndex);
}
