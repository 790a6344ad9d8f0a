/*
 * Single-method callback with no arguments, so implementations receive no event details.
 */
package com.calmevan.redbag;

/*
* 拆开红包事件的监听
* */
public interface IRedBagClickListener {
    void onClick();
}
