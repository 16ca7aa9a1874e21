// Stand-in for the Nuwa card engine's update helper (com.vivo.nuwaengine SDK): puts new JSON
// content into a resolved card.
package com.vivo.nuwaengine.resolve;

public class AppletUpdateHelper {
    private final ResolvedCard mCard;

    AppletUpdateHelper(ResolvedCard card) {
        mCard = card;
    }

    public void applyUpdateForCard(String content) {
        mCard.setContent(content);
    }
}
