package app.address;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;

import app.ui.helpers.EndlessScrollListener;
import app.ui.helpers.NetworkUtils;

/**
 * A class to load the category list on demand
 */
public class SearchScrollListener extends EndlessScrollListener {
    /**
     * The search screen whose categories are loaded
     */
    public final SearchFragment fragment;

    /**
     * A method is called when user reaches the bottom of the list.
     *
     * @param page the page reported by the scroll listener.
     * @param totalItemsCount is the total count of items in the list.
     * @param view is the list being scrolled.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        if (fragment.lastPage) return;
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            // Uses the fragment's own page counter, not the page argument, because onResult
            // advances it only when more pages exist.
            fragment.loadCategories(fragment.page);
        } else {
            // No request is made while offline, so the counter stays and the same page is tried on
            // a later scroll.
            NetworkUtils.showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.noNetworkText),false);
        }
    }

    /**
     * A Constructor to set layout manager.
     *
     * @param fragment is the SearchFragment.
     * @param gridLayoutManager the layout manager of the list.
     */
    public SearchScrollListener(SearchFragment fragment, GridLayoutManager gridLayoutManager) {
        super(gridLayoutManager);
        this.fragment = fragment;
    }
}
