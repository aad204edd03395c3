/*
 * Turns a clarity string into a localized definition badge: it sets the TextView's background and
 * text color and returns the label text, or returns null and leaves the view untouched when no
 * marker matches.
 */
package app.ui.util;

import android.graphics.Color;
import android.widget.TextView;

import com.box.imtv.App;
import com.garrarel.imlive.tw.R;

public class DefinitionLabel {
    /**
     * Markers are tested in order, so a string holding both the first marker and 4K gets the first
     * badge; clarity must be non-null because contains is called on it directly.
     */
    public static String applyDefinitionLabel(TextView textView, String clarity) {
        if (clarity.contains("超清")) {
            textView.setBackground(textView.getResources().getDrawable(R.drawable.definition_lable_bg));
            textView.setTextColor(Color.WHITE);
            return App.instance.getResources().getString(R.string.uhd);
        } else if (clarity.contains("蓝光")) {
            textView.setBackground(textView.getResources().getDrawable(R.drawable.definition_lable_bg));
            textView.setTextColor(Color.WHITE);
            return App.instance.getResources().getString(R.string.bd);
        } else if (clarity.contains("4K")) {
            textView.setBackground(textView.getResources().getDrawable(R.drawable.definition_4k_lable_bg));
            textView.setTextColor(Color.parseColor("#DF9309"));
            return App.instance.getResources().getString(R.string.four_k);
        }
        return null;
    }
}
