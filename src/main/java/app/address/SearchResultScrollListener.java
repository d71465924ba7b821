package app.address;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;

import app.ui.helpers.EndlessScrollListener;
import app.ui.helpers.NetworkUtils;

/**
 * A class extends EndlessScrollListener,
 * to load search results on demand
 */
public class SearchResultScrollListener extends EndlessScrollListener {
    /**
     * The search results screen whose results are loaded
     */
    public final SearchResultFragment fragment;

    /**
     * A method is called when user reaches the bottom of the list.
     *
     * @param page the page reported by the scroll listener.
     * @param totalItemsCount is the total count of items in the list.
     * @param view is the list being scrolled.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        // Once lastPage is set nothing is loaded again, online or not, and no message is shown.
        if (fragment.lastPage) return;
        // The network check comes after the lastPage check, so the offline message only appears
        // while pages remain.
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            // Requests the fragment's current page; false is passed as the second argument of
            // loadResults.
            fragment.loadResults(fragment.page,false);
        } else {
            // While offline nothing is requested and the page is left as it is.
            NetworkUtils.showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.noNetworkText),false);
        }
    }

    /**
     * A Constructor to set layout manager.
     *
     * @param fragment is the SearchResultFragment.
     * @param linearLayoutManager the layout manager of the list.
     */
    public SearchResultScrollListener(SearchResultFragment fragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = fragment;
    }
}
