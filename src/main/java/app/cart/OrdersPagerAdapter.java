/*
 * Supplies the fragments and tab titles for a ViewPager of order pages; callers add each page with
 * addFragment. The page-change callbacks are implemented but have empty bodies.
 */
package app.cart;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrdersPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    public List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public OrdersPagerAdapter(FragmentManager fm) {
        // Only the current page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Fragments and titles are parallel lists kept aligned only by this method, so getPageTitle(i)
     * names getItem(i). Pages added after the pager is showing appear only after
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged rebuilds all pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
