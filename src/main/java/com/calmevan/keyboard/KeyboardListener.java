/*
 * Callbacks a digit keyboard makes for digits, backspace, clear, enter and cancel, plus a notice
 * whenever the entered text changes.
 */
package com.calmevan.keyboard;

public interface KeyboardListener {
    /**
     * @param keyCode Ascii码对应的int值
     */
    public void onDigitInput(int keyCode);

    public void onTextChanged(String newText);

    public boolean onBackspace();

    /**
     * 点击确定执行
     */
    public void onEnter();

    public void onClear();

    public void onCancel();
}
