/*
 * Feeds a RecyclerView with one image per drawable resource id held in a private list. The
 * constructor copies the given ids, updateData replaces them and redraws every item, and each
 * bound holder shows the id at its position.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.launchercopilot.R;

import java.util.ArrayList;

public class SketchMapPagerAdapter extends RecyclerView.Adapter<SketchMapPagerAdapter.MyHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter; callers' lists are copied into it, never kept.
     */
    private ArrayList<Integer> mImageResourceData = new ArrayList<>();

    public SketchMapPagerAdapter(Context context, ArrayList<Integer> accountInfoData) {
        mImageResourceData.addAll(accountInfoData);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater
                .inflate(R.layout.copilot_widget_setting_sketch_map_item, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // position indexes straight into the id list, so it must stay below getItemCount.
        holder.mSketchMapIcon.setImageResource(mImageResourceData.get(position));
    }

    @Override
    public int getItemCount() {
        return mImageResourceData == null ? 0 : mImageResourceData.size();
    }

    /**
     * A null argument empties the adapter instead of failing; the full redraw follows either way.
     */
    public void updateData(ArrayList<Integer> data) {
        mImageResourceData.clear();
        if (data != null) {
            mImageResourceData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView never reuses a holder made for
        // one position at another.
        return position;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mSketchMapIcon;

        public MyHolder(View itemView) {
            super(itemView);
            mSketchMapIcon = (ImageView) itemView.findViewById(R.id.sketch_map_icon);
        }
    }

}
