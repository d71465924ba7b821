package app.address;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldetec.foodplus.R;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.cart.CategorySearchAdapter;
import app.model.Category;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.EndlessScrollListener;
import app.ui.helpers.FontLoader;
import app.ui.helpers.GridSpacingDecoration;
import app.ui.helpers.NetworkUtils;

/**
 * SearchFragment shows the category grid and opens the search results
 * for the text entered by the user on the search bar.
 */
public class SearchFragment extends Fragment implements View.OnTouchListener,View.OnClickListener,ItemCallback{

    public View rootView;
    public RecyclerView searchList;
    /**
     * Also used as the request tag and as the log tag for responses.
     */
    public String requestTag = "Search";
    public EditText searchEdit;
    public TextView backIcon,searchIcon,listIcon,closeIcon;
    // Common Api
    public ItemCallback apiCallback;
    public ApiRequester apiRequest;
    public EndlessScrollListener scrollListener;
    /**
     * Holds categories from every loaded page in order; it is recreated only when the view is
     * created.
     */
    public ArrayList<Category> results;
    /**
     * Next category page to request; onResult advances it only when the response names a next
     * page.
     */
    public int page = 1;
    /** Set when the last reply named no next page; the scroll listener then asks for no more. */
    public boolean lastPage;
    public CategorySearchAdapter adapter;
    public GridLayoutManager gridManager;
    public ProgressBar progressBar;
    public RelativeLayout keyboardView;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.search_page, null);
        apiCallback = this;
        apiRequest = new ApiRequester();
        results = new ArrayList<>();

        searchList = rootView.findViewById(R.id.searchList);
        gridManager  = new GridLayoutManager(getActivity(),2);
        searchList.setLayoutManager(gridManager);
        // Spacing decoration for the two-column grid; the column count must match the
        // GridLayoutManager above.
        searchList.addItemDecoration(new GridSpacingDecoration(2,50, true));
        searchIcon = rootView.findViewById(R.id.searchIcon);
        listIcon = rootView.findViewById(R.id.listIcon);
        searchEdit = rootView.findViewById(R.id.edtSearch);
        backIcon = rootView.findViewById(R.id.backIcon);
        closeIcon = rootView.findViewById(R.id.closeIcon);
        closeIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.loadMoreProgress);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.btn_color), PorterDuff.Mode.MULTIPLY);
        keyboardView = rootView.findViewById(R.id.viewKeyboard);

        // Later pages are loaded by this listener using the page field, not the page it reports.
        scrollListener = new SearchScrollListener(this,gridManager);
        searchList.addOnScrollListener(scrollListener);

        // Icon font for the search, list and close icons
        searchIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        listIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        closeIcon.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        searchIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        keyboardView.setOnTouchListener(this);

        // The first page loads without the progress bar; only later pages show it.
        loadCategories(1);

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    closeIcon.setVisibility(View.GONE);
                } else if (s.length() > 0) {
                    // A typed leading space is removed at once, so the query can never start with a
                    // space; the close icon is hidden for that change.
                    if (s.toString().trim().length() == 0) {
                        closeIcon.setVisibility(View.GONE);
                        s.delete(s.length() - 1, s.length());
                        // Writing the text back fires this watcher again, this time with no
                        // space left, so the close icon stays hidden on that pass.
                        searchEdit.setText("" + s);
                    } else {
                        closeIcon.setVisibility(View.VISIBLE);
                    }
                    // Keeps the cursor at the end after the text is rewritten.
                    searchEdit.setSelection(searchEdit.getText().toString().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    closeIcon.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //when keyboard search button is pressed
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onResult(String tag, String result, int page) {
        progressBar.setVisibility(View.GONE);
        // The log tag is the requestTag field, so changing that field also changes the log tag.
        Log.d(requestTag, "Response : " + result);
        try {
            JSONObject responseJson = new JSONObject(result);
            String totalCount = null;
            if(responseJson.has("count"))
                totalCount = responseJson.getString("count");

            String next = null;
            if(responseJson.has("next"))
                next = responseJson.getString("next");
            // A JSON null reads as the text "null".
            if (responseJson.isNull("next")) next = null;
            lastPage = TextUtils.isEmpty(next);

            String previous = null;
            if(responseJson.has("previous"))
                previous = responseJson.getString("previous");

            JSONArray resultsArray = null;
            if(responseJson.has("results"))
                resultsArray = responseJson.getJSONArray("results");

            if ((resultsArray != null) && (resultsArray.length() > 0)) {
                for (int i = 0; i < resultsArray.length(); i++) {
                    String id = null;
                    if (resultsArray.getJSONObject(i).has("id")) {
                        id = resultsArray.getJSONObject(i).getString("id");
                    }
                    String name = null;
                    if (resultsArray.getJSONObject(i).has("name")) {
                        name = resultsArray.getJSONObject(i).getString("name");
                    }
                    String image = null;
                    if (resultsArray.getJSONObject(i).has("image")) {
                        image = resultsArray.getJSONObject(i).getString("image");
                    }

                    Category category = new Category(id,name,image);
                    results.add(category);
                    // On page 1 a new adapter is set, replacing any earlier one; later pages only
                    // notify the existing adapter, which must have been created by an earlier page
                    // 1.
                    if(page == 1){
                        adapter = new CategorySearchAdapter(getActivity(),results,searchEdit);
                        searchList.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                // An empty or missing "next" leaves page unchanged and stops further requests.
                if(!TextUtils.isEmpty(next))
                this.page ++;
            }

        } catch (JSONException e) {
            // Malformed JSON is logged and the categories already shown are kept.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.closeIcon:
                // Only acts when the box holds non-blank text.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchEdit.setText("");
                    searchEdit.setClickable(true);
                    searchEdit.setCursorVisible(true);
                    searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case  R.id.searchIcon:
                search();
                break;
        }
    }

    public void search(){
        String searchTxt = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(searchTxt)) {
            // Builds a display title with the first letter upper-case and the rest lower-case, for
            // example "pIZZA" gives "Pizza"; the query itself is passed on unchanged.
            String firstLetter = searchTxt.substring(0,1).toUpperCase();
            String trimmedString = searchTxt.substring(1, searchTxt.length()).toLowerCase();
            Fragment resultFragment = SearchResultFragment.newInstance(searchTxt,false, firstLetter + trimmedString );
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Show the search results in the container through a new transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, resultFragment);
            // Added to the back stack so back returns to this search screen.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.viewKeyboard:
                NetworkUtils.hideKeyboard(keyboardView,getActivity());
                break;
        }
        // Returns false so the touch is not consumed and the view still handles it.
        return false;
    }

    public void loadCategories(int currentPage){
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if(currentPage != 1)
                progressBar.setVisibility(View.VISIBLE);
            String baseUrl = ApiConfig.baseUrl;
            // The page number goes only into the query string.
            String url = baseUrl + "categories/?page=" + currentPage;
            apiRequest.get(getActivity(),requestTag,url,currentPage,apiCallback);
        }else{
            // With no network nothing is requested and page stays the same.
            NetworkUtils.showMessage(getActivity(), getResources().getString(R.string.noNetworkText),false);
        }
    }
}
