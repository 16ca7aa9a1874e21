/*
 * Hosts a single scene card inside a widget and builds the fade animations used when the card
 * appears, disappears or changes content. updateSceneData pulls the card item from the widget
 * state. updateSuperXScenes then inflates the layout matching the item's class, replaces the
 * current child with it and pushes the data in. The template reference is kept between calls, so
 * getChangeAnim can snapshot the old card before the swap and cross-fade that snapshot against the
 * new content. None of the animation getters starts its animator; the caller runs it.
 */
package com.vivo.launchercopilot.ui.superx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesExpressItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFilmItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFlightItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesMeetingItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTaxiItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTrainItemInfo;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesExpress;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesFilm;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesFlight;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesMeeting;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesTaxi;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesTrain;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;

import java.util.ArrayList;
import java.util.List;

@RemoteViews.RemoteView
public class SuperXRootView extends FrameLayout {
    private static final String TAG = "Copilot.SuperXRootView";

    public static final String BUSINESS_KEY_EXPRESS = "EXPRESS";
    public static final String BUSINESS_KEY_TAXI = "TAXI";
    public static final String BUSINESS_KEY_FILM = "FILM";
    public static final String BUSINESS_KEY_TRAIN = "TRAIN";
    public static final String BUSINESS_KEY_FLIGHT = "FLIGHT";
    public static final String BUSINESS_KEY_MEETING = "MEETING";

