package app.widgets.pager;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter contract for the custom ViewPager (a PagerAdapter in the View-container form); observers
 * of data changes register on the observable.
 */
public abstract class ViewPagerAdapterBase extends PagerAdapter {

	public DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public abstract void startUpdate(View container);

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	public abstract void finishUpdate(View container);

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Parcelable saveState();

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	/**
	 * Tells the pager where an item now sits after a data change.
	 */
	public abstract int getItemPosition(Object object);
}
