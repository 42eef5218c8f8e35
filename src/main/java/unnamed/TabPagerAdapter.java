package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The pager adapter behind the tab screens: a FragmentStatePagerAdapter whose users supply
 * getItem, getCount and, for tab titles, getPageTitle.
 */
public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {

    public TabPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
