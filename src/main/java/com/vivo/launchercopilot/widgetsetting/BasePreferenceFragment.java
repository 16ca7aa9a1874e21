/*
 * A base preference fragment that, when hosted by BasePreferenceActivity, shares that activity's
 * toolbar and ties the preference list to it. Subclasses return a nonzero id from
 * getLayoutResource; onCreateView then inflates the common setting layout and takes its toolbar
 * from it. onActivityCreated later replaces that toolbar with the activity's own when the host is
 * a BasePreferenceActivity. After that, the list shows the title divider only once it is scrolled
 * past the first item, and tapping the title scrolls back to the top. The screen density recorded
 * on attach is restored on detach if it changed in the meantime.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.common.animation.HoldingLayout;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.utils.CopilotUtils;

import java.util.Map;

public class BasePreferenceFragment extends PreferenceFragmentCompat {
    private static final String TAG = "Copilot.BasePreferenceFragment";

    private Map<String, Object> mSubViewMaps;
    private VToolbar mVToolbar;
    /**
     * -1 means no density was recorded, and onDetach then skips restoring.
     */
    private int mDefaultDpi = -1;
    private HoldingLayout mHoldingLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BasePreferenceActivity basePreferenceActivity = getBasePreferenceActivity();
        if (basePreferenceActivity != null) {
            mVToolbar = basePreferenceActivity.getVToolbar();
        }
        // List setup runs only when both a toolbar and a list view exist.
        final RecyclerView recyclerView = getListView();
        if (getVToolbar() != null && recyclerView != null) {
            // When CopilotUtils.isAtLeastOSROM15 is false the list padding is cleared; when it is
            // true, the vertical scroll bar is hidden further down instead.
            if (!CopilotUtils.isAtLeastOSROM15()) {
                recyclerView.setPadding(0, 0, 0, 0);
            }
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                        int oldScrollY) {
                    // The divider logic needs item positions, which only a LinearLayoutManager
                    // reports here, so any other manager leaves the divider unchanged.
                    LinearLayoutManager linearLayoutManager = null;
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    }
                    if (linearLayoutManager == null) {
                        return;
                    }
                    // findFirstCompletelyVisibleItemPosition gives 0 at the top and -1 when no
                    // item is fully visible; both count as the top and hide the divider, while a
                    // value of 2, for example, shows it.
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
                        getVToolbar().setTitleDividerVisibility(false);
                    } else {
                        getVToolbar().setTitleDividerVisibility(true);
                    }
                }
            });
            getVToolbar().setOnTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerView.smoothScrollToPosition(0);
                }
            });

            if (CopilotUtils.isAtLeastOSROM15()) {
                recyclerView.setVerticalScrollBarEnabled(false);
            }
        }

    }

    protected VToolbar getVToolbar() {
        return mVToolbar;
    }

    /**
     * Left empty so this class satisfies the abstract method; loading preferences is up to
     * subclasses.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Returns null when the fragment is not attached or is hosted by another activity type.
     */
    private BasePreferenceActivity getBasePreferenceActivity(){
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof BasePreferenceActivity){
            return (BasePreferenceActivity)fragmentActivity;
        }
        return null;
    }

    /**
     * Falls back to the stock preference view when the subclass gives no layout id or the host is
     * not a BasePreferenceActivity. The nonzero id only acts as a switch; the common setting
     * layout is what gets inflated.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutResource() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        if (getBasePreferenceActivity() != null) {
            View view = inflater.inflate(R.layout.common_setting_layout, container, false);
            mVToolbar = view.findViewById(R.id.settings_title);
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * The default 0 keeps the stock layout; subclasses return a nonzero id to get the common
     * setting layout with its own toolbar.
     */
    protected int getLayoutResource(){
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Records the density at attach time so onDetach can undo any density change made while
        // the fragment was attached.
        if (getResources().getConfiguration() != null) {
            mDefaultDpi = getResources().getConfiguration().densityDpi;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Configuration configuration = getResources().getConfiguration();
        if (configuration != null) {
            // Restores only when a value was recorded and it differs. For example, attached at 480
            // dpi and detached at 440, the configuration is set back to 480 and pushed to the
            // resources along with the current display metrics.
            if (mDefaultDpi != -1 && mDefaultDpi != configuration.densityDpi) {
                configuration.densityDpi = mDefaultDpi;
                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        }
    }

}
