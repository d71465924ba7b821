/*
 * Builds custom toasts by inflating toast_layout, which holds an icon-font glyph beside the
 * message text. Each toast reads the static textColor, textSize and currentTypeface when it is
 * created, so changing them affects only toasts created afterwards. The error variant adds a red
 * background and a fixed error glyph.
 */
package app.widgets.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.foodplus.R;

@SuppressLint("InflateParams")
public class ToastHelper {

    /**
     * Mutable and shared by every toast this class creates.
     */
    public static int textColor = Color.parseColor("#FFFFFF");// white
    public static int textSize = 16;

    /**
     * Created once when the class loads and used as the default text typeface.
     */
    public static final Typeface condensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    public static Typeface currentTypeface = condensedTypeface;


    /**
     * @param context   context
     * @param message   your message
     * @param icon      font icon
     * @param length    time Toast.LENGTH_SHORT/ Toast.LENGTH_LONG
     * @param iconShown boolean for show/hide your font icon
     * @return toast
     */
    public static Toast createIconToast(Context context, CharSequence message, String icon, int length, boolean iconShown) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView iconText = layout.findViewById(R.id.toast_icon);
        TextView text = layout.findViewById(R.id.toast_text);

        // The icon font is loaded from assets again on every call.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        // set font awesome
        iconText.setTypeface(font);
        // When iconShown is false the icon view is hidden entirely, so the text takes its space;
        // the icon argument is then not used.
        if (iconShown) {
            iconText.setText(icon);
            iconText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            iconText.setVisibility(View.GONE);
        }
        text.setTextColor(textColor);
        text.setText(message);
        text.setTypeface(currentTypeface);
        // Size is in scale-independent pixels, so 16 follows the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        toast.setView(layout);
        toast.setDuration(length);
        return toast;
    }



    public static Toast createErrorToast(Context context, CharSequence message, int length, boolean iconShown) {
        Log.e("inside", "toast error");
        // The glyph comes from the fa_error_msg string resource, not from the caller.
        String icon = context.getResources().getString(R.string.fa_error_msg);
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        LinearLayout toastRoot = layout.findViewById(R.id.toast_root);
        toastRoot.setBackgroundResource(R.drawable.toast_background_red);
        TextView iconText = layout.findViewById(R.id.toast_icon);
        TextView text = layout.findViewById(R.id.toast_text);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        iconText.setTypeface(font);
        if (iconShown) {
            iconText.setText(icon);
            iconText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            iconText.setVisibility(View.GONE);
        }
        text.setTextColor(textColor);

        text.setText(message);
        text.setTypeface(currentTypeface);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Below API 30 the custom layout is attached. From API 30 on, the toast gets only the
        // plain message through setText, so the inflated icon, red background and typeface are not
        // shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.setView(layout);
        } else {
            toast.setText(message);
        }
        toast.setDuration(length);
        return toast;
    }
}
