package c.l.e;

import android.app.Activity;

/**
 * The red-envelope rain page, opened from the last red packet when the server gives no share page.
 */
public class RedRainActivity extends Activity {
}
