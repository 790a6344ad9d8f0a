/*
 * Keeps the text typed on a digit keyboard in its own string and, after each change, writes it
 * into an attached EditText and repositions the cursor. onDigitInput, onBackspace and onClear edit
 * the string at the EditText cursor when that view has focus, and otherwise at the end. Each then
 * calls onSpecialKey with a key code, followed by onTextChanged. onSpecialKey and onCancel do
 * nothing here, so subclasses override them or onTextChanged to react; an override of
 * onTextChanged that skips super leaves the EditText unchanged.
 */
package com.calmevan.keyboard;

import android.view.View;
import android.widget.EditText;

public class AbstractKeyboardListener implements KeyboardListener{
    private static final String TAG = "AbstractKeyBoardListener";
    private String text = "";
    private View inputView;
    /**
     * Once the text reaches this length, further digits are dropped, but onSpecialKey and
     * onTextChanged still run.
     */
    private int maxLength = 999;

    /**
     * 恢复EditText控件的光标
     * 每次刷新后重新定位光标
     */
    private void restoreCursorPosition() {
        if (inputView != null) {
            if (inputView instanceof EditText) {
                EditText editText = (EditText) inputView;
                int beforePosition = editText.getSelectionStart();
                int lenBefore = editText.getText().length();
                editText.setTextKeepState(text);
                // The cursor moves by one from where it was before the text was replaced: back if
                // the text shrank, forward if it grew. For example, typing '9' at cursor 2 in
                // "123" gives "1293", so the cursor moves to 3, just after the new digit. Empty
                // text sets no selection.
                if (!text.equals("")) {
                    if (text.length() < lenBefore) {
                        beforePosition--;
                        editText.setSelection(beforePosition);
                    } else if (text.length() > lenBefore) {
                        beforePosition++;
                        editText.setSelection(beforePosition);
                    } else {
                        editText.setSelection(beforePosition);
                    }
                }
            }
        }
    }

    @Override
    public void onDigitInput(int keyCode) {
        if (text.length() < maxLength) {
            if (this.inputView instanceof EditText && inputView.isFocused()) {
                EditText editText = (EditText) this.inputView;
                int cursorPlace = editText.getSelectionStart();
                // The cast turns the character code into a character (53 becomes '5'), which is
                // inserted at the cursor.
                this.text = text.substring(0, cursorPlace) + (char) keyCode + text.substring(cursorPlace);
            } else {
                this.text = text + (char) keyCode;
            }
        }
        this.onSpecialKey(keyCode);
        //刷新
        this.onTextChanged(text);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onClear() {
        this.text = "";
        // 0 here and 13 and 8 below are the codes subclasses receive in onSpecialKey for clear,
        // enter and backspace.
        this.onSpecialKey(0);
        this.onTextChanged(text);
    }
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void onEnter() {
        this.onSpecialKey(13);
    }

    public void onSpecialKey(int keyCode) {

    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    public void setInputView(View inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onTextChanged(String text) {
        restoreCursorPosition();
    }


    @Override
    public boolean onBackspace() {
        if (text.length() > 0) {
            if (this.inputView instanceof EditText) {
                EditText editText = (EditText) inputView;
                if (!editText.isFocused()) {
                    this.text = text.substring(0, text.length() - 1);
                } else {
                    // Removes the character before the cursor. In "1234" with the cursor at 2,
                    // head is "1" and body is "34", giving "134". At cursor 0, head is empty and
                    // body is the whole text, so nothing is removed.
                    int cursorPlace = editText.getSelectionStart();
                    String head = "";
                    if (cursorPlace > 0)
                        head = text.substring(0, cursorPlace - 1);
                    String body = text.substring(cursorPlace);
                    this.text = head + body;
                }
            } else {
                this.text = text.substring(0, text.length() - 1);
            }
        } else {
            this.text = "";
        }
        if (this.inputView instanceof EditText) {

        }
        this.onSpecialKey(8);
        this.onTextChanged(text);
        // Returns false on every path.
        return false;
    }
}
