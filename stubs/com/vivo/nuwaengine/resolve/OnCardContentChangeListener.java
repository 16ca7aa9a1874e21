// Stand-in for the Nuwa engine's card listener (com.vivo.nuwaengine SDK): told when the user clicks
// a resolved card whose options intercept click events.
package com.vivo.nuwaengine.resolve;

import android.view.View;

public interface OnCardContentChangeListener {
    /**
     * @param cardView the card's resolved view
     * @param viewId   the clicked element of the card
     * @param content  the JSON content the card shows
     */
    void onCardClick(View cardView, String viewId, String content);
}
