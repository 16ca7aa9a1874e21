/*
 * Renders a launcher scene card that shows parcel counts in one of five layouts: delivering only,
 * pending pickup with a scan-code button, pending pickup without it, received only, or an
 * aggregate of all three. Inflation binds the child views, sizes the aggregate titles for the
 * current locale and, if simple colour mode is already active, applies its colours. onDataChanged
 * copies the three counts and the deeplinks from a ScenesExpressItemInfo, then updateExpressState
 * picks the layout, the tap URL and the accessibility text. Colour-mode changes are posted to the
 * view's queue, flip mIsOnSimpleMode and rerun the layout choice.
 */
package com.vivo.launchercopilot.ui.superx.basescene;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesExpressItemInfo;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.superx.DynamicCountView;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXScenesBaseTemplate;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.TalkbackUtils;

import java.util.Locale;

/**
 * Card view for the parcel scene. The four counts, two URLs and simple-mode flag below are shared
 * state: onDataChanged writes them, and both updateExpressState and the posted colour update read
 * them.
 */
@RemoteViews.RemoteView
public class SuperXScenesExpress extends SuperXScenesBaseTemplate implements ISimpleModeColorChange {

    private static final String TAG = "Copilot.SuperXScenesExpress";

    /**
     * Deeplink opened when the scan-code image is tapped. It is refreshed on every accepted data
     * change.
     */
    private String mScanCodeUrl = "";
    /**
     * URL handed to the base template through getSkipUrl. onDataChanged sets it first, and
     * updateExpressState may then replace it depending on which layout wins.
     */
    private String mExpressUrl = "";
    ImageView mImageBackground;

    ImageView mAggregationReceivedImg;
    ImageView mAggregationPendingImg;
    ImageView mAggregationDeliveringImg;

    /**
     * Parcels awaiting pickup, taken from getAgentSignCnt. A value of exactly 1 is what enables
     * the scan-code layout.
     */
    private int agentSignCount;
    private int deliveringCount;
    private int receivedCount;

    ViewGroup mSimpleModeAggregationReceiveLayout;
    ViewGroup mSimpleModeAggregationDeliverLayout;
    ViewGroup mSimpleModeAggregationPendingLayout;

    ViewGroup mDeliveringLayout;
    ViewGroup mPendingLayout;
    ImageView mScanCodeView;
    ViewGroup mScanCodeSimpleLayout;
    ImageView mScanCodeForeColorView;
    ImageView mScanCodeMainColorView;
    ImageView mScanCodeBackColorView;
    ViewGroup mReceivedLayout;
    ViewGroup mAggregationLayout;
    ViewGroup mAggregationDeliveringLayout;
    ViewGroup mAggregationPendingLayout;
    ViewGroup mAggregationReceivedLayout;
    DynamicCountView mAggregationDeliveringCount;
    DynamicCountView mAggregationPendingCount;
    DynamicCountView mAggregationReceivedCount;
    SimpleModeTextView mExpressPendingDetailView;
    SimpleModeTextView mExpressReceivedDetailView;
    SimpleModeTextView mExpressDeliveringDetailView;

    SimpleModeTextView mExpressDeliveringTitle;
    SimpleModeTextView mExpressPendingTitle;
    SimpleModeTextView mExpressReceiveTitle;

    SimpleModeTextView mAggregationExpressDeliveringTitle;
    SimpleModeTextView mAggregationExpressPendingTitle;
    SimpleModeTextView mAggregationExpressReceiveTitle;

    /**
     * True while the colour mode is 1 or 2. It selects the simple-mode variants of the scan code
     * and the aggregate icons.
     */
    private boolean mIsOnSimpleMode;
    /**
     * Last item accepted by onDataChanged. updateExpressState and getExpressUrl read deeplinks
     * from it, so they rely on data having arrived first.
     */
    ScenesExpressItemInfo mCurrentDisplayItemInfo;

    public SuperXScenesExpress(Context context) {
        super(context);
        init(context);
    }

