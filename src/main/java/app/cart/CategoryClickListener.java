package app.cart;

import android.view.View;

import com.eldetec.foodplus.R;

import app.address.SearchResultFragment;
import app.model.Category;

/**
 * Opens search results for one category and clears the shared search box first.
 */
public class CategoryClickListener implements View.OnClickListener {

    public final CategorySearchAdapter adapter;
    public final Category category;

    public CategoryClickListener(CategorySearchAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
      
        // Static field, so this clears the box from the most recently built adapter.
        CategorySearchAdapter.searchBox.setText("");
        SearchResultFragment fragment = SearchResultFragment.newInstance(category.id, true, category.name);
        f.l.a.k_2 fragmentManager = (f.l.a.k_2) ((f.b.c.h_2)adapter.activity).o();
        f.l.a.a fragmentTransaction = new f.l.a.a(fragmentManager);
        fragmentTransaction.b(R.id.container, fragment);
        // Added to the back stack so Back returns to the category list.
        fragmentTransaction.d(null);
        fragmentTransaction.k();
    }
}
