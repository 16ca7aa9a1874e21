// Stand-in for com.vivo.nuwaengine.resolve.AppletManager (Nuwa card engine SDK): the app-side
// register of cards in use, kept by id.
package com.vivo.nuwaengine.resolve;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppletManager {
    private static final AppletManager sInstance = new AppletManager();

    private final Map<Long, ResolvedCard> mCards = new LinkedHashMap<>();

    public static AppletManager getInstance() {
        return sInstance;
    }

    public synchronized void setResolvedCard(long id, ResolvedCard card) {
        mCards.put(id, card);
    }

    public synchronized ResolvedCard getResolvedCard(long id) {
        return mCards.get(id);
    }

    public synchronized void releaseResolvedCard(long id) {
        mCards.remove(id);
    }

    public synchronized void releaseAllCards() {
        mCards.clear();
    }

    public synchronized void releaseOtherCardsExcept(long id) {
        Iterator<Long> it = mCards.keySet().iterator();
        while (it.hasNext()) {
            if (it.next() != id) {
                it.remove();
            }
        }
    }
}
