package com.eldetec.foodplus.EssentialLibs.TextFields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's copy of TextFieldBoxes: a box around one EditText (declared as its child in the
 * layout), with a floating label above it and a helper/error label and a counter label below.
 * Only the members the app calls are kept. The floating label shows the edit text's hint.
 */
public class TextFieldBoxes extends LinearLayout {

    protected AppCompatTextView floatingLabel;
    protected AppCompatTextView helperLabel;
    protected AppCompatTextView counterLabel;
    protected EditText editText;
    /**
     * The three labels start in this grey. setError switches helper and floating label to
     * errorColor, and nothing in this class switches them back.
     */
    protected int helperTextColor = Color.parseColor("#9E9E9E");
    protected int errorColor = Color.parseColor("#D32F2F");

    public TextFieldBoxes(Context context) {
        super(context);
        init(context);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, before the layout's children are inflated, so the floating
     * label is always child 0 and sits above the edit text.
     */
    protected void init(Context context) {
        setOrientation(VERTICAL);
        floatingLabel = new AppCompatTextView(context);
        floatingLabel.setTextColor(helperTextColor);
        // setTextSize(float) takes sp.
        floatingLabel.setTextSize(12);
        addView(floatingLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // helperLabel and counterLabel are added only in onFinishInflate, so a box built in code
        // without inflation never shows them.
        helperLabel = new AppCompatTextView(context);
        helperLabel.setTextColor(helperTextColor);
        helperLabel.setTextSize(12);
        counterLabel = new AppCompatTextView(context);
        counterLabel.setTextColor(helperTextColor);
        counterLabel.setTextSize(12);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first EditText child is used. With none, setHasFocus does nothing and the
            // floating label stays empty.
            if (child instanceof EditText) {
                editText = (EditText) child;
                break;
            }
        }
        // The hint is copied once; changing it later does not update the label.
        if (editText != null && editText.getHint() != null) {
            floatingLabel.setText(editText.getHint());
        }
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(HORIZONTAL);
        // The helper label takes the spare width and the counter keeps its own, which puts the
        // counter at the end of the row.
        bottom.addView(helperLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(counterLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows errorText in the helper label in the error colour (null leaves the label empty);
     * giveFocus also moves the focus to the field.
     */
    public void setError(String errorText, boolean giveFocus) {
        helperLabel.setTextColor(errorColor);
        floatingLabel.setTextColor(errorColor);
        helperLabel.setText(errorText);
        if (giveFocus) {
            setHasFocus(true);
        }
    }

    /** Gives the inner edit text the focus, or takes it away. */
    public void setHasFocus(boolean hasFocus) {
        if (editText == null) {
            return;
        }
        if (hasFocus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }

    public AppCompatTextView getFloatingLabel() {
        return floatingLabel;
    }

    public AppCompatTextView getHelperLabel() {
        return helperLabel;
    }

    public AppCompatTextView getCounterLabel() {
        return counterLabel;
    }
}
