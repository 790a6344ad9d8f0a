// Stand-in for Fragmentation (me.yokeyword:fragmentation): an AppCompatActivity that loads root
// fragments, shows/hides them, starts fragments over the top one, and routes the back press to
// the top visible fragment before popping the back stack or finishing.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator;

    /** Animations used by start(), pop() and animated root loads; none by default. */
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragmentation's default here is a vertical slide animator, not an empty one.
        return new FragmentAnimator();
    }

    FragmentAnimator fragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment,
                                 boolean addToBackStack, boolean allowAnimation) {
        Fragment f = (Fragment) toFragment;
        String tag = f.getClass().getName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (allowAnimation) {
            FragmentAnimator a = fragmentAnimator();
            ft.setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit());
        }
        ft.add(containerId, f, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** Adds all fragments to the container (no back stack); only the one at showPosition stays shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows the fragment and hides every other fragment of the activity. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /** Shows one fragment and hides the other (all others when hideFragment is null). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show((Fragment) showFragment);
        if (hideFragment == null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f != showFragment) {
                    ft.hide(f);
                }
            }
        } else {
            ft.hide((Fragment) hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /** Starts the fragment over the top visible fragment, in its container, on the back stack. */
    public void start(ISupportFragment toFragment) {
        Fragment top = topFragment();
        if (top != null) {
            SupportFragment.startOver(getSupportFragmentManager(), top, toFragment);
        }
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    @Override
    public void onBackPressed() {
        Fragment top = topFragment();
        // Only fragments of the activity's own FragmentManager are asked; Fragmentation first
        // passes the press to the visible child fragments.
        if (top != null && ((ISupportFragment) top).onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /** Back press not consumed by a fragment: pop while more than one entry is stacked, else finish. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    /** The last added ISupportFragment that is not hidden. */
    private Fragment topFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
