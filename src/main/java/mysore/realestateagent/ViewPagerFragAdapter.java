/*
 * Backs Home's pager with two parallel lists, fragments and titles, which addProperty fills and
 * the pager reads by position.
 */
package mysore.realestateagent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Home's pager of property slides, one fragment and title each, in the order they are added.
 */
public class ViewPagerFragAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerFragAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds to both lists together so index i of each describes the same page. Pages added after
     * the pager has read getCount need notifyDataSetChanged before they appear.
     */
    public void addProperty(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
