package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * {@link TabPagerAdapter} under short names: a(position) is the page's fragment, b() the page
 * count, b(position) the tab title.
 */
public abstract class jf extends TabPagerAdapter {

    public jf(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public abstract CharSequence b(int position);

    @Override
    public final Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public final int getCount() {
        return b();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return b(position);
    }
}
