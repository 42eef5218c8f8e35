package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * A {@link TabPagerAdapter} that tells its fragments they are shown through setUserVisibleHint,
 * as the one-argument FragmentStatePagerAdapter does.
 */
public abstract class FragmentTabAdapter extends TabPagerAdapter {

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
