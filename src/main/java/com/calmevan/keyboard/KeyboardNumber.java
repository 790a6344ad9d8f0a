/*
 * Builds a numeric keypad out of plain Buttons on demand and turns each press into a listener
 * call. The constructors build nothing; the owner calls initKeys(), which creates one horizontal
 * row per KEYS entry. Each key's click handler passes its label to onKey(), which picks the
 * listener method by that label. setOKAndCancel() may come before or after initKeys(), because the
 * flag is stored and applied to the last row once that row exists.
 */
package com.calmevan.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 数字键盘: rows 1-3, 4-6, 7-9 and 清空 0 删除, plus a 取消/确定 row when setOKAndCancel(true).
 * Digits reach the listener as ASCII codes ('0' is 48); the other keys call onClear, onBackspace,
 * onCancel and onEnter.
 */
public class KeyboardNumber extends LinearLayout {
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"清空", "0", "删除"}, {"取消", "确定"}};
    private KeyboardListener listener;
    private boolean okAndCancel = false;
    private View okAndCancelRow;

    public KeyboardNumber(Context context) {
        super(context);
    }

    public KeyboardNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 生成按键 (the 取消/确定 row only shows when setOKAndCancel(true)).
     */
    public void initKeys() {
        // Clearing first lets initKeys() be called again without stacking a second keypad under
        // the first.
        removeAllViews();
        setOrientation(VERTICAL);
        for (String[] labels : KEYS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (final String label : labels) {
                Button key = new Button(getContext());
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(label);
                    }
                });
                // Width 0 with weight 1 gives the keys in a row equal widths, and the rows use
                // height 0 with weight 1 for equal heights.
                row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            // Reassigned on every pass, so after the loop it holds the last row, the 取消/确定 one.
            okAndCancelRow = row;
        }
        okAndCancelRow.setVisibility(okAndCancel ? VISIBLE : GONE);
    }

    private void onKey(String label) {
        // Presses made before a listener is set are dropped.
        if (listener == null) return;
        if (label.length() == 1 && Character.isDigit(label.charAt(0))) {
            listener.onDigitInput(label.charAt(0));
        } else if (label.equals("清空")) {
            listener.onClear();
        } else if (label.equals("删除")) {
            listener.onBackspace();
        } else if (label.equals("取消")) {
            listener.onCancel();
        } else if (label.equals("确定")) {
            listener.onEnter();
        }
    }

    public void setKeyBoardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setOKAndCancel(boolean show) {
        this.okAndCancel = show;
        // Before initKeys() the row is null, so only the flag is kept, and initKeys() applies it
        // later.
        if (okAndCancelRow != null) okAndCancelRow.setVisibility(show ? VISIBLE : GONE);
    }
}
