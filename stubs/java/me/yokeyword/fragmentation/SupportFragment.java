// Stand-in for Fragmentation (me.yokeyword:fragmentation): a support Fragment that reports when
// it becomes visible (resumed and not hidden), runs a one-time lazy init on first visibility,
// and can start a fragment over itself or pop back to an earlier one in its FragmentManager.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    /**
     * Visibility follows only this fragment's resumed and hidden state, so a child inside a hidden
     * parent still counts as visible; Fragmentation also takes the parent's visibility and
     * setUserVisibleHint into account.
     */
    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (!visible) {
            return;
        }
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
        onSupportVisible();
    }

    /** Called once, just before the first onSupportVisible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Called each time the fragment becomes visible: resumed, shown, or uncovered by a pop. */
    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Adds {@code toFragment} over this one in the same container, on the back stack. */
    public void start(ISupportFragment toFragment) {
        startOver(getFragmentManager(), this, toFragment);
    }

    /** Pops the back stack down to the latest entry of the given class (removing it too if asked). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Adds {@code to} in {@code from}'s container and hides {@code from}; a pop reverses both. */
    static void startOver(FragmentManager fm, Fragment from, ISupportFragment to) {
        Fragment f = (Fragment) to;
        String tag = f.getClass().getName();
        FragmentAnimator a = animatorOf(from.getActivity());
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit());
        ft.add(from.getId(), f, tag);
        ft.hide(from);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    static FragmentAnimator animatorOf(Activity activity) {
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).fragmentAnimator();
        }
        return new FragmentAnimator();
    }
}
