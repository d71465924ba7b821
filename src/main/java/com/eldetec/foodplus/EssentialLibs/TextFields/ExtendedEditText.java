package com.eldetec.foodplus.EssentialLibs.TextFields;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's copy of TextFieldBoxes' ExtendedEditText: the edit text that sits inside a
 * TextFieldBoxes. Only what the app uses is kept, which is plain EditText behaviour.
 */
public class ExtendedEditText extends AppCompatEditText {

    /**
     * All three constructors are kept so the view inflates from XML with or without a default
     * style attribute.
     */
    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
