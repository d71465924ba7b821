/*
 * Opens search results for a tapped category by replacing the main container with a
 * SearchResultFragment built from the category's id and name.
 */
package app.cart;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.foodplus.R;

import app.address.SearchResultFragment;
import app.model.Category;

public class CategoryClickListener implements View.OnClickListener {

    public final CategorySearchAdapter adapter;
    public final Category category;

    public CategoryClickListener(CategorySearchAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
      
        // Empties the static search box held by CategorySearchAdapter before the list is replaced.
        CategorySearchAdapter.searchBox.setText("");
        SearchResultFragment fragment = SearchResultFragment.newInstance(category.id, true, category.name);
        FragmentManager fragmentManager = ((AppCompatActivity)adapter.activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // Adding the transaction to the back stack lets the back key return to the category list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
