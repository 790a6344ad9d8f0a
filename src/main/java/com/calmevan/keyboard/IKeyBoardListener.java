/*
 * Callbacks from a numeric keypad for digits, backspace, clear, cancel and enter, plus each change
 * of the displayed text.
 */
package com.calmevan.keyboard;

public interface IKeyBoardListener {
	/**
	 * 点击了数字
	 */
	public void onClick(int value);

	/**
	 * 点击了退格
	 * 
	 * @return 如果没有内容，返回false
	 */
	public boolean onBackspeace();

	/**
	 * 点击了清空
	 */
	public void onClear();

	/**
	 * 点击了取消
	 */
	public void onCancel();

	/**
	 * 点击了确定
	 */
	public void onEnter();

	/**
	 * 显示内容发生了变化
	 * 
	 * @param str
	 */
	public void onChangeText(String str);
}
