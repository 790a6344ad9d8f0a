/*
 * Shows or hides up to three views in a list item, using ids supplied by a subclass, according to
 * a mode. playAnimation sets the third, second and first views in that order. It hides all three
 * except the one the mode names: MODE_DEFAULT hides all three, and each MODE_REVERSE_ mode shows
 * only the view it names. A first id of 0 means there is no first view; it is then skipped, and
 * isEnabled returns true whatever firstOnly holds.
 */
package com.chad.library.adapter.base.animation;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseAnimation {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_REVERSE_THIRD = 2;
    public static final int MODE_REVERSE_SECOND = 3;
    public static final int MODE_REVERSE_FIRST = 4;

    /**
     * A mode other than the four constants makes playAnimation change nothing.
     */
    private int mode=MODE_DEFAULT;

    private boolean firstOnly=false;

    public void setMode(int mode){
        this.mode=mode;
    }

    public int getMode(){
        return this.mode;
    }

    @Deprecated
    public boolean isFirstOnly() {
        return firstOnly;
    }

    @LayoutRes
    public abstract  int getItemLayoutId();

    @IdRes
    protected abstract int getFirstAnimatorId();

    @IdRes
    protected abstract int getSecondAnimatorId();

    @IdRes
    protected abstract int getThirdAnimatorId();



    // 判断是否被启用，没有第一个视图时总是启用
    public final boolean isEnabled() {
        // When a first view exists, the result is the firstOnly flag, which defaults to false
        // until setFirstOnly changes it.
        if (getFirstAnimatorId() == 0) {
            return true;
        }
        return firstOnly;
    }

    public void playAnimation(BaseViewHolder holder) {
        switch (mode) {
            case MODE_DEFAULT:
                applyThirdAnimator(holder, false);
                applySecondAnimator(holder, false);
                applyFirstAnimator(holder, false);
                break;
            case MODE_REVERSE_THIRD:
                applyThirdAnimator(holder, true);
                applySecondAnimator(holder, false);
                applyFirstAnimator(holder, false);
                break;
            case MODE_REVERSE_SECOND:
                applyThirdAnimator(holder, false);
                applySecondAnimator(holder, true);
                applyFirstAnimator(holder, false);
                break;
            case MODE_REVERSE_FIRST:
                applyThirdAnimator(holder, false);
                applySecondAnimator(holder, false);
                applyFirstAnimator(holder, true);
                break;

            default:
                break;
        }
    }

    private void applyFirstAnimator(BaseViewHolder holder, boolean show) {
        int id=getFirstAnimatorId();
        // Only the first id is checked for 0; the second and third ids go to setVisible as given.
        if (id != 0) {
            holder.setVisible(id, show);
        }
    }

    public final void setFirstOnly(boolean firstOnly) {
        this.firstOnly=firstOnly;
    }


    private void applySecondAnimator(BaseViewHolder holder, boolean show) {
        holder.setVisible(getSecondAnimatorId(), show);
    }

    private void applyThirdAnimator(BaseViewHolder holder, boolean show) {
        holder.setVisible(getThirdAnimatorId(), show);
    }
}
