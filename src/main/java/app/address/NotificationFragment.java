/*
 * Shows a paged list of notifications fetched from the my/notifications endpoint. onCreateView
 * builds the views through NotificationHolder, attaches a scroll listener and a pull-to-refresh
 * listener that both call loadNotifications, and asks for page 1. Each reply comes back to
 * onResult, which parses the results array into NotificationItem rows added to the shared
 * notifications list and tells the adapter to redraw. The paging fields page, previousTotal and
 * loading are public so that NotificationScrollListener and NotificationRefreshListener can read
 * and reset them between requests.
 */
package app.address;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.cart.NotificationListAdapter;
import app.model.NotificationItem;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.FontLoader;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationFragment extends Fragment implements ItemCallback {
    public boolean loaded;
    /**
     * Latest value passed to setUserVisibleHint; onAttach starts a load only when it is true.
     */
    public boolean userVisible;
    public ArrayList<NotificationItem> notifications;
    public NotificationListAdapter adapter;
    public ItemCallback apiCallback;
    public ApiRequester apiClient;
    public NotificationFragment.NotificationHolder holder;
    /**
     * Page number of the latest request; starts at 1, NotificationScrollListener raises it, and
     * onCreateView and a refresh reset it to 1.
     */
    public int page = 1;
    /**
     * Item count recorded when the last page arrived; the scroll listener treats a larger count as
     * the end of the outstanding load.
     */
    public int previousTotal;
    /**
     * True while a page request is outstanding, so scrolling does not ask for another page; it
     * starts true because onCreateView requests page 1 at once.
     */
    public boolean loading = true;
    /**
     * How many rows from the end the list may reach before the next page is requested.
     */
    public final int visibleThreshold = 1;
    /**
     * NotificationScrollListener writes this and the next two fields on every scroll event, from
     * the RecyclerView child count, the adapter item count and the first visible position.
     */
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A load here happens only when the fragment was marked visible before being attached;
        // onCreateView makes its own page-1 request either way.
        if (this.userVisible) {
            this.apiCallback = this;
            this.apiClient = new ApiRequester();
            this.loadNotifications(this.page);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run before the listeners are added and before any request goes out, because it
        // creates the notification list, the adapter and the views that onResult writes to.
        this.holder = new NotificationFragment.NotificationHolder(R.layout.notification_list);
        this.apiCallback = this;
        this.apiClient = new ApiRequester();
        // Resets paging so a recreated view starts again from the first page.
        this.page = 1;
        // Both listeners keep this fragment and change its paging fields directly.
        this.holder.recyclerView.addOnScrollListener(new NotificationScrollListener(this));
        this.holder.refreshLayout.setOnRefreshListener(new NotificationRefreshListener(this));
        this.loadNotifications(this.page);
        return this.holder.rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // loaded only ever moves from false to true here.
        if (isVisibleToUser && !this.loaded) {
            this.loaded = true;
        }

    }

    /**
     * The page is included in the URL and is also handed to the requester, which returns it to
     * onResult.
     */
    public final void loadNotifications(int page) {
        // The tag "notificationList" travels with the request, and the reply comes back through
        // apiCallback, which is this fragment.
        this.apiClient.get(
                this.getActivity(),
                "notificationList",
                ApiConfig.baseUrl + "my/notifications?page=" + page,
                page,
                this.apiCallback
        );
    }

    @Override
    public void onResult(String tag, String response, int page) {
        try {
            Log.e("notification response", ": " + response);
            // Ends the pull-to-refresh spinner whichever way the request was started.
            this.holder.refreshLayout.setRefreshing(false);
            // The reply must be a JSON object holding a "results" array; anything else throws, and
            // the catch below rethrows it unchanged.
            JSONArray jsonArray = (new JSONObject(response)).getJSONArray("results");
            // The first page replaces the rows: it may be asked for twice, by onAttach and by
            // onCreateView, and a refresh asks for it again.
            if (page == 1) {
                this.notifications.clear();
            }
            // The empty-state text shows only while the page field is 1 and the reply has no rows;
            // for example, an empty page 3 leaves it hidden so the earlier rows stay visible.
            if (this.page == 1 && jsonArray.length() == 0) {
                this.holder.noDataText.setVisibility(View.VISIBLE);
            } else {
                this.holder.noDataText.setVisibility(View.GONE);
            }

            int i = 0;

            for (int count = jsonArray.length(); i < count; ++i) {
                // Missing keys become empty strings rather than null, so every text field set on
                // the item is non-null.
                NotificationItem item = new NotificationItem(0);
                JSONObject singleResult = jsonArray.getJSONObject(i);
                if (singleResult.has("unique_key")) {
                    singleResult.getString("unique_key");
                }

                if (singleResult.has("user")) {
                    singleResult.getString("user");
                }

                item.message = singleResult.has("message") ? singleResult.getString("message") : "";
                item.title = singleResult.has("title") ? singleResult.getString("title") : "";
                JSONObject detail = null;
                if (singleResult.has("detail")) {
                    detail = singleResult.getJSONObject("detail");
                } else {
                    detail = new JSONObject();
                }

                // A result without a "detail" object reads as an empty one, because detail is
                // dereferenced here even when that key was missing.
                item.totalAmount = detail.has("total_amount") ? detail.getString("total_amount") : "";
                item.restaurantTitle = detail.has("restaurant_title") ? detail.getString("restaurant_title") : "";
                item.restaurantImage = detail.has("restaurant_image") ? detail.getString("restaurant_image") : "";
                // The date is kept as the raw string from the reply, without parsing.
                String dateStr = "";
                if (detail.has("date")) {
                    dateStr = detail.getString("date");
                }

                item.date = dateStr;
                this.notifications.add(item);
            }

            // One full redraw after the loop covers both the page-1 clear and the added rows.
            this.adapter.notifyDataSetChanged();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NotificationFragment() {
    }

    /**
     * NotificationScrollListener uses this to reach the RecyclerView and the layout manager; it is
     * null until onCreateView has run.
     */
    public final NotificationFragment.NotificationHolder getHolder() {
        return this.holder;
    }

    // Rethrows any exception, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds and holds the view hierarchy; its constructor also creates the fragment's list and
     * adapter, so a second construction starts with an empty list.
     */
    public final class NotificationHolder {
        public View rootView;

        public PullRefreshLayout refreshLayout;

        public RecyclerView recyclerView;

        public TextView noDataText;

        public LinearLayoutManager layoutManager;

        public TextView backIcon;

        public NotificationHolder(int layout) {
            // The list is created before the adapter so that the adapter and onResult work on
            // the same instance.
            NotificationFragment.this.notifications = new ArrayList<>();
            // Inflated with no parent, so the root's layout attributes are not applied; the
            // fragment manager attaches the returned view.
            View root = LayoutInflater.from(NotificationFragment.this.getActivity()).inflate(layout, null);
            this.rootView = root;
            this.refreshLayout = root.findViewById(R.id.pullToRefreshLayout);
            this.recyclerView = this.rootView.findViewById(R.id.notificationList);
            this.noDataText = this.rootView.findViewById(R.id.noDataTxt);
            MaterialProgressBar progressBar = this.rootView.findViewById(R.id.progress_wheel);
            this.layoutManager = new LinearLayoutManager(NotificationFragment.this.getActivity());
            this.recyclerView.setLayoutManager(this.layoutManager);
            NotificationFragment.this.adapter = new NotificationListAdapter(
                    NotificationFragment.this.getActivity(), NotificationFragment.this.notifications);
            this.recyclerView.setAdapter(NotificationFragment.this.adapter);
            this.backIcon = this.rootView.findViewById(R.id.backIcon);
            // The back icon is a TextView whose glyphs come from an icon font in the assets.
            this.backIcon.setTypeface(FontLoader.getTypeface(NotificationFragment.this.getActivity(), "fonts/fontawesome-webfont.ttf"));
        }
    }
}
