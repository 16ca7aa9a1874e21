// Stand-in for com.vivo.nuwaengine.resolve.AppletViewResolver (Nuwa card engine SDK): resolves a
// card for an id and layout path, and keeps the resolved cards by id until released.
package com.vivo.nuwaengine.resolve;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppletViewResolver {
    private static final AppletViewResolver sInstance = new AppletViewResolver();

    private final Map<Long, ResolvedCard> mCards = new LinkedHashMap<>();
    private ResolverOptions mOptions;

    public static AppletViewResolver getInstance() {
        return sInstance;
    }

    public synchronized void setResolveOptions(ResolverOptions options) {
        mOptions = options;
    }

    /** Gives the card kept for the id, or resolves a new one; null without a context or path. */
    public synchronized ResolvedCard getResolvedCard(long id, String path, Context context, ViewGroup parent) {
        ResolvedCard card = mCards.get(id);
        if (card != null && path != null && path.equals(card.getLayoutPath())) {
            return card;
        }
        if (context == null || path == null || path.isEmpty()) {
            return null;
        }
        card = new ResolvedCard(id, path, context, mOptions);
        mCards.put(id, card);
        return card;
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
