/*
 * Shows a fixed list of prebuilt Views as pages of the custom ViewPager. instantiateItem adds the
 * view at the given position to the container and returns that same view as the page key.
 * isViewFromObject matches pages by identity, and destroyItem removes the view again. No pager
 * state is saved or restored.
 */
package app.widgets.pager;

import android.os.Parcelable;
import android.view.View;

import com.eldetec.foodplus.EssentialLibs.LinkedViewpager.ViewPager;

import java.util.ArrayList;

public class ViewListPagerAdapter extends ViewPagerAdapterBase {

    public ViewListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    public ArrayList<View> views = null;

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page keeps its position on a data change.
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // The returned key is the View itself, which is why isViewFromObject can compare with ==.
        return views.get(position);

    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        return null;

    }

    @Override
    public void restoreState(Parcelable savedState, ClassLoader loader) {
    }

    @Override
    public boolean isViewFromObject(View pageView, Object pageObject) {
        return pageView == pageObject;
    }
}
