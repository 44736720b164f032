package com.dalmevel.kmtl.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * A screen that shows a stack of fragments in one container: the first fragment comes from
 * getFirstFragment, addFragment pushes another, removeFragment (also the back key) pops the top
 * one and closes the screen when only the first is left.
 */
public abstract class AppActivity extends FragmentActivity {

    protected abstract BaseFragment getFirstFragment();

    protected abstract int getContentViewId();

    protected abstract int getFragmentContainerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No @ContentView here: the layout is set first, then the subclass's views and events are
        // injected from it.
        setContentView(getContentViewId());
        x.view().inject(this);
        // After a re-creation the fragment manager restores the stack itself.
        if (savedInstanceState == null) {
            addFragment(getFirstFragment());
        }
    }

    protected void addFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(getFragmentContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    protected void removeFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        removeFragment();
    }
}
