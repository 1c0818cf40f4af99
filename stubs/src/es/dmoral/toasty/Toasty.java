// Stand-in for the Toasty library (not served by Maven Central): a toast with an optional icon on a rounded card.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Custom toast: white text, with an optional icon, on a rounded card.
 */
public class Toasty {
    private static final int DEFAULT_CARD_COLOR = 0xFF353A3E;

    /**
     * Returns the toast unshown. shouldTint paints the card in tintColor; otherwise it is dark
     * grey. withIcon puts the icon before the text.
     */
    public static Toast custom(Context context, CharSequence message, @DrawableRes int icon, @ColorRes int tintColor,
                                int duration, boolean withIcon, boolean shouldTint) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(shouldTint ? ContextCompat.getColor(context, tintColor) : DEFAULT_CARD_COLOR);
        card.setBackground(background);

        if (withIcon) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = padding / 2;
            card.addView(iconView, params);
        }

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        card.addView(textView);

        Toast toast = new Toast(context);
        toast.setView(card);
        toast.setDuration(duration);
        return toast;
    }
}
