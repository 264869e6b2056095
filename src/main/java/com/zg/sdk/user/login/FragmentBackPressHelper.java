/*
 * Lets nested login fragments claim the system back press: a caller passes a FragmentManager, and
 * each fragment's own handleBackPress decides. AutoLoginFragment and BindPhoneFragment return
 * true, and ChooseLoginTypeFragment returns false.
 */
package com.zg.sdk.user.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the shown fragments, newest first; true when one consumed it.
 */
public class FragmentBackPressHelper {

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Null entries and fragments that are detached or hidden are skipped, and an empty
            // list returns false.
            if (fragment != null && fragment.isAdded() && fragment.isVisible()
                    && fragment instanceof IFragmentBackHandler
                    && ((IFragmentBackHandler) fragment).handleBackPress()) {
                return true;
            }
        }
        return false;
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }
}
