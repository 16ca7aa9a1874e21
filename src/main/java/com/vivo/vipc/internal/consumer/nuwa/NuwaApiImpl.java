/*
 * Wraps a card-rendering engine: it resolves a card from a layout path and JSON content, mounts
 * the card's view into a parent and keeps the card registered by id in two places, the resolver
 * and the applet manager. The constructor sets resolver options once. The three create overloads
 * check their input and then all call createAndBindCardInternal. Update and release look a card up
 * in the manager first and fall back to the resolver. While a card is live, its view carries the
 * NotificationTableEntity under NOTIFICATION_TAG, and release clears it.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launchercopilot.R;
import com.vivo.nuwaengine.resolve.AppletManager;
import com.vivo.nuwaengine.resolve.AppletViewResolver;
import com.vivo.nuwaengine.resolve.ResolvedCard;
import com.vivo.nuwaengine.resolve.ResolverOptions;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.consumer.NuwaApi;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;

public class NuwaApiImpl implements NuwaApi {
    /**
     * Key for View.setTag(int, Object). Card views hold their NotificationTableEntity under it, or
     * null when there is none or the card was released.
     */
    public static int NOTIFICATION_TAG = R.id.ALT;

    private static final String TAG = "NuwaApi";
    private Context mContext;
    /**
     * Both registries index cards by the same id. Creation registers a card in both, and the
     * release methods clear both.
     */
    private AppletViewResolver mAppletViewResolver;
    private AppletManager mAppletManager;

    public NuwaApiImpl(Context context) {
        mContext = context;
        mAppletManager = AppletManager.getInstance();
        mAppletViewResolver = AppletViewResolver.getInstance();
        // These options go to the resolver obtained from getInstance. Click interception is
        // enabled, and content-change events are routed to NuwaCardClickHandler.
        ResolverOptions options = new ResolverOptions.Builder(context)
            .setAppletStoragePath("/data/bbkcore")
            .setInterceptClickEvent(true)
            .setOnCardContentChangeListener(new NuwaCardClickHandler(context))
            .build();
        mAppletViewResolver.setResolveOptions(options);
    }

    private View createAndBindCardInternal(Context context, ViewGroup parent, long id, String path, String content, Object tag) {
        ResolvedCard card = mAppletViewResolver.getResolvedCard(id, path, context, parent);
        if (card == null) {
            // Even when no card comes back, the resolver is told to release the id, so no entry
            // for it is left there.
            mAppletViewResolver.releaseResolvedCard(id);
            LogUtils.d(TAG, "createAndBindCard: error null card");
            return null;
        }

        // Registering the card with the manager lets updateCardContent and releaseCard find it by
        // id on their first lookup.
        mAppletManager.setResolvedCard(id, card);

        View view = card.getResolvedView();
        if (view != null) {
            view.setTag(NOTIFICATION_TAG, tag);
            if (parent != null) {
                // The parent ends up holding only this card's view, because any earlier children
                // are removed before it is added.
                if (parent.getChildCount() != 0) {
                    LogUtils.d(TAG, "createAndBindCard: remove all child views");
                    parent.removeAllViews();
                }
                LogUtils.d(TAG, "createAndBindCard: add child view");
                parent.addView(view);
            }
            LogUtils.d(TAG, "createAndBindCard: card view generated");

            // Content is applied only after the view is tagged and mounted. If the view is null,
            // the card stays registered, no content is applied and null is returned.
            card.getAppletUpdateHelper().applyUpdateForCard(content);
        }
        return view;
    }

    @Override
    public View createAndBindCard(Context context, ViewGroup parent, RegisterTableEntity registerTableEntity, NotificationTableEntity notificationTableEntity) {
        if (context == null) {
            LogUtils.d(TAG, "createAndBindCard: context is null");
        } else if (registerTableEntity == null) {
            LogUtils.d(TAG, "createAndBindCard: registerTableEntity is null");
        } else if (notificationTableEntity == null) {
            LogUtils.d(TAG, "createAndBindCard: notificationTableEntity is null");
        } else {
            LogUtils.d(TAG, "createAndBindCard: registerTableEntity: registerTableEntity=" + registerTableEntity + ", notificationTableEntity=" + notificationTableEntity);
            // The card id is the notification's mId and the layout comes from the registration.
            // The notification supplies the JSON content and also becomes the view's tag.
            return createAndBindCardInternal(context, parent, notificationTableEntity.mId, registerTableEntity.mNuwaLayoutPath, notificationTableEntity.mNuwaJsonContent, notificationTableEntity);
        }
        return null;
    }

    @Override
    public View createAndBindCard(Context context, ViewGroup parent, String path, String content) {
        if (context == null) {
            LogUtils.d(TAG, "createAndBindCard: context is null");
        } else if (TextUtils.isEmpty(path)) {
            LogUtils.d(TAG, "createAndBindCard: path is null");
        } else {
            // Every path-based card uses the fixed id 100 and a null tag, so releaseCard(100) or
            // releaseOtherCardsExcept address all of them through that one id.
            return createAndBindCardInternal(context, parent, 100, path, content, null);
        }
        return null;
    }

    @Override
    public NuwaView createAndBindCard(Context context, ViewGroup parent, LiveData liveData) {
        if (context == null) {
            LogUtils.d(TAG, "createAndBindCard: context is null");
        } else if (liveData == null) {
            LogUtils.d(TAG, "createAndBindCard: liveData is null");
        } else {
            String content = liveData.getDataAsString();
            if (content == null) {
                // Null content throws here instead of logging and returning null, unlike the
                // checks above.
                throw new NullPointerException("createAndBindCard livedata = null!!!");
            }

            if (!(content instanceof String)) {
                throw new RuntimeException("error content of LiveData,must be json string.");
            }

            View view = createAndBindCardInternal(context, parent, liveData.getId(), liveData.getNuwaLayoutPath(), content, null);
            // The tag is built even when no view was produced, and a NuwaView is returned in that
            // case too. The parent gets the tag only when a view was actually mounted.
            NuwaTag tag = new NuwaTag(liveData.getPackageName(), liveData.getSchema(), liveData.getCmd(), content);
            if (view != null && parent != null) {
                parent.setTag(tag);
            }
            return new NuwaView(view, tag);
        }
        return null;
    }

    @Override
    public void dispose() {
        // Each registry is nulled after it is released, so calling dispose a second time does
        // nothing.
        if (mAppletViewResolver != null) {
            mAppletViewResolver.releaseAllCards();
            mAppletViewResolver = null;
        }
        if (mAppletManager != null) {
            mAppletManager.releaseAllCards();
            mAppletManager = null;
        }
    }

    @Override
    public void releaseAllCards() {
        LogUtils.d(TAG, "releaseAllCards");
        mAppletViewResolver.releaseAllCards();
        mAppletManager.releaseAllCards();
    }

    @Override
    public void releaseCard(long id) {
        LogUtils.d(TAG, "removeCard: enter id=" + id);
        // The manager's registry is checked first, and the resolver's id-only lookup covers cards
        // the manager does not hold.
        ResolvedCard card = mAppletManager.getResolvedCard(id);
        if (card == null) {
            LogUtils.d(TAG, "removeCard: fallback to fetch resolvedCard");
            card = mAppletViewResolver.getResolvedCard(id);
        }
        if (card == null) {
            LogUtils.d(TAG, "removeCard: resolvedCard is null");
            return;
        }

        View view = card.getResolvedView();
        if (view != null) {
            // The entity reference is removed from the view before the card is dropped from both
            // registries.
            view.setTag(NOTIFICATION_TAG, null);
        }

        mAppletViewResolver.releaseResolvedCard(id);
        mAppletManager.releaseResolvedCard(id);
    }

    @Override
    public void releaseOtherCardsExcept(long exceptId) {
        LogUtils.d(TAG, "releaseOtherCardsExcept: enter id=" + exceptId);
        // The resolver is trimmed before the manager, so both end up keeping only exceptId.
        mAppletViewResolver.releaseOtherCardsExcept(exceptId);
        mAppletManager.releaseOtherCardsExcept(exceptId);
    }

    @Override
    public void updateCardContent(NotificationTableEntity notificationEntity) {
        LogUtils.d(TAG, "updateCardContent: enter " + notificationEntity);
        if (notificationEntity == null) {
            LogUtils.d(TAG, "updateCardContent: notificationTableEntity is null");
            return;
        }

        // The lookup order matches releaseCard: the manager first, then the resolver.
        ResolvedCard card = mAppletManager.getResolvedCard(notificationEntity.mId);
        if (card == null) {
            LogUtils.d(TAG, "updateCardContent: fallback to fetch resolvedCard");
            card = mAppletViewResolver.getResolvedCard(notificationEntity.mId);
        }
        if (card == null) {
            LogUtils.d(TAG, "updateCardContent: resolvedCard is null, just return");
            return;
        }

        View view = card.getResolvedView();
        if (view != null) {
            // The view is tagged again with the new entity so its tag matches the content about to
            // be applied.
            view.setTag(NOTIFICATION_TAG, notificationEntity);
        }

        // Only the JSON content is refreshed. The card keeps the layout path it was created with.
        card.getAppletUpdateHelper().applyUpdateForCard(notificationEntity.mNuwaJsonContent);
    }
}