    public SuperXScenesExpress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperXScenesExpress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuperXScenesExpress(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stores the context in the inherited mContext field, which every resource lookup in this
     * class goes through.
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Caches every child view once the layout is inflated, so the later status and colour methods
     * can toggle them without further lookups.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageBackground = findViewById(R.id.scenes_express_mezzanine_element_base);
        mAggregationReceivedImg = findViewById(R.id.aggregation_received_icon_img);
        mAggregationPendingImg = findViewById(R.id.aggregation_pending_icon_img);
        mAggregationDeliveringImg = findViewById(R.id.aggregation_delivering_icon_img);
        mSimpleModeAggregationDeliverLayout = findViewById(R.id.simple_mode_aggregation_delivering_icon_layout);
        mSimpleModeAggregationReceiveLayout = findViewById(R.id.simple_mode_aggregation_received_icon_layout);
        mSimpleModeAggregationPendingLayout = findViewById(R.id.simple_mode_aggregation_pending_icon_layout);

        mDeliveringLayout = findViewById(R.id.scenes_express_status_delivering);
        mPendingLayout = findViewById(R.id.scenes_express_status_pending);
        mScanCodeView = findViewById(R.id.scenes_express_status_pending_scancode);
        mScanCodeSimpleLayout = findViewById(R.id.scenes_express_status_pending_scancode_simple_mode);
        mScanCodeForeColorView = findViewById(R.id.scenes_express_status_pending_scancode_fore_color);
        mReceivedLayout = findViewById(R.id.scenes_express_status_received);
        mAggregationLayout = findViewById(R.id.scenes_express_status_aggregation);
        mAggregationDeliveringLayout = findViewById(R.id.scenes_express_status_aggregation_delivering);
        mAggregationPendingLayout = findViewById(R.id.scenes_express_status_aggregation_pending);
        mAggregationReceivedLayout = findViewById(R.id.scenes_express_status_aggregation_received);
        mAggregationDeliveringCount = findViewById(R.id.aggregation_delivering_icon_count);
        mAggregationPendingCount = findViewById(R.id.aggregation_pending_icon_count);
        mAggregationReceivedCount = findViewById(R.id.aggregation_received_icon_count);
        mExpressPendingDetailView = findViewById(R.id.scenes_express_status_pending_detail);
        mExpressReceivedDetailView = findViewById(R.id.scenes_express_status_received_detail);
        mExpressDeliveringDetailView = findViewById(R.id.scenes_express_status_delivering_detail);

        mExpressDeliveringTitle = findViewById(R.id.scenes_express_status_delivering_title);
        mExpressPendingTitle = findViewById(R.id.scenes_express_status_pending_title);
        mExpressReceiveTitle = findViewById(R.id.scenes_express_status_received_title);

        mAggregationExpressDeliveringTitle = findViewById(R.id.aggregation_delivering_title);
        mAggregationExpressPendingTitle = findViewById(R.id.aggregation_pending_title);
        mAggregationExpressReceiveTitle = findViewById(R.id.aggregation_received_title);

        // Aggregation titles use a different font size for non-Chinese locales
        Resources resources = mContext.getResources();
        // The test passes for any locale whose language code matches Chinese, including the China
        // and Chinese constants. Every other language gets the no_chinese dimension, applied in
        // pixels because getDimension already returns pixels.
        Locale language = Locale.getDefault();
        float chineseSize = resources.getDimension(R.dimen.superx_widget_scenes_express_detail_font_size);
        float noChineseSize = resources.getDimension(R.dimen.superx_widget_scenes_express_detail_font_size_no_chinese);
        if (language.equals(Locale.CHINA) || language.equals(Locale.CHINESE) ||
                language.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            mAggregationExpressDeliveringTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseSize);
            mAggregationExpressPendingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseSize);
            mAggregationExpressReceiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseSize);
        } else {
            mAggregationExpressDeliveringTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, noChineseSize);
            mAggregationExpressPendingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, noChineseSize);
            mAggregationExpressReceiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, noChineseSize);
        }

        // Only the scan-code image gets this listener, and onClick routes its id to the scan
        // deeplink.
        mScanCodeView.setOnClickListener(this);
        // Colours are applied here only when the shared manager reports simple change mode.
        // Otherwise mIsOnSimpleMode stays false and the normal icons are used.
        ColorValueParameter colorParams = SimpleColorManager.getInstance().getColorValueParameter();
        if (colorParams != null && colorParams.isSimpleChangeMode()) {
            final int mode = colorParams.getMode();
            mIsOnSimpleMode = (mode == 1 || mode == 2);
            Logit.d(TAG, "mIsOnSimpleMode " + mIsOnSimpleMode);
            onIconColorChanged(mode,
                    colorParams.getBackColor(),
                    colorParams.getForeColor(),
                    colorParams.getMainColor(),
                    colorParams.isBackColorBright(),
                    colorParams.isMonoStyle());
        }
        // Flag from the base template marking that the child views are now bound.
        isFinishInflate = true;

        mScanCodeView.setContentDescription(mContext.getResources().
                getString(R.string.talkback_for_superx_scene_express_scan));

        // Gives the whole card accessibility labels built from the activate and long-click
        // strings.
        TalkbackUtils.setViewNodeInfoLabel(this, getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);
    }

    /**
     * Accepts only ScenesExpressItemInfo. A null item or any other type is logged and leaves the
     * current display and URLs untouched.
     */
    @Override
    public void onDataChanged(BaseScenesItemInfo baseScenesItemInfo) {
        if (null == baseScenesItemInfo) {
            Logit.i(TAG, "baseScenesItemInfo == null!");
            return;
        }

        if (baseScenesItemInfo instanceof ScenesExpressItemInfo) {
            mCurrentDisplayItemInfo = (ScenesExpressItemInfo) baseScenesItemInfo;
            ScenesExpressItemInfo mItemInfo = (ScenesExpressItemInfo) baseScenesItemInfo;

            // The three counts are stored in fields rather than locals because
            // updateSimpleModeColor reuses them later, from a posted runnable.
            deliveringCount = mItemInfo.getDeliveringCnt();
            agentSignCount = mItemInfo.getAgentSignCnt();
            receivedCount = mItemInfo.getSignCnt();

            Logit.d(TAG, "ScenesExpressItemInfo onDataChanged deliveringCount=" +
            deliveringCount + ",agentSignCount=" +
            agentSignCount + ",receivedCount= " +
            receivedCount);

            // Each detail line formats its count with %d under the default locale, so digits
            // follow the device's numbering system before being placed in the quantity string.
            String deliveringDetail = mContext.getResources().getString(R.string.express_quantity_with_formula, "" + String.format(Locale.getDefault(),  "%d" , deliveringCount));
            String pendingDetail = mContext.getResources().getString(R.string.express_quantity_with_formula, "" + String.format(Locale.getDefault(),  "%d" , agentSignCount));
            String receivedDetail = mContext.getResources().getString(R.string.express_quantity_with_formula, "" + String.format(Locale.getDefault(),  "%d" , receivedCount));

            mExpressReceivedDetailView.setText(receivedDetail);
            mExpressDeliveringDetailView.setText(deliveringDetail);
            mExpressPendingDetailView.setText(pendingDetail);

            // The detail deeplink is tried first and the all-parcels deeplink is the fallback when
            // it is empty. updateExpressState can still overwrite this, except in the scan-code
            // layout, which keeps it.
            mScanCodeUrl = mCurrentDisplayItemInfo.getScanDeeplink();
            mExpressUrl = mCurrentDisplayItemInfo.getDetailDeeplink();
            if (TextUtils.isEmpty(mExpressUrl)) {
                mExpressUrl = mCurrentDisplayItemInfo.getAllExpressDeeplink();
                Logit.d(TAG,"init mExpressUrl  "+mExpressUrl);
            }

            // Layout, URL and talkback all follow from the counts just stored.
            updateExpressState();
        } else {
            Logit.w(TAG, "onDataChange,illegal data type!");
        }
    }

    /**
     * Chooses exactly one layout from the three counts. For example, (0,1,0) with a scan URL gives
     * the scan-code pending view; (0,1,0) without one gives the plain pending view; (2,0,0) gives
     * delivering; (1,1,0) or (0,0,0) gives the aggregate view.
     */
    private void updateExpressState() {
        // The scan-code layout needs exactly one pending parcel, nothing else and a non-empty scan
        // URL. If the URL is empty, control falls through to the plain pending branch below.
        if (deliveringCount <= 0 && agentSignCount == 1 && receivedCount <= 0) {
            if (!TextUtils.isEmpty(mScanCodeUrl)) {
                setToPendingStatusScanCode();
                setTalkbackContentForPending(agentSignCount);
                return;
            }
        }
        // Each single-status branch needs its own count to be positive and the other two to be
        // zero or less. Any mixture, and also all zeros, ends in the aggregate branch.
        if (deliveringCount > 0 && agentSignCount <= 0 && receivedCount <= 0) {
            getExpressUrl(deliveringCount);
            setToDeliveringStatus();
            setTalkbackContentForDelivering(deliveringCount);
            return;
        } else if (deliveringCount <= 0 && agentSignCount > 0 && receivedCount <= 0) {
            getExpressUrl(agentSignCount);

            setToPendingStatusNormal();
            setTalkbackContentForPending(agentSignCount);
            return;
        } else if (deliveringCount <= 0 && agentSignCount <= 0 && receivedCount > 0) {
            getExpressUrl(receivedCount);

            setToReceivedStatus();
            setTalkbackContentForReceived(receivedCount);
            return;
        } else {
            // The aggregate view always links to the full parcel list, whatever the detail
            // deeplink holds.
            mExpressUrl = mCurrentDisplayItemInfo.getAllExpressDeeplink();
            setToAggregationStatus(deliveringCount, agentSignCount, receivedCount);
            setTalkbackContent(deliveringCount, agentSignCount, receivedCount);
        }
    }

    /**
     * Sets mExpressUrl rather than returning it. A count of 1 selects the detail deeplink as it
     * is, with no empty-string fallback here; any other count selects the all-parcels deeplink.
     */
    public void getExpressUrl(int number) {
        if (number == 1) {
            mExpressUrl = mCurrentDisplayItemInfo.getDetailDeeplink();
        } else {
            mExpressUrl = mCurrentDisplayItemInfo.getAllExpressDeeplink();
        }
    }

    /**
     * Shows only the pending section and hides the background art. In simple mode the tinted
     * scan-code group replaces the plain scan image.
     */
    private void setToPendingStatusScanCode() {
        mReceivedLayout.setVisibility(View.GONE);
        mPendingLayout.setVisibility(View.VISIBLE);
        mDeliveringLayout.setVisibility(View.GONE);
        mAggregationLayout.setVisibility(View.GONE);

        mImageBackground.setVisibility(View.GONE);

        if (!mIsOnSimpleMode) {
            mScanCodeView.setVisibility(View.VISIBLE);
            mImageBackground.setVisibility(View.GONE);
        } else {
            mScanCodeSimpleLayout.setVisibility(View.VISIBLE);
            mScanCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Plain pending view: both scan-code variants are hidden and the box artwork is shown instead.
     */
    private void setToPendingStatusNormal() {
        mReceivedLayout.setVisibility(View.GONE);
        mPendingLayout.setVisibility(View.VISIBLE);
        mDeliveringLayout.setVisibility(View.GONE);
        mAggregationLayout.setVisibility(View.GONE);


        mScanCodeView.setVisibility(View.GONE);
        mScanCodeSimpleLayout.setVisibility(View.GONE);


        mImageBackground.setVisibility(View.VISIBLE);
        mImageBackground.setImageResource(R.drawable.superx_scenes_express_box);
    }

    /**
     * Delivering view: only the delivering section is visible, with the delivery artwork behind
     * it.
     */
    private void setToDeliveringStatus() {
        mReceivedLayout.setVisibility(View.GONE);
        mPendingLayout.setVisibility(View.GONE);
        mDeliveringLayout.setVisibility(View.VISIBLE);
        mAggregationLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.VISIBLE);
        mImageBackground.setImageResource(R.drawable.superx_scenes_express_delivery);
    }

    /**
     * Received view reuses the same box artwork as plain pending and shows only the received
     * section.
     */
    private void setToReceivedStatus() {
        mReceivedLayout.setVisibility(View.VISIBLE);
        mPendingLayout.setVisibility(View.GONE);
        mDeliveringLayout.setVisibility(View.GONE);
        mAggregationLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.VISIBLE);
        mImageBackground.setImageResource(R.drawable.superx_scenes_express_box);
    }

    /**
     * Shows a section for each positive count and sets badge numbers and spacing. index counts the
     * visible sections; it is 2 or 3 for mixed counts, or 0 when every count is zero or less.
     */
    private void setToAggregationStatus(int deliveringCount, int pendingContent, int receivedCount) {
        mReceivedLayout.setVisibility(View.GONE);
        mPendingLayout.setVisibility(View.GONE);
        mDeliveringLayout.setVisibility(View.GONE);
        mAggregationLayout.setVisibility(View.VISIBLE);

        Logit.d(TAG,"setToAggregationStatus: = deliveringCount"+deliveringCount +";pendingContent"+pendingContent
                +";receivedCount"+receivedCount);

        // Badge colour comes from a resource in normal mode. In simple mode it is replaced by the
        // theme icon fore colour.
        int backgroundColor = getResources().getColor(R.color.superx_scenes_express_count_background_color, null);

        // Only the icon family for the current mode is made visible here. updateSimpleModeColor is
        // what hides the other family.
        if (!mIsOnSimpleMode) {
            mAggregationDeliveringImg.setVisibility(View.VISIBLE);
            mAggregationPendingImg.setVisibility(View.VISIBLE);
            mAggregationReceivedImg.setVisibility(View.VISIBLE);
        } else {
            mSimpleModeAggregationPendingLayout.setVisibility(View.VISIBLE);
            mSimpleModeAggregationDeliverLayout.setVisibility(View.VISIBLE);
            mSimpleModeAggregationReceiveLayout.setVisibility(View.VISIBLE);
            backgroundColor = ThemeIconManager.getInstance().getIconForeColor();
        }

        int index = 0;

        if (deliveringCount <= 0) {
            mAggregationDeliveringLayout.setVisibility(View.GONE);
        } else {
            mAggregationDeliveringLayout.setVisibility(View.VISIBLE);
            index++;
        }

        if (pendingContent <= 0) {
            mAggregationPendingLayout.setVisibility(View.GONE);
        } else {
            mAggregationPendingLayout.setVisibility(View.VISIBLE);
            index++;
        }

        if (receivedCount <= 0) {
            mAggregationReceivedLayout.setVisibility(View.GONE);
        } else {
            mAggregationReceivedLayout.setVisibility(View.VISIBLE);
            index++;
        }

        // With all three sections shown, pending and received get the left padding from the
        // num_two dimension, and the delivering section's padding is left as is.
        if (index > 2) {
            float pendingMarginLeft = mContext.getResources().getDimension(R.dimen.scenes_express_status_aggregation_margin_left_and_right_aggregation_num_two);
            mAggregationPendingLayout.setPadding((int) pendingMarginLeft , 0, 0, 0);
            mAggregationReceivedLayout.setPadding((int) pendingMarginLeft , 0, 0, 0);
        } else {
            // With two sections, all three get symmetric padding and the second visible one then
            // gets the wider left margin. For example, delivering 2, pending 0, received 3 puts
            // the margin on received.
            float pendingMarginLeft = mContext.getResources().getDimension(R.dimen.scenes_express_status_aggregation_margin_left_and_right_aggregation_num_three);
            float padding = mContext.getResources().getDimension(R.dimen.scenes_express_status_aggregation_padding_left_and_right_aggregation_num_two);
            mAggregationDeliveringLayout.setPadding((int) padding , 0, (int) padding, 0);
            mAggregationPendingLayout.setPadding((int) padding , 0, (int) padding, 0);
            mAggregationReceivedLayout.setPadding((int) padding , 0, (int) padding, 0);

            if (deliveringCount > 0 && pendingContent > 0) {
                mAggregationPendingLayout.setPadding((int) pendingMarginLeft , 0, (int) padding, 0);
            } else if (deliveringCount > 0 && receivedCount > 0) {
                mAggregationReceivedLayout.setPadding((int) pendingMarginLeft , 0, (int) padding, 0);
            } else if (pendingContent > 0 && receivedCount > 0) {
                mAggregationReceivedLayout.setPadding((int) pendingMarginLeft , 0, (int) padding, 0);
            }
        }

        // Every badge is updated, hidden sections included, each with its own count and the colour
        // chosen above.
        mAggregationDeliveringCount.updateCount(deliveringCount, true, backgroundColor);
        mAggregationPendingCount.updateCount(pendingContent, true, backgroundColor);
        mAggregationReceivedCount.updateCount(receivedCount, true, backgroundColor);

        // The aggregate view draws no background artwork.
        mImageBackground.setVisibility(View.GONE);
    }

    /**
     * Taps on the scan-code image open the scan deeplink; every other view is left to the base
     * template.
     */
    @Override
    public void onClick(View view) {
        Logit.d(TAG, "onClick view = " + view);
        int viewId = view.getId();
        if (viewId == R.id.scenes_express_status_pending_scancode) {
            // Read through the getter so subclasses can supply a different scan URL.
            final String scanCodeUrl = getScanCodeUrl();
            skipToScene(mContext, scanCodeUrl);
        } else {
            super.onClick(view);
        }
    }

    protected String getScanCodeUrl() {
        return this.mScanCodeUrl;
    }

    /**
     * Returns whichever of the detail or all-parcels deeplink onDataChanged and updateExpressState
     * last chose.
     */
    @Override
    protected String getSkipUrl() {
        return mExpressUrl;
    }

    /**
     * Called by the colour source and once from onFinishInflate. All the work is deferred to
     * updateSimpleModeColor.
     */
    @Override
    public void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
            boolean isBackColorBright, boolean isMonoStyle) {
        updateSimpleModeColor(mode, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
    }

    /**
     * Runs through post, so the views change on the view's queue after the current work finishes,
     * even when the call comes from another thread.
     */
    private void updateSimpleModeColor(int mode, int backColor, int foreColor, int mainColor,
            boolean isBackColorBright, boolean isMonoStyle) {
        // Modes 1 and 2 switch to simple mode and every other mode switches back. Each branch
        // swaps the icon families, reruns updateExpressState, then recolours the badges.
        post(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case 1:
                    case 2:
                        mIsOnSimpleMode = true;

                        // The scan-code swap happens only when the scan-code variant is currently
                        // on screen, so the plain pending layout is left alone.
                        if (mPendingLayout.getVisibility() == View.VISIBLE && mScanCodeView.getVisibility() == View.VISIBLE) {
                            mScanCodeSimpleLayout.setVisibility(View.VISIBLE);
                            mScanCodeView.setVisibility(View.GONE);
                        }
                        mSimpleModeAggregationReceiveLayout.setVisibility(View.VISIBLE);
                        mSimpleModeAggregationDeliverLayout.setVisibility(View.VISIBLE);
                        mSimpleModeAggregationPendingLayout.setVisibility(View.VISIBLE);

                        mAggregationReceivedImg.setVisibility(View.GONE);
                        mAggregationPendingImg.setVisibility(View.GONE);
                        mAggregationDeliveringImg.setVisibility(View.GONE);

                        // Rerunning the layout choice lets the status methods read the new
                        // mIsOnSimpleMode and pick the matching scan-code variant.
                        updateExpressState();

                        // Badge updates come after updateExpressState, so the foreColor passed in
                        // replaces the theme colour set by setToAggregationStatus.
                        mScanCodeForeColorView.setColorFilter(foreColor);
                        mAggregationDeliveringCount.updateCount(deliveringCount, false, foreColor);
                        mAggregationPendingCount.updateCount(agentSignCount, false, foreColor);
                        mAggregationReceivedCount.updateCount(receivedCount, false, foreColor);

                        break;

                    default:
                        mIsOnSimpleMode = false;

                        // Reverse swap: the normal scan image returns only if the simple scan-code
                        // group was showing in the pending layout.
                        if (mPendingLayout.getVisibility() == View.VISIBLE && mScanCodeSimpleLayout.getVisibility() == View.VISIBLE) {
                            mScanCodeSimpleLayout.setVisibility(View.GONE);
                            mScanCodeView.setVisibility(View.VISIBLE);
                        }

                        mAggregationReceivedImg.setVisibility(View.VISIBLE);
                        mAggregationPendingImg.setVisibility(View.VISIBLE);
                        mAggregationDeliveringImg.setVisibility(View.VISIBLE);

                        mSimpleModeAggregationReceiveLayout.setVisibility(View.GONE);
                        mSimpleModeAggregationDeliverLayout.setVisibility(View.GONE);
                        mSimpleModeAggregationPendingLayout.setVisibility(View.GONE);

                        // Lays the view out again in normal mode before the badges are reset to
                        // the resource colour.
                        updateExpressState();

                        // The badges return to the resource background colour used when simple
                        // mode is off.
                        mAggregationDeliveringCount.updateCount(deliveringCount, false, getResources().getColor(R.color.superx_scenes_express_count_background_color, null));
                        mAggregationPendingCount.updateCount(agentSignCount, false, getResources().getColor(R.color.superx_scenes_express_count_background_color, null));
                        mAggregationReceivedCount.updateCount(receivedCount, false, getResources().getColor(R.color.superx_scenes_express_count_background_color, null));

                        break;
                }
            }
        });
    }

    /**
     * The three single-status helpers differ only in which string resource they pass to the shared
     * formatter.
     */
    private void setTalkbackContentForPending(int pendingcount) {
        setTalkbackContent(R.string.talkback_for_scene_express_total_pending, pendingcount);
    }

    private void setTalkbackContentForDelivering(int deliveringcount) {
        setTalkbackContent(R.string.talkback_for_scene_express_total_delivering, deliveringcount);
    }

    private void setTalkbackContentForReceived(int receivecount) {
        setTalkbackContent(R.string.talkback_for_scene_express_total_received, receivecount);
    }

    /**
     * Builds the card description as the status string filled with the count, then a comma and the
     * atomic_notification string.
     */
    private void setTalkbackContent(int talkbackId, int sum) {
        String content = mContext.getResources().getString(talkbackId, String.valueOf(sum)) + "," +  mContext.getResources().getString(R.string.atomic_notification);
        Logit.d(TAG, "Talkback: " + content);
        setContentDescription(content);
    }

    /**
     * Aggregate description. It starts from the total, so counts (2,1,0) give a sum of 3, followed
     * by a delivering clause with 2 and a pending clause with 1.
     */
    private void setTalkbackContent(int deliveringcount, int pendingcount, int receivecount) {
        int sum = deliveringcount + pendingcount + receivecount;
        String talkbackContent = mContext.getResources().getString(
                R.string.talkback_for_superx_scene_express_more,
                String.valueOf(sum));

        // Clauses are added only for positive counts, always in the order delivering, pending,
        // received.
        if (deliveringcount > 0) {
            talkbackContent += "," + mContext.getResources().getString(
                    R.string.talkback_for_superx_scene_express_more_delivering,
                    String.valueOf(deliveringcount));
        }

        if (pendingcount > 0) {
            talkbackContent += "," + mContext.getResources().getString(
                    R.string.talkback_for_superx_scene_express_more_pending,
                    String.valueOf(pendingcount));
        }

        if (receivecount > 0) {
            talkbackContent += "," + mContext.getResources().getString(
                    R.string.talkback_for_superx_scene_express_more_received,
                    String.valueOf(receivecount));
        }

        // Every description ends with the same notification suffix as the single-status ones.
        talkbackContent += "," + mContext.getResources().getString(R.string.atomic_notification);
        setContentDescription(talkbackContent);
    }
}
