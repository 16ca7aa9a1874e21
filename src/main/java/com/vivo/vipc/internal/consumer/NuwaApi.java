/*
 * Contract for building card views from producer data, pushing new notification data into them,
 * and releasing them by notification id or all at once.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.livedata.LiveData;

/**
 * 创建卡片、更新数据、卡片管理的对外接口
 */
public interface NuwaApi {

    /**
     * receive notification from producer and update UI
     */
    public void updateCardContent(NotificationTableEntity entity);

    /**
     * The overloads differ only in where card content comes from: a path plus content string,
     * producer and notification table rows, or a LiveData, which returns a NuwaView rather than a
     * plain View.
     */
    public View createAndBindCard(Context context, ViewGroup root, String path, String content);

    public View createAndBindCard(Context context, ViewGroup root, RegisterTableEntity producerInfo, NotificationTableEntity notification);

    public NuwaView createAndBindCard(Context context, ViewGroup root, LiveData liveData);

    public void releaseCard(long notificationId);

    public void releaseOtherCardsExcept(long notificationId);

    public void releaseAllCards();

    public void dispose();

}
