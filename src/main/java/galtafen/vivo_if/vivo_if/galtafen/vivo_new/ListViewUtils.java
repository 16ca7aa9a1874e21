/*
 * Static pass-throughs to ListView's canScrollList (a negative direction checks upward, a positive
 * one downward) and scrollListBy, which scrolls by y pixels.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.widget.ListView;

public final class ListViewUtils {

    public static boolean canScroll(ListView listView, int direction) {
        return listView.canScrollList(direction);
    }

    public static void scrollBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
