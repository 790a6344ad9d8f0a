/*
 * Callback that passes a time value and a money amount for a view to show.
 */
package com.calmevan.listener;

public interface BarrowInfoMationChangedListener {
    void updateView(int time, double money);
}
