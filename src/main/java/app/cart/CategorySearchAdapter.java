/*
 * Shows categories as rows, each with a rounded image loaded through Picasso and a name, and gives
 * each row a CategoryClickListener for its category. The search box is kept in a static field, so
 * a category click clears the box of the most recently constructed adapter.
 */
package app.cart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;
import com.eldetec.foodplus.Utils.App;
import com.squareup.picasso.RequestCreator;

import app.model.Category;
import app.ui.helpers.RoundedCornersTransformation;

import java.util.ArrayList;

public class CategorySearchAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public ArrayList<Category> categories;
    /**
     * Static and overwritten by every constructor call, so all instances and their listeners share
     * one box.
     */
    public static EditText searchBox;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView categoryName;
        public ImageView categoryImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            categoryImage = itemView.findViewById(R.id.category_img);
            categoryName = itemView.findViewById(R.id.category_txt);
        }
    }

    public CategorySearchAdapter(Activity activity, ArrayList<Category> categories, EditText searchBox) {
        this.activity = activity;
        this.categories = categories;
        CategorySearchAdapter.searchBox = searchBox;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_repeat_item, null);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder myHolder = (CategoryViewHolder) holder;
        Category category = categories.get(position);
        // The image is cropped to a 120 by 120 square with rounded corners. A gray color fills in
        // while loading and also when loading fails.
        RequestCreator request = App.getPicasso().load(category.imageUrl);
        request.transform(new RoundedCornersTransformation(12, 0));
        request.resize(120, 120);
        request.placeholder(R.color.gray_color);
        request.error(R.color.gray_color);
        request.centerCrop();
        // A null callback means nothing runs when the load finishes.
        request.into(myHolder.categoryImage,null);

        myHolder.categoryName.setText(category.name);

        // The listener captures the Category object itself, not the position.
        myHolder.itemLayout.setOnClickListener(new CategoryClickListener(this, category));
    }
}
