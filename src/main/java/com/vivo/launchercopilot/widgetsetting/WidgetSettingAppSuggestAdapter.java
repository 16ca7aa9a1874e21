/*
 * Feeds the app-suggest list. Adapter position 0 is a decorative header and position p shows
 * mData[p - 1], so the item count is one more than the list size. Each row's switch carries its
 * AppInfo in its view tag. One shared listener reads that tag on every toggle and calls
 * updateDataToDatabase, which sets the status on matching in-memory entries and writes the new
 * switch value to the app-suggest provider. The list is the caller's own object, so changes the
 * caller makes to it appear after a notify.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.listitem.VListContent;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.widgetsetting.apputil.AppInfo;

import java.util.List;

public class WidgetSettingAppSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "WidgetSettingAppSuggestAdapter";
    /**
     * The header type is used only for position 0 and the item type everywhere else; see
     * getItemViewType.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private Context mContext;
    private ContentResolver mContentResolver;

    /**
     * A reference to the caller's list, not a copy, so the activity's refill and sort are what
     * this adapter shows.
     */
    private List<AppInfo> mData;

    public WidgetSettingAppSuggestAdapter(Activity activity, List<AppInfo> data) {
        mContext = activity;
        mData = data;
        mContentResolver = activity.getContentResolver();
    }

    /**
     * Create ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            final View convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.copilot_widget_setting_app_suggest_adapter_header, parent, false);
            return new HeaderViewHolder(convertView);

        } else {
            final View convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.copilot_widget_setting_app_suggest_adapter_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder((VListContent) convertView);
            // Forces full width and wrap-content height on each row, creating RecyclerView params
            // when the inflated view has none. The shared checked listener is attached once per
            // row here, and binding only swaps the tag it reads.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) convertView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            convertView.setLayoutParams(layoutParams);
            ((VLoadingMoveBoolButton) holder.mVListContent.getSwitchView()).
                    setCompatCheckedChangedListener(mItemCheckedChangedListener);
            return holder;
        }
    }

    /**
     * All rows share this listener, so it finds the app through the switch's tag; while that tag
     * is null, a toggle writes nothing.
     */
    private VLoadingMoveBoolButton.CompatCheckedChangedListener mItemCheckedChangedListener = new VLoadingMoveBoolButton.CompatCheckedChangedListener() {
        @Override
        public void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked) {
            AppInfo appInfo = (AppInfo) buttonView.getTag();
            updateDataToDatabase(appInfo, isChecked);
        }
    };
    /**
     * bind data to the corresponding View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Because the header occupies position 0, row p shows mData[p - 1].
            AppInfo info = mData.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mVListContent.setIcon(info.getIcon());
            itemViewHolder.mVListContent.setTitle(info.getName());
            VLoadingMoveBoolButton boolButton = (VLoadingMoveBoolButton) itemViewHolder.mVListContent.getSwitchView();
            // The tag is cleared before setChecked, so if setting the state fires the listener,
            // updateDataToDatabase gets a null AppInfo and returns without writing. The tag is
            // then put back for real toggles.
            boolButton.setTag(null);
            boolButton.setChecked(info.getStatus() == 1);
            boolButton.setTag(info);
            // The card shape depends on the row's place in the group. With 3 apps, position 1 gets
            // style 2, position 2 gets style 4 and position 3 (equal to size) gets style 3. With a
            // single app, position 1 takes the first branch and gets style 2.
            if (position == 1) {
                itemViewHolder.mVListContent.setCardStyle(2);
                itemViewHolder.mVListContent.showDividerLine(true, true);
            } else if (position == mData.size()) {
                itemViewHolder.mVListContent.setCardStyle(3);
                itemViewHolder.mVListContent.showDividerLine(false, true);
            } else {
                itemViewHolder.mVListContent.setCardStyle(4);
                itemViewHolder.mVListContent.showDividerLine(true, true);
            }
        }
    }

    /**
     * Get the data length
     */
    @Override
    public int getItemCount() {
        // The extra count is for the header, so an empty list still shows the header; a null list
        // shows nothing.
        return mData == null ? 0 : mData.size() + 1;
    }

    private void showVSuggestCloseDialog(VLoadingMoveBoolButton buttonView, boolean isCheckedNew) {
        Logit.d(TAG, "showVSuggestCloseDialog");
        buttonView.setChecked(true);
        final AppInfo appInfo = (AppInfo) buttonView.getTag();
        if (appInfo == null) {
            return;
        }
        VDialogBuilder builder = new VDialogBuilder(mContext, -3);
        builder.setTitle(mContext.getString(R.string.app_name_widget));
        builder.setVigourMessageFirst(
                mContext.getString(R.string.widget_setting_app_suggest_not_recommend_dialog_msg, appInfo.getName()));
        TextView tv = new TextView(mContext);
        tv.setText(mContext.getString(R.string.widget_setting_app_suggest_not_recommend_dialog_secondary_msg));
        tv.setTextColor(Color.parseColor("#929292"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(R.dimen.app_suggest_close_dialog_message_text_size));
        builder.setVigourCustomView(tv);
        builder.setPositiveButton(mContext.getString(R.string.widget_setting_app_suggest_not_recommend_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonView.setChecked(false);
                        updateDataToDatabase(appInfo, isCheckedNew);
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buttonView.setChecked(true);
                dialog.cancel();
            }
        });
        VDialog vDialog = builder.create();
        vDialog.setCanceledOnTouchOutside(false);
        vDialog.setCancelable(false);
        vDialog.show();
    }

    /**
     * The null return is what the tag-clearing in onBindViewHolder relies on. Every in-memory
     * entry with the same package gets the new status, so duplicates stay in step. The provider
     * update targets only rows whose appPackageName matches, and type is always written as 1.
     */
    private void updateDataToDatabase(AppInfo appInfo, boolean isChecked) {
        if (appInfo == null) {
            Logit.d(TAG, "updateDataToDatabase appInfo == null");
            return;
        }
        String pkgName = appInfo.getPackageName();
        Logit.d(TAG, "updateDataToDatabase PackageName: " + pkgName + ", isOpen = " + isChecked);
        // Sync the status into the in-memory list.
        for (AppInfo data : mData) {
            if (data.getPackageName().equals(pkgName)) {
                data.setStatus(isChecked ? 1 : 0);
            }
        }
        // Write the opening or closing status of an App to the database; the
        // status is recorded as 1 for opening and 0 for closing.
        ContentValues values = new ContentValues();
        values.put("appPackageName", pkgName);
        values.put("appSwitch", isChecked ? 1 : 0);
        values.put("type", 1);
        mContentResolver.update(
                SwitchStateConstants.CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                values,
                "appPackageName = ?",
                new String[]{pkgName});
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * The row view itself is a VListContent, which supplies the icon, the title and the switch.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private VListContent mVListContent;
        public ItemViewHolder(VListContent view) {
            super(view);
            mVListContent = view;
        }
    }

    /**
     * Rounds the outline of the header illustration with the corner_radius dimension when the
     * holder is created.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            View vf = view.findViewById(R.id.sketch_map_bg);
            G2CornerUtil.setViewOutLineG2RoundRect(vf, mContext.getResources().getDimension(R.dimen.corner_radius));
            VReflectionUtils.setNightMode(vf, 0);
        }
    }
}
