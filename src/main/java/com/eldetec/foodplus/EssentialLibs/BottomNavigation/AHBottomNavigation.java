/*
 * Builds one TextView per TabLabel, weighted equally in a horizontal LinearLayout, and draws the
 * label in the icon font. Both addItems and setTitleState rebuild every view through createItems.
 * Classic mode gives each view a TabClickListener and small mode a TabSelectListener, each made
 * with this bar and the tab index. setCurrentItem routes to updateItems or updateSmallItems; both
 * ask acceptSelection and then animate the old and new tabs. currentItem is shared by all of
 * these, and views is indexed the same way as items.
 */
package com.eldetec.foodplus.EssentialLibs.BottomNavigation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.FontLoader;
import app.ui.navigation.AlphaAnimatorListener;
import app.ui.navigation.TabClickListener;
import app.ui.navigation.TabLabel;
import app.ui.navigation.TabSelectListener;
import app.ui.navigation.TextColorAnimatorListener;
import app.ui.navigation.TextSizeAnimatorListener;

/**
 * The app's copy of AHBottomNavigation: a bar of tabs whose labels are font-awesome glyphs. A tap
 * selects the tab (with an animation) and reports it to the OnTabSelectedListener.
 */
public class AHBottomNavigation extends FrameLayout {

    /**
     * ALWAYS_SHOW gives the classic bar and ALWAYS_HIDE the small bar, in which unselected tabs
     * are dimmed.
     */
    public enum TitleState {
        ALWAYS_SHOW, ALWAYS_HIDE
    }

    /**
     * wasSelected is true when the tap is on the current tab; in that case the return value is
     * ignored.
     */
    public interface OnTabSelectedListener {
        /** Returns whether the selection is accepted. */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    public interface OnNavigationPositionListener {
        void onPositionChange(int y);
    }

    private static final String TAG = "AHBottomNavigation";
    private static final int MIN_ITEMS = 3;
    /**
     * Only triggers a log warning; extra items are still added.
     */
    private static final int MAX_ITEMS = 5;
    /**
     * Milliseconds for each colour, size and alpha animation.
     */
    private static final long ANIMATION_DURATION = 150;

    public final ArrayList<TabLabel> items = new ArrayList<>();
    private final ArrayList<TextView> views = new ArrayList<>();
    private final LinearLayout container;
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.ALWAYS_SHOW;
    /**
     * Index of the selected tab, starting at 0. createItems styles from it, and it changes only
     * after a selection is accepted.
     */
    private int currentItem = 0;
    private final int accentColor = Color.parseColor("#E53935");
    private final int inactiveColor = Color.parseColor("#747474");
    private final float activeTextSize;
    private final float inactiveTextSize;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 22sp and 18sp are converted to pixels once, which is why the text sizes are later set
        // with COMPLEX_UNIT_PX.
        activeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
        inactiveTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaches the scroll behavior only inside a CoordinatorLayout and only when none is set,
        // so a behavior already given to the layout params is kept.
        if (getParent() instanceof CoordinatorLayout && getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
            if (params.getBehavior() == null) {
                params.setBehavior(new AHBottomNavigationBehavior<AHBottomNavigation>());
            }
        }
    }

