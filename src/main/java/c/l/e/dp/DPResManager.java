package c.l.e.dp;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resources the plug-in game's windows show, looked up by name among the app's drawables.
 */
public class DPResManager {

    /** The drawable of that name, or null when the app has none. */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
