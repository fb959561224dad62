/*
 * Lazily created singleton over a static, process-wide red pack list and timestamp bounds.
 */
package app.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import c.l.e.entry.TinyRedPack;

import java.util.LinkedList;

public class RedPackManager {

    public boolean shown = false;

    private boolean pending = false;

    /**
     * Starts at the opposite extreme from maxTimestamp, so any real timestamp is below this
     * minimum and above that maximum.
     */
    public static long minTimestamp = Long.MAX_VALUE;

    public static long maxTimestamp = 0;

    private View anchorView = null;

    private Toast toast = null;

    private String text = "";

    private static RedPackManager instance;

    private PopupWindow popupWindow = null;

    private static LinkedList<TinyRedPack> redPacks = new LinkedList<>();

    private static CountDownTimer countDownTimer = null;

    private RedPackManager() {}

    public int getRedPackCount() {
        return redPacks.size();
    }

    public LinkedList<TinyRedPack> getRedPacks() {
        // Returns the live static list itself, so changes made by callers show in getRedPackCount.
        return redPacks;
    }

    public static RedPackManager getInstance() {
        if (instance == null) {
            instance = new RedPackManager();
        }
        return instance;
    }

}