    /**
     * Rebuilds the tabs because the mode decides each tab's click listener and its dimming.
     */
    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        createItems();
    }

    public void addItems(List<TabLabel> items) {
        // Only logs; for example, 4 existing items plus 2 new ones gives 6 and a warning, yet all
        // 6 are added.
        if (items.size() > MAX_ITEMS || (this.items.size() + items.size()) > MAX_ITEMS) {
            Log.w(TAG, "The items list should not have more than 5 items");
        }
        this.items.addAll(items);
        // Rebuilds every tab, not just the new ones.
        createItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        // The one-argument form always reports through the listener.
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback) {
        // An index at or past the item count is logged and ignored.
        if (position >= items.size()) {
            Log.w(TAG, "The position is out of bounds of the items (" + items.size() + " elements)");
            return;
        }
        if (isClassic()) {
            updateItems(position, useCallback);
        } else {
            updateSmallItems(position, useCallback);
        }
    }

    /** Classic items show every tab alike; the small mode (titles hidden) dims the others. */
    private boolean isClassic() {
        // Since TitleState has only two values, the size test never changes the result.
        // ALWAYS_SHOW with 3 or 4 items is classic, and ALWAYS_HIDE with 3 items is small.
        return titleState != TitleState.ALWAYS_HIDE && (items.size() == MIN_ITEMS || titleState == TitleState.ALWAYS_SHOW);
    }

    private void createItems() {
        // Clears both the container and the views list, so a rebuild does not keep stale or
        // duplicate tabs.
        container.removeAllViews();
        views.clear();
        boolean classic = isClassic();
        for (int i = 0; i < items.size(); i++) {
            TextView view = new TextView(getContext());
            view.setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FONTAWESOME));
            view.setGravity(Gravity.CENTER);
            view.setText(items.get(i).label);
            // Tabs are styled straight from currentItem without animating, so a rebuild keeps the
            // selection.
            boolean selected = i == currentItem;
            view.setTextColor(selected ? accentColor : inactiveColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? activeTextSize : inactiveTextSize);
            if (!classic) view.setAlpha(selected ? 1f : 0.6f);
            view.setSelected(selected);
            view.setOnClickListener(classic ? new TabClickListener(this, i) : new TabSelectListener(this, i));
            // Width 0 with weight 1 gives each tab an equal share; with 4 tabs each gets a quarter
            // of the bar.
            container.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            views.add(view);
        }
    }

    /** Selects a tab of the classic bar. */
    public void updateItems(int itemIndex, boolean useCallback) {
        if (!acceptSelection(itemIndex, useCallback)) return;
        // The animation runs before currentItem is reassigned because it needs the old index as
        // its starting tab.
        animateSelection(currentItem, itemIndex, false);
        currentItem = itemIndex;
    }

    /** Selects a tab of the small bar. */
    public void updateSmallItems(int itemIndex, boolean useCallback) {
        if (!acceptSelection(itemIndex, useCallback)) return;
        animateSelection(currentItem, itemIndex, true);
        currentItem = itemIndex;
    }

    /** Reports the tap; a tap on the current tab is reported as reselected and changes nothing. */
    private boolean acceptSelection(int itemIndex, boolean useCallback) {
        // Tapping the current tab is reported with wasSelected true and then rejected, so nothing
        // animates or changes.
        if (currentItem == itemIndex) {
            if (tabSelectedListener != null && useCallback) {
                tabSelectedListener.onTabSelected(itemIndex, true);
            }
            return false;
        }
        // With no listener, or with useCallback false, the selection is accepted. Otherwise the
        // listener's answer decides, and false leaves the old tab selected.
        return tabSelectedListener == null || !useCallback || tabSelectedListener.onTabSelected(itemIndex, false);
    }

    private void animateSelection(int from, int to, boolean small) {
        // The index checks skip any index outside the views list.
        if (from >= 0 && from < views.size()) {
            TextView old = views.get(from);
            old.setSelected(false);
            // Colour, size and (in small mode) alpha are each driven by their own ValueAnimator,
            // whose updates go to a listener built around the view. The colours are interpolated
            // with ArgbEvaluator.
            animate(ValueAnimator.ofObject(new ArgbEvaluator(), accentColor, inactiveColor), new TextColorAnimatorListener(old));
            animate(ValueAnimator.ofFloat(activeTextSize, inactiveTextSize), new TextSizeAnimatorListener(old));
            // Alpha is animated only in the small bar, matching the 0.6 dimming that createItems
            // applies there.
            if (small) animate(ValueAnimator.ofFloat(1f, 0.6f), new AlphaAnimatorListener(old));
        }
        if (to >= 0 && to < views.size()) {
            TextView selected = views.get(to);
            selected.setSelected(true);
            animate(ValueAnimator.ofObject(new ArgbEvaluator(), inactiveColor, accentColor), new TextColorAnimatorListener(selected));
            animate(ValueAnimator.ofFloat(inactiveTextSize, activeTextSize), new TextSizeAnimatorListener(selected));
            if (small) animate(ValueAnimator.ofFloat(0.6f, 1f), new AlphaAnimatorListener(selected));
        }
    }

    private void animate(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        // Every animator gets the same 150 ms duration and starts at once, so the old and new tabs
        // animate together.
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(listener);
        animator.start();
    }
}
