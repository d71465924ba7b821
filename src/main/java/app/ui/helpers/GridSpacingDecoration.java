package app.ui.helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a two-column grid; the constructor arguments are ignored and every value is a fixed
 * 50 px.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // -1 when the view has no holder; -1 % 2 is -1 in Java, which gives left 75 and right 0.
        int position = parent.getChildAdapterPosition(view);
        int modulo = position % 2;
        //now it depends if this view needs right spacing or left spacing
        outRect.left = 50 - ((modulo * 50) / 2); // modulo 0 -> 50px; modulo 1 -> 25px
        outRect.right = ((modulo + 1) * 50) / 2; // modulo 0 -> 25px; modulo 1 -> 50px

        //top spacing only for the first row
        if (position < 2){
            outRect.top = 50;

        }
        outRect.bottom = 50;
    }
}