    /**
     * Shared ease curve for every fade built in this class.
     */
    private PathInterpolator mAlphaInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);


    private Context mContext;
    private SuperXScenesBaseTemplate mSuperXScenesBaseTemplate;

    public SuperXRootView(Context context) {
        super(context);
        mContext = context;
    }

    public SuperXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SuperXRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Inflating with attachToRoot false returns the template itself, which is added below with
     * full-size params. An item of none of the six classes, including null, inflates nothing and
     * leaves the previous template, which is then re-attached and handed that item.
     */
    public void updateSuperXScenes(BaseScenesItemInfo baseScenesItemInfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (baseScenesItemInfo instanceof ScenesExpressItemInfo) {
            // 设置样式
            mSuperXScenesBaseTemplate = (SuperXScenesExpress) inflater
                    .inflate(R.layout.superx_widget_scenes_layout_express_global_theme, this, false);
        } else if (baseScenesItemInfo instanceof ScenesTrainItemInfo) {
            // 设置样式
            mSuperXScenesBaseTemplate = (SuperXScenesTrain) inflater
                    .inflate(R.layout.superx_widget_scenes_layout_train_global_theme, this, false);
        } else if (baseScenesItemInfo instanceof ScenesFilmItemInfo) {
            // 设置样式
            mSuperXScenesBaseTemplate = (SuperXScenesFilm) inflater
                    .inflate(R.layout.superx_widget_scenes_layout_film_global_theme, this, false);
        } else if (baseScenesItemInfo instanceof ScenesFlightItemInfo) {
            // 设置样式
            mSuperXScenesBaseTemplate = (SuperXScenesFlight) inflater
                    .inflate(R.layout.superx_widget_scenes_layout_flight_global_theme, this, false);
        } else if (baseScenesItemInfo instanceof ScenesMeetingItemInfo) {
            // 设置样式
            mSuperXScenesBaseTemplate = (SuperXScenesMeeting) inflater
                    .inflate(R.layout.superx_widget_scenes_layout_meeting_global_theme, this, false);
        } else if (baseScenesItemInfo instanceof ScenesTaxiItemInfo) {
            // 设置样式
            mSuperXScenesBaseTemplate = (SuperXScenesTaxi) inflater
                    .inflate(R.layout.superx_widget_scenes_layout_taxi_global_theme, this, false);
        }
        // Removing all children first keeps exactly one scene card in the root, and detaches a
        // re-used template so it can be added again.
        if (mSuperXScenesBaseTemplate != null) {
            //设置布局
            this.removeAllViews();
            this.addView(mSuperXScenesBaseTemplate, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            //设置数据
            mSuperXScenesBaseTemplate.onDataChanged(baseScenesItemInfo);
        }
    }

    /**
     * Requires a non-null state; with no copilot info nothing changes. The widget ID is set after
     * the swap so it lands on the newly inflated template, whose onClick reports it.
     */
    public void updateSceneData(final CopilotWidgetState copilotWidgetState) {
        LauncherCopilotInfo launcherCopilotInfo = copilotWidgetState.getLauncherCopilotInfo();
        if (launcherCopilotInfo != null) {
            updateSuperXScenes(launcherCopilotInfo.getCardDetailInfo());
            if (mSuperXScenesBaseTemplate != null) {
                mSuperXScenesBaseTemplate.setWidgetID(launcherCopilotInfo.getWidgetId());
            }
        }
    }

    /**
     * 只处理出现动画
     * alpha:0-1.0
     */
    public Animator getOnlyInAnim(CopilotWidgetState copilotWidgetState) {
        //根据内容变化，设置元素内容赋值
        updateSceneData(copilotWidgetState);
        //设置透明度0
        this.setAlpha(0);

        // The root's alpha was zeroed above, so the new content stays hidden until the caller
        // starts this 300 ms fade-in.
        ObjectAnimator alphaAnimator = new ObjectAnimator();
        alphaAnimator.setPropertyName("alpha");
        alphaAnimator.setFloatValues(0f, 1f);

        alphaAnimator.setDuration(300);
        alphaAnimator.setTarget(this);
        alphaAnimator.setInterpolator(mAlphaInterpolator);
        return alphaAnimator;
    }

    /**
     * Fades the whole root from 1 to 0 over 300 ms without touching its content or data.
     */
    public Animator getOnlyOutAnim() {
        ObjectAnimator alphaAnimator = new ObjectAnimator();
        alphaAnimator.setPropertyName("alpha");
        alphaAnimator.setFloatValues(1f, 0f);

        alphaAnimator.setDuration(300);
        alphaAnimator.setTarget(this);
        alphaAnimator.setInterpolator(mAlphaInterpolator);
        return alphaAnimator;
    }

    /**
     * 旧内容截图 alpha:1.0-0，新内容 alpha:0-1.0
     */
    public Animator getChangeAnim(CopilotWidgetState copilotWidgetState) {
        // The snapshot must be taken before updateSceneData replaces the template. It stays null
        // when there is no template yet or its content has zero width or height.
        Bitmap sceneBitmapTemp = null;
        if (mSuperXScenesBaseTemplate != null) {
            //得到原来的场景截图，并显示出来
            sceneBitmapTemp = mSuperXScenesBaseTemplate.getSceneBitmap();
        }
        //根据内容变化，设置元素内容赋值
        updateSceneData(copilotWidgetState);
        // Returns null when no template exists even after the update, e.g. the first item matched
        // no scene class.
        if (mSuperXScenesBaseTemplate == null) {
            Logit.e(TAG, "mSuperXScenesBaseTemplate == null");
            return null;
        }

        //完成数据依赖的布局+完成宽高的计算
        final ImageView newSceneBak = mSuperXScenesBaseTemplate.getPreviewBakIv();
        final View newSceneContent = mSuperXScenesBaseTemplate.getScenesContentView();

        List<Animator> animators = new ArrayList<>();
        ObjectAnimator animatorOld = null;
        // The old card's pixels go into the new template's backup image, so they sit over the new
        // content while the two fade.
        if (newSceneBak != null) {
            newSceneBak.setImageBitmap(sceneBitmapTemp);
            //显示旧内容截图，1-0
            animatorOld = new ObjectAnimator();
            animatorOld.setPropertyName("alpha");
            animatorOld.setFloatValues(1f, 0f);
            animatorOld.setDuration(300);
            animatorOld.setTarget(newSceneBak);
            animatorOld.setInterpolator(mAlphaInterpolator);
        }

        ObjectAnimator animatorNew = null;
        if (newSceneContent != null) {
            //显示新的布局 0-1。
            animatorNew = new ObjectAnimator();
            animatorNew.setPropertyName("alpha");
            animatorNew.setFloatValues(0f, 1f);
            // New content fades over 1000 ms against 300 ms for the snapshot, so the set runs 1000
            // ms and the old image is gone well before the new card is fully opaque.
            animatorNew.setDuration(1000);
            animatorNew.setTarget(newSceneContent);
            animatorNew.setInterpolator(mAlphaInterpolator);
        }
        if (animatorOld != null) {
            animators.add(animatorOld);
        } else {
            Logit.e(TAG, "animatorOld == null");
        }
        if (animatorNew != null) {
            animators.add(animatorNew);
        } else {
            Logit.e(TAG, "animatorNew == null");
        }
        // If only one view was found, the set animates just that one; null comes back only when
        // neither exists.
        if (!animators.isEmpty()) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (newSceneBak != null) {
                        // Applying the start alphas when the set starts makes the first frame
                        // match the animators' from-values, whatever alpha the views had before.
                        newSceneBak.setAlpha(1f);
                    }
                    if (newSceneContent != null) {
                        newSceneContent.setAlpha(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (newSceneBak != null) {
                        // Clearing the image when the set ends drops the view's reference to the
                        // snapshot bitmap.
                        newSceneBak.setImageBitmap(null);
                    }
                }
            });
            return animatorSet;
        }
        return null;
    }
}
