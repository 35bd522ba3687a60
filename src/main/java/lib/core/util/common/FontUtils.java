/*
 * Walks a view tree depth-first and gives every TextView in it one Typeface, loaded from the app's
 * assets by the public entry and then passed down the recursion.
 */
package lib.core.util.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    /** Sets the font from the asset on every TextView below the group. */
    public static void applyFont(ViewGroup group, Context context, String assetPath) {
        // The Typeface is created once here, so the whole tree shares one instance instead of
        // decoding the asset per view.
        applyFont(group, Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    private static void applyFont(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A child that is a TextView gets the font and is not descended into; only other
            // ViewGroups are recursed.
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                applyFont((ViewGroup) child, typeface);
            }
        }
    }
}
