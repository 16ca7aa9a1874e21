/*
 * Attaches badge drawables to anchor views and removes them, with an optional scale or alpha
 * animation. An anchor holds at most one badge per gravity, stored as a view tag under a key from
 * getSaveBadgeIdKey. Lookups, the one-per-gravity check and removal all read that tag. Attaching
 * is posted to the anchor; it bounds the drawable to the anchor's drawing rect, draws it as a
 * custom parent's foreground or in the anchor's overlay, registers listeners, tags it and animates
 * it in. Detaching animates first and only on end or cancel removes listeners, tag, drawable and
 * offsets, using animators the drawable keeps and reuses.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VViewUtils;

public class VBadgeUtils {

    /**
     * Log tag, used when an attach is refused because the anchor's gravity slot is already taken.
     */
    private static final String TAG = "VBadgeUtils";
    public static final boolean USE_COMPAT_PARENT = false;

    /**
     * 默认不用显示动画
     */
    private static final int ANIM_DURATION_NULL = 0;

    /**
     * 标记动画时长 alpha动画的时常
     */
    private static final int ANIM_DURATION_ALPHA = 200;

    /**
     * 标记动画时长 scale动画的时常
     */
    private static final int ANIM_DURATION_SCALE = 250;

    /**
     * 标记动画插值器 alpha动画的插值器
     */
    private static final Interpolator INTERPOLATOR_MARK_ANIM_ALPHA = VPathInterpolatorCompat.create(0.33f, 0.f, 0.67f, 1.f);

    /**
     * 标记动画插值器 scale动画的插值器
     */
    private static final Interpolator INTERPOLATOR_MARK_ANIM_SCALE = VPathInterpolatorCompat.create(0.25f, 0.10f, 0.25f, 1.f);

    /**
     * 创建一个drawable
     *
     * @param context   上下文
     * @param badgeType 红点类型 BadgeDrawable.TYPE_DEFAULT_REDDOT,BadgeDrawable.TYPE_ICON_NUMBER_MODE_16DP,BadgeDrawable.TYPE_ICON_NUMBER_MODE_18DP
     */
    @NonNull
    public static VBadgeDrawable createBadge(Context context, int badgeType) {
        // 10: 16dp数字样式, 11: 18dp数字样式, 1: 重要提醒, 0: 普通红点
        VBadgeDrawable drawable = VBadgeDrawable.createFromResource(context,
                badgeType == 10 ? R.xml.torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 : badgeType == 11 ? R.xml.torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 : badgeType == 1 ? R.xml.torviria_vbadage_drawable_type_important_rom13_5 : badgeType == 0 ? R.xml.torviria_vbadage_drawable_type_normal_rom13_5 : R.xml.torviria_vbadage_drawable_default_rom13_5);
        // The raw type is recorded even when it matched none of the listed values, e.g. 5 loads
        // the default XML resource but the drawable still records 5.
        drawable.setBadgeType(badgeType);
        return drawable;
    }

    /**
     * 专门为toolbar封装的api
     *
     * @param curBadgeDrawable 想要移除的drawable,可以为空
     * @param toBadgeDrawable  想要添加的drawable,不能为空
     * @param anchor           toolbar上的menuItem,不能为空,比如a_menuitem,b_menuitem,c_menuitem
     * @param customBadgeParent menuItem的容器布局,可以为空
     */
    public static void replaceOrAttachBadgeDrawableVToolbar(VBadgeDrawable curBadgeDrawable, VBadgeDrawable toBadgeDrawable, View anchor, ViewGroup customBadgeParent, @VBadgeAnimType int animType) {
        // A null anchor returns before any offset is applied to toBadgeDrawable.
        if (anchor == null) {
            return;
        }
        // Offsets are set right away, before the posted attach runs; removeToolbarOffset is called
        // on this badge when it is finally detached.
        VBadgeUtils.setToolbarOffset(toBadgeDrawable, anchor.getResources());
        replaceOrAttachBadgeDrawable(curBadgeDrawable, toBadgeDrawable, anchor, customBadgeParent, animType, null);
    }

    /**
     * 将一个徽标的前景显示到一个锚点view上
     *
     * @param badgeDrawable 目标递标对象
     * @param anchor        目标锚点view
     */
    public static void attachBadgeDrawable(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchor) {
        // Attaches with no custom parent, animType 0 (zero duration) and no callback.
        attachBadgeDrawable(badgeDrawable, anchor, null, 0, null);
    }

    /**
     * 将一个徽标的前景显示到一个自定义的锚点父view上
     *
     * @param badgeDrawable     目标递标对象
     * @param anchor            目标锚点view
     * @param customBadgeParent 替代锚点书图view的目标父容器view，该view必须继承自ViewGroup
     */
    public static void attachBadgeDrawable(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchor, @NonNull ViewGroup customBadgeParent) {
        attachBadgeDrawable(badgeDrawable, anchor, customBadgeParent, 0, null);
    }

    /**
     * 从一个锚点view上移除所有与badge有关的浮层
     *
     * @param anchor 目标锚点view
     */
    public static void detachAllBadgeDrawable(@Nullable View anchor, @VBadgeAnimType int animType) {
        // Reads six gravity slots on the anchor; an empty slot yields null, which
        // detachBadgeDrawable ignores, so an anchor with no badges is left as it is.
        VBadgeDrawable bgdTop = getBadgeOnAnchorView(8388659, anchor);
        VBadgeDrawable bgdTopRight = getBadgeOnAnchorView(8388661, anchor);
        VBadgeDrawable bgdCenterLeft = getBadgeOnAnchorView(8388627, anchor);
        VBadgeDrawable bgdCenterRight = getBadgeOnAnchorView(8388629, anchor);
        VBadgeDrawable bgdBottom = getBadgeOnAnchorView(8388691, anchor);
        VBadgeDrawable bgdBottomRight = getBadgeOnAnchorView(8388693, anchor);
        detachBadgeDrawable(bgdTop, anchor, animType, null);
        detachBadgeDrawable(bgdTopRight, anchor, animType, null);
        detachBadgeDrawable(bgdCenterLeft, anchor, animType, null);
        detachBadgeDrawable(bgdCenterRight, anchor, animType, null);
        detachBadgeDrawable(bgdBottom, anchor, animType, null);
        detachBadgeDrawable(bgdBottomRight, anchor, animType, null);
    }

    /**
     * 从一个锚点view上移除一个徽标的前景显示
     *
     * @param badgeDrawable 目标递标对象
     * @param anchor        目标锚点view
     */
    public static void detachBadgeDrawable(@Nullable VBadgeDrawable badgeDrawable, @Nullable View anchor) {
        // With animType 0 the start and end callbacks run synchronously, so the badge is removed
        // before this call returns.
        detachBadgeDrawable(badgeDrawable, anchor, 0, null);
    }

    /**
     * 将一个徽标的前景显示到一个锚点view上
     *
     * @param badgeDrawable 目标递标对象
     * @param anchor        目标锚点view
     * @param animType      动画类型
     */
    public static void attachBadgeDrawable(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchor, @VBadgeAnimType int animType) {
        attachBadgeDrawable(badgeDrawable, anchor, null, animType, null);
    }

    /**
     * 从一个锚点view上移除一个徽标的前景显示
     *
     * @param badgeDrawable 目标递标对象
     * @param anchor        目标锚点view
     * @param animType      动画类型
     */
    public static void detachBadgeDrawable(@Nullable VBadgeDrawable badgeDrawable, @Nullable View anchor, @VBadgeAnimType int animType) {
        detachBadgeDrawable(badgeDrawable, anchor, animType, null);
    }

    /**
     * 将一个徽标的前景显示到一个自定义的锚点父view上
     *
     * @param badgeDrawable     目标递标对象
     * @param anchor            目标锚点view
     * @param customBadgeParent 替代锚点书图view的目标父容器view，该view必须继承自ViewGroup
     * @param animType          动画类型
     * @param animatorListenerAdapter 动画回调
     */
    public static void attachBadgeDrawable(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchor, @Nullable ViewGroup customBadgeParent, @VBadgeAnimType int animType, @Nullable AnimatorListenerAdapter animatorListenerAdapter) {
        // A null current drawable makes this a plain attach; the work still happens later, in the
        // anchor's posted runnable.
        replaceOrAttachBadgeDrawable(null, badgeDrawable, anchor, customBadgeParent, animType, animatorListenerAdapter);
    }

    /**
     * 替换一个已存在的drawable
     *
     * @param curBadgeDrawable 想要移除的drawable,可以为空
     * @param toBadgeDrawable  想要添加的drawable,不能为空
     * @param anchor           锚点view,不能为空
     * @param customBadgeParent drawable的容器view,可以为空
     * @param animType         动画类型
     * @param animatorListenerAdapter 动画回调，可以为空
     */
    public static void replaceOrAttachBadgeDrawable(VBadgeDrawable curBadgeDrawable, VBadgeDrawable toBadgeDrawable, View anchor, ViewGroup customBadgeParent, @VBadgeAnimType int animType, AnimatorListenerAdapter animatorListenerAdapter) {
        // Returns without posting for a null anchor. toBadgeDrawable must be non-null, because the
        // posted code reads its gravity before any null check.
        if (anchor == null) {
            return;
        }
        // The attach is deferred to the anchor's message queue, so nothing is attached yet when
        // this method returns, and the drawing rect is read only when the runnable runs.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // The old badge is removed at once, without animation and before the slot check,
                // so replacing a badge with one of the same gravity frees the slot first.
                detachBadgeDrawableFinal(curBadgeDrawable, anchor);
                // One badge per gravity. If the slot is still occupied, for example by a different
                // badge at that gravity that was not passed as curBadgeDrawable, the new badge is
                // dropped with a warning, though curBadgeDrawable has already been removed.
                if (getBadgeOnAnchorView(toBadgeDrawable.getBadgeGravity(), anchor) != null) {
                    VLogUtils.w(TAG, "attachBadgeDrawable: forbidden add more than one at same gravity");
                    return;
                }
                // Bounds are set before the drawable is added. The next line asks the drawable,
                // not the customBadgeParent argument, which container to draw in.
                setBadgeDrawableBounds(toBadgeDrawable, anchor, customBadgeParent);
                if (toBadgeDrawable.getCustomBadgeParent() != null) {
                    // A custom parent's whole foreground is replaced by this badge.
                    toBadgeDrawable.getCustomBadgeParent().setForeground(toBadgeDrawable);
                } else {
                    anchor.getOverlay().add(toBadgeDrawable);
                }
                // The tag saved next is what getBadgeOnAnchorView and the slot check read.
                addBadgeAnchorObserveListener(toBadgeDrawable, anchor, customBadgeParent);
                saveBadgeIdKey_OnAnchorView(toBadgeDrawable, anchor);
                // The animation starts only after the drawable is in its container, so the attach
                // animator's start callback sets alpha and scale before the first animated frame.
                attachBadgeAnimation(anchor, toBadgeDrawable, animatorListenerAdapter, animType);
                // Replaces any accessibility delegate already set on the anchor.
                if (toBadgeDrawable != null && toBadgeDrawable.getIsUseAccessibilityDelegate()) {
                    anchor.setAccessibilityDelegate(new VBadgeAccessibilityDelegate(toBadgeDrawable));
                }
            }
        });
    }

    /**
     * 从一个锚点view上移除一个徽标的前景显示
     *
     * @param badgeDrawable     目标递标对象
     * @param anchor            目标锚点view
     * @param animType          动画类型
     * @param animatorListenerAdapter 动画回调
     */
    public static void detachBadgeDrawable(@Nullable VBadgeDrawable badgeDrawable, @Nullable View anchor, @VBadgeAnimType int animType, @Nullable AnimatorListenerAdapter animatorListenerAdapter) {
        // The caller's listener is wrapped so removal happens before the caller is told of end or
        // cancel. If badgeDrawable or anchor is null, detachBadgeAnimation returns early and no
        // callback fires at all.
        detachBadgeAnimation(anchor, badgeDrawable, animType, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                detachBadgeDrawableFinal(badgeDrawable, anchor);
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                detachBadgeDrawableFinal(badgeDrawable, anchor);
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(animation);
                }
                // After removal the anchor is again given a delegate built from this drawable when
                // it uses one, replacing any delegate set in between.
                if (badgeDrawable != null && badgeDrawable.getIsUseAccessibilityDelegate()) {
                    anchor.setAccessibilityDelegate(new VBadgeAccessibilityDelegate(badgeDrawable));
                }
            }
        });
    }

    /**
     * 移出一个已存在的drawable
     *
     * @param badgeDrawable 想要移除的drawable
     * @param anchor        锚点view
     */
    private static void detachBadgeDrawableFinal(@Nullable VBadgeDrawable badgeDrawable, @Nullable View anchor) {
        // Null input does nothing, which lets replaceOrAttachBadgeDrawable pass a null current
        // badge.
        if (badgeDrawable == null || anchor == null) {
            return;
        }
        // The focus listener is removed for whatever badge is detached, whether or not that badge
        // registered it.
        anchor.getViewTreeObserver().removeOnWindowFocusChangeListener(badgeDrawable);
        // Only the first badge attached to an anchor is stored as its layout listener, so only
        // that badge's detach removes it.
        if (VViewUtils.getTag(anchor, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14) == badgeDrawable) {
            removeBadgeAnchorLayoutChangeListener(anchor);
        }
        // Clearing the gravity slot frees it for the next attach at that gravity.
        removeBadgeIdKey_OnAnchorView(badgeDrawable, anchor);
        // As on attach, the drawable's own custom parent decides whether a foreground or the
        // overlay is cleared.
        if (badgeDrawable.getCustomBadgeParent() != null) {
            badgeDrawable.getCustomBadgeParent().setForeground(null);
        } else {
            anchor.getOverlay().remove(badgeDrawable);
        }
        badgeDrawable.detachAnchorView();
        // Offsets are reset so a drawable reused elsewhere does not keep toolbar offsets.
        removeToolbarOffset(badgeDrawable);
    }

    /**
     * Returns the badge tagged for that gravity, or null when the slot is empty or holds another
     * type. Gravities not listed in getSaveBadgeIdKey share one fallback key, so they look up the
     * same slot.
     */
    public static VBadgeDrawable getBadgeOnAnchorView(int badgeGravity, @Nullable View anchor) {
        Object keyValue = VViewUtils.getTag(anchor, getSaveBadgeIdKey(badgeGravity));
        return (keyValue instanceof VBadgeDrawable) ? (VBadgeDrawable) keyValue : null;
    }

    /**
     * 设置添加动画
     *
     * @param anchor            需要添加的对应view
     * @param badgeDrawable     需要添加的徽标
     * @param animatorListenerAdapter 动画回调
     * @param animType          动画类型
     */
    private static void attachBadgeAnimation(View anchor, VBadgeDrawable badgeDrawable, AnimatorListenerAdapter animatorListenerAdapter, @VBadgeAnimType int animType) {
        // For a null badge or anchor nothing animates and no callback fires.
        if (badgeDrawable == null || anchor == null) {
            return;
        }
        // The animators live on the drawable, so a later attach or detach can find and cancel the
        // other one.
        ValueAnimator detachAnimator = badgeDrawable.getDetachAnimator();
        ValueAnimator attachAnimator = badgeDrawable.getAttachAnimator();
        if (attachAnimator == null) {
            attachAnimator = new ValueAnimator();
            badgeDrawable.setAttachAnimator(attachAnimator);
        }
        badgeDrawable.setScaleAnim(true);
        // 1: scale动画, 2: alpha动画, 其他: 无动画
        if (animType == 1) {
            // Type 1 takes 250 ms on the scale curve and type 2 takes 200 ms on the alpha curve.
            // Any other value still starts the animator, but with zero duration.
            attachAnimator.setDuration(ANIM_DURATION_SCALE);
            attachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM_SCALE);
        } else if (animType == 2) {
            attachAnimator.setDuration(ANIM_DURATION_ALPHA);
            attachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM_ALPHA);
        } else {
            // 不要动画时，时长置为0
            attachAnimator.setDuration(ANIM_DURATION_NULL);
            // 动画时长为0，这里的插值器不影响效果
            attachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM_ALPHA);
        }

        // Clearing first stops callbacks from earlier runs of this reused animator from piling up
        // or firing again.
        attachAnimator.removeAllUpdateListeners();
        attachAnimator.removeAllListeners();
        attachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both properties run from 0 to 1 on one timeline, but only one is applied: scale
                // for type 1, alpha otherwise. For example, with type 2 at 100 of 200 ms, the
                // alpha curve's value at fraction 0.5 becomes the alpha.
                float alphaProp = (float) animation.getAnimatedValue("alpha");
                float scaleProp = (float) animation.getAnimatedValue("scale");
                if (animType == 1) {
                    badgeDrawable.setScale(scaleProp);
                } else {
                    badgeDrawable.setAlpha(alphaProp);
                }
            }
        });
        attachAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start sets the other property to 1 and the animated one to 0, so a badge left
                // faded or shrunk by an earlier detach still shows.
                if (animType == 1) {
                    badgeDrawable.setAlpha(1f);
                    badgeDrawable.setScale(0f);
                } else {
                    badgeDrawable.setScale(1f);
                    badgeDrawable.setAlpha(0f);
                }
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(animation);
                }
            }
        });
        // Cancelling a running detach fires that detach's cancel callbacks; the wrapper from
        // detachBadgeDrawable answers a cancel by running detachBadgeDrawableFinal on this
        // drawable.
        if ((detachAnimator != null) && detachAnimator.isRunning()) {
            detachAnimator.cancel();
        }
        // Values are set on every call under the names the update listener reads. If a name were
        // absent, getAnimatedValue would return null and the float cast would throw.
        PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat("alpha", 0f, 1);
        PropertyValuesHolder scaleProperty = PropertyValuesHolder.ofFloat("scale", 0f, 1);
        attachAnimator.setValues(alphaProperty, scaleProperty);
        attachAnimator.start();
    }

    /**
     * 设置移除动画
     *
     * @param anchor        需要添加的对应view
     * @param badgeDrawable 需要添加的徽标
     * @param animType      动画类型
     * @param animatorListenerAdapter 动画回调
     */
    private static void detachBadgeAnimation(@Nullable View anchor, @Nullable VBadgeDrawable badgeDrawable, @VBadgeAnimType int animType, @Nullable AnimatorListenerAdapter animatorListenerAdapter) {
        // For a null badge or anchor nothing animates and no callback fires, so nothing is
        // removed.
        if (badgeDrawable == null || anchor == null) {
            return;
        }
        ValueAnimator detachAnimator = badgeDrawable.getDetachAnimator();
        ValueAnimator attachAnimator = badgeDrawable.getAttachAnimator();
        if (detachAnimator == null) {
            detachAnimator = new ValueAnimator();
            badgeDrawable.setDetachAnimator(detachAnimator);
        }
        badgeDrawable.setScaleAnim(true);
        // 1: scale动画, 2: alpha动画, 其他: 无动画
        if (animType == 1) {
            detachAnimator.setDuration(ANIM_DURATION_SCALE);
            detachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM_SCALE);
        } else if (animType == 2) {
            detachAnimator.setDuration(ANIM_DURATION_ALPHA);
            detachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM_ALPHA);
        } else {
            // 不要动画时，时长置为0
            detachAnimator.setDuration(ANIM_DURATION_NULL);
            // 动画时长为0，这里的插值器不影响效果
            detachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM_ALPHA);
        }

        // Clearing first stops callbacks left from earlier detaches on this reused animator from
        // firing.
        detachAnimator.removeAllUpdateListeners();
        detachAnimator.removeAllListeners();
        // 无动画时直接回调开始和结束
        if (animType == 0) {
            animatorListenerAdapter.onAnimationStart(detachAnimator);
            animatorListenerAdapter.onAnimationEnd(detachAnimator);
            return;
        }
        // Same split as on attach: scale for type 1, alpha otherwise, now running from 1 to 0.
        detachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaProp = (float) animation.getAnimatedValue("alpha");
                float scaleProp = (float) animation.getAnimatedValue("scale");
                if (animType == 1) {
                    badgeDrawable.setScale(scaleProp);
                } else {
                    badgeDrawable.setAlpha(alphaProp);
                }
            }
        });
        detachAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // These starting values last only until the first update replaces the animated
                // property with its value near 1.
                if (animType == 1) {
                    badgeDrawable.setAlpha(1f);
                    badgeDrawable.setScale(0f);
                } else {
                    badgeDrawable.setScale(1f);
                    badgeDrawable.setAlpha(0f);
                }
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animated property is put back to 1 before the wrapper removes the drawable,
                // so a drawable reused later starts fully visible.
                if (animType == 1) {
                    badgeDrawable.setScale(1f);
                } else {
                    badgeDrawable.setAlpha(1f);
                }
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(animation);
                }
            }
        });
        // Cancelling a running attach passes its cancel callback on to the caller's listener.
        if ((attachAnimator != null) && attachAnimator.isRunning()) {
            attachAnimator.cancel();
        }
        PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder scaleProperty = PropertyValuesHolder.ofFloat("scale", 1f, 0f);
        detachAnimator.setValues(alphaProperty, scaleProperty);
        detachAnimator.start();
    }


    /**
     * 设置toolbar偏移
     */
    public static void setToolbarOffset(@NonNull VBadgeDrawable badgeDrawable, Resources res) {
        // Gravity is read first because the vertical offset depends on it.
        int badgeGravity = badgeDrawable.getBadgeGravity();
        // 设置 BadgeDrawable 的向左偏移量
        badgeDrawable.setAdditionalHorizontalOffset(-res.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5));
        // 判断BadgeDrawable位置，对应设置向top偏移量
        if ((badgeGravity == 8388629) || badgeGravity == 8388627) {
            // 常态居中
            badgeDrawable.setVerticalOffset(0);
        } else {
            // 设置 BadgeDrawable 的向上偏移量
            badgeDrawable.setVerticalOffset(res.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5));
        }
    }

    /**
     * 移除toolbar偏移
     */
    private static void removeToolbarOffset(VBadgeDrawable badgeDrawable) {
        badgeDrawable.setHorizontalOffset(0);
        badgeDrawable.setVerticalOffset(0);
    }


    /**
     * 设置drawable显示bounds
     *
     * @param anchor    锚点view
     * @param parentView drawable的容器view
     */
    private static void setBadgeDrawableBounds(VBadgeDrawable drawable, View anchor, ViewGroup parentView) {
        // The rect is the anchor's drawing rect, in its own coordinates including scroll;
        // placement within it is left to updateBadgeCoordinates.
        Rect rect = new Rect();
        anchor.getDrawingRect(rect);
        drawable.setBounds(rect);
        drawable.updateBadgeCoordinates(anchor, parentView);
    }

    /**
     * 添加锚点view变化监听事件
     *
     * @param drawable 将要增加的drawable
     * @param anchor   需要添加的对应view
     * @param parentView drawable的容器view
     */
    private static void addBadgeAnchorObserveListener(VBadgeDrawable drawable, View anchor, ViewGroup parentView) {
        // The drawable itself is stored as the listener, so this check finds an earlier badge on
        // the anchor, and any later badge is attached without layout or focus listeners.
        Object anchorOb = VViewUtils.getTag(anchor, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14);
        if (anchorOb instanceof View.OnLayoutChangeListener) {
            return;
        }
        VViewUtils.setTag(anchor, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14, drawable);
        anchor.addOnLayoutChangeListener(drawable);
        anchor.getViewTreeObserver().addOnWindowFocusChangeListener(drawable);
    }


    /**
     * 移除锚点view变化监听事件
     */
    private static void removeBadgeAnchorLayoutChangeListener(View anchor) {
        // Removes whichever listener the tag holds and clears the tag; the focus listener is
        // removed separately in detachBadgeDrawableFinal.
        Object anchorOb = VViewUtils.getTag(anchor, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14);
        if (!(anchorOb instanceof View.OnLayoutChangeListener)) {
            return;
        }
        VViewUtils.setTag(anchor, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14, null);
        anchor.removeOnLayoutChangeListener((View.OnLayoutChangeListener) anchorOb);
    }

    /**
     * 把drawable添加到view上,方便获取
     */
    private static void saveBadgeIdKey_OnAnchorView(VBadgeDrawable badgeDrawable, View anchor) {
        // Overwrites the slot for this gravity; the attach path has already checked that it was
        // empty.
        int badgeIdKey = getSaveBadgeIdKey(badgeDrawable.getBadgeGravity());
        VViewUtils.setTag(anchor, badgeIdKey, badgeDrawable);
    }

    /**
     * 把drawable从view上移除
     */
    private static void removeBadgeIdKey_OnAnchorView(VBadgeDrawable drawable, View anchor) {
        // Clears the slot for the drawable's gravity, whatever badge it holds.
        int badgeIdKey = getSaveBadgeIdKey(drawable.getBadgeGravity());
        VViewUtils.setTag(anchor, badgeIdKey, null);
    }

    /**
     * 根据方向获取key
     *
     * @param badgeGravity 方向
     */
    private static int getSaveBadgeIdKey(int badgeGravity) {
        // Gravity is matched exactly. For example, Gravity.TOP | Gravity.END gives the top-end
        // key, while Gravity.TOP | Gravity.RIGHT or plain Gravity.CENTER fall to the default key,
        // which all such badges share.
        int keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14;
        switch (badgeGravity) {
            case Gravity.TOP | Gravity.END:
                keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14;
                break;
            case Gravity.TOP | Gravity.START:
                keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14;
                break;
            case Gravity.CENTER_VERTICAL | Gravity.END:
                keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14;
                break;
            case Gravity.CENTER_VERTICAL | Gravity.START:
                keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14;
                break;
            case Gravity.BOTTOM | Gravity.START:
                keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14;
                break;
            case Gravity.BOTTOM | Gravity.END:
                keyBadgeGravityId = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14;
                break;

            default:
                break;
        }
        return keyBadgeGravityId;
    }


}
