/*
 * A ConstraintLayout that can be used in RemoteViews and shows a placeholder panel whose button
 * text, description and tap action depend on an integer scene code. onFinishInflate looks up the
 * child views, rounds the button outline, labels the order text for accessibility and applies the
 * default scene. After that, callers pass a scene code and an optional CopilotWidgetState to
 * updateAuthorizeScenes. Each scene method installs a new click listener on the root view,
 * replacing the old one. That listener opens a target through CopilotUtils and then posts a report
 * event carrying the widget id and the scene code.
 */
package com.vivo.launchercopilot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torviria.core.utils.G2CornerUtil;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.datareport.VCodeEvent;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.TalkbackUtils;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;

@RemoteViews.RemoteView
public class VacancyLayout extends ConstraintLayout {
    /**
     * Matches none of the switch cases in updateAuthorizeScenes, so it falls to
     * updateAuthorizeLayout.
     */
    public static final int DEFAULT_STATE = -1;
    private static final String TAG = "VacancyLayout";
    private ImageView mJoviSphere;

    private AuthorizeOrderText mAuthorizeOrder;
    private TextView mWidgetName;
    private TextView mWidgetAuthorizeDes;
    private TextView mAuthorizeBtn;
    /**
     * The child with id vacancy_root_layout; each scene method puts its click listener here.
     */
    private VacancyLayout mVacancyRoot;
    private Context mContext;
    /**
     * Read by the click listeners when a tap happens, not when the listener is created, so
     * setWidgetId after updateAuthorizeScenes still reaches both the jump and the report.
     */
    private int mWidgetId;

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        Logit.d(TAG, "widgetId= " + mWidgetId);
        mWidgetId = widgetId;
    }

    public VacancyLayout(@NonNull Context context) {
        this(context, null);
    }

    public VacancyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VacancyLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other constructors delegate here with default style values of 0, so the context is
     * stored in every case.
     */
    public VacancyLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initViews();
    }

    private void initViews() {
        Logit.d(TAG, "init VacancyLayout");
    }


    @Override
    protected void onFinishInflate() {
        Logit.d(TAG, "onFinishInflate");
        super.onFinishInflate();
        // All view fields stay null until this runs, so updateAuthorizeScenes must not be called
        // before inflation finishes.
        mJoviSphere = findViewById(R.id.jovi_sphere);
        mWidgetName = findViewById(R.id.widget_name);
        mWidgetAuthorizeDes = findViewById(R.id.widget_authorize_des);
        mAuthorizeOrder = findViewById(R.id.widget_authorize_order);
        mAuthorizeBtn = findViewById(R.id.widget_authorize_btn);
        mVacancyRoot = findViewById(R.id.vacancy_root_layout);
        // The same radius resource is used for the button's rounded outline through G2CornerUtil.
        int radius = getResources().getDimensionPixelSize(R.dimen.abnormal_action_bg_radius);
        G2CornerUtil.setViewOutLineG2RoundRect(mAuthorizeBtn, radius);
        TalkbackUtils.setViewNodeInfoLabel(mAuthorizeOrder,
                getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);
        // With DEFAULT_STATE (-1) and a null state, the default branch hides the order text and
        // shows the widget_authorize_des description.
        updateAuthorizeScenes(DEFAULT_STATE, null);
    }

    /**
     * Sends the codes 100 and 102 to 105 to their own layouts. Any other value goes to
     * updateAuthorizeLayout; for example, 101 shows the authorize button text. Each branch sets
     * the button text, the description or order visibility, and the root listener.
     */
    public void updateAuthorizeScenes(int scenesType, CopilotWidgetState copilotWidgetState) {
        Logit.d(TAG, "scenesType= " + scenesType + "copilotWidgetState = " + copilotWidgetState);
        switch (scenesType) {
            case 102:
                updateLogoutLayout(scenesType, copilotWidgetState);
                break;
            case 103:
                updateLoginNotJoinLayout(scenesType);
                break;
            case 104:
                updateJoinedAndReviewingLayout(scenesType);
                break;
            case 100:
                updateCopilotSwitchLayout(scenesType);
                break;
            case 105:
                updateOpenServiceLayout(scenesType);
                break;
            default:
                updateAuthorizeLayout(scenesType, copilotWidgetState);
                break;
        }
    }

    /**
     * Code 100: the button reads open_action, the order text is hidden, and a tap jumps with no
     * order view.
     */
    private void updateCopilotSwitchLayout(int scenesType) {
        mAuthorizeBtn.setText(R.string.open_action);
        mVacancyRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotUtils.jumpToCopilotFromVacancy(mContext, null, mWidgetId);
                reportAbnormalState(scenesType);
            }
        });
        mAuthorizeOrder.setVisibility(GONE);
        mWidgetAuthorizeDes.setVisibility(VISIBLE);
        mWidgetAuthorizeDes.setText(R.string.widget_copilot_not_open_des);
    }

    /**
     * Default branch. Whether the order text or the description is shown depends on whether the
     * state has a display command.
     */
    private void updateAuthorizeLayout(int scenesType, CopilotWidgetState copilotWidgetState) {
        mAuthorizeBtn.setText(R.string.authorize_action);
        mVacancyRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order view is passed only when the state, its LauncherCopilotInfo and its
                // display command are all non-null. This is the same condition that makes the
                // order view visible below.
                CopilotUtils.jumpToCopilotFromVacancy(mContext,
                        copilotWidgetState != null && copilotWidgetState.getLauncherCopilotInfo()
                                != null
                                && copilotWidgetState.getLauncherCopilotInfo().getDisplayCommand()
                                != null
                                ? getAuthorizeOrderText()
                                : null, mWidgetId);
                reportAbnormalState(scenesType);
            }
        });
        // A null state, missing info or missing display command all give the description layout.
        if (copilotWidgetState == null || copilotWidgetState.getLauncherCopilotInfo() == null
                || copilotWidgetState.getLauncherCopilotInfo().getDisplayCommand() == null) {
            mAuthorizeOrder.setVisibility(GONE);
            mWidgetAuthorizeDes.setVisibility(VISIBLE);
            mWidgetAuthorizeDes.setText(R.string.widget_authorize_des);
        } else {
            mWidgetAuthorizeDes.setVisibility(GONE);
            mAuthorizeOrder.setVisibility(VISIBLE);
        }
    }

    /**
     * Code 102 follows the same logic as the authorize layout, but with the
     * no_login_and_join_action button text and the widget_join_des fallback text.
     */
    private void updateLogoutLayout(int scenesType, CopilotWidgetState copilotWidgetState) {
        mAuthorizeBtn.setText(R.string.no_login_and_join_action);
        mVacancyRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotUtils.jumpToCopilotFromVacancy(mContext,
                        copilotWidgetState != null && copilotWidgetState.getLauncherCopilotInfo()
                                != null
                                && copilotWidgetState.getLauncherCopilotInfo().getDisplayCommand()
                                != null
                                ? getAuthorizeOrderText()
                                : null, mWidgetId);
                reportAbnormalState(scenesType);
            }
        });
        if (copilotWidgetState == null || copilotWidgetState.getLauncherCopilotInfo() == null
                || copilotWidgetState.getLauncherCopilotInfo().getDisplayCommand() == null) {
            mAuthorizeOrder.setVisibility(GONE);
            mWidgetAuthorizeDes.setVisibility(VISIBLE);
            mWidgetAuthorizeDes.setText(R.string.widget_join_des);
        } else {
            mWidgetAuthorizeDes.setVisibility(GONE);
            mAuthorizeOrder.setVisibility(VISIBLE);
        }
    }

    /**
     * Code 103: the order text is always hidden, and a tap jumps with no order view.
     */
    private void updateLoginNotJoinLayout(int scenesType) {
        mAuthorizeBtn.setText(R.string.join_action);
        mVacancyRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotUtils.jumpToCopilotFromVacancy(mContext, null, mWidgetId);
                reportAbnormalState(scenesType);
            }
        });
        mAuthorizeOrder.setVisibility(GONE);
        mWidgetAuthorizeDes.setVisibility(VISIBLE);
        mWidgetAuthorizeDes.setText(R.string.widget_join_des);
    }

    /**
     * Code 104: the description shows the reviewing text, and a tap jumps with no order view.
     */
    private void updateJoinedAndReviewingLayout(int scenesType) {
        mAuthorizeBtn.setText(R.string.view_action);
        mVacancyRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotUtils.jumpToCopilotFromVacancy(mContext, null, mWidgetId);
                reportAbnormalState(scenesType);
            }
        });
        mAuthorizeOrder.setVisibility(GONE);
        mWidgetAuthorizeDes.setVisibility(VISIBLE);
        mWidgetAuthorizeDes.setText(R.string.widget_permission_reviewing_des);
    }

    /**
     * Code 105 is the only scene whose tap goes to jumpToAIESetting instead of
     * jumpToCopilotFromVacancy.
     */
    private void updateOpenServiceLayout(int scenesType) {
        mAuthorizeBtn.setText(R.string.open_action);
        mVacancyRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotUtils.jumpToAIESetting(mContext);
                reportAbnormalState(scenesType);
            }
        });
        mAuthorizeOrder.setVisibility(GONE);
        mWidgetAuthorizeDes.setVisibility(VISIBLE);
        // The description resource is chosen by the ROM check from CopilotUtils.
        mWidgetAuthorizeDes.setText(CopilotUtils.isAtLeastOSROM15() ? R.string.widget_open_service_des_os5_0 : R.string.widget_open_service_des);
    }

    /**
     * Runs after the jump on every tap. It posts one event with the current widget id, the package
     * name and the raw scene code as is_authorize, and sends empty request and unique ids.
     */
    private void reportAbnormalState(int scenesType) {
        VCodeEvent.create()
                .eventId("A809|10018")
                .param("comp_id", String.valueOf(getWidgetId()))
                .param("request_id", "")
                .param("unique_id", "")
                .param("requestPkg", mContext.getPackageName())
                .param("is_authorize", String.valueOf(scenesType))
                .singlePost();
    }

    /**
     * Returns null before onFinishInflate has run.
     */
    public AuthorizeOrderText getAuthorizeOrderText() {
        return mAuthorizeOrder;
    }
}
