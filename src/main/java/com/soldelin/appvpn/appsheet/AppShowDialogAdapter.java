/*
 * Binds AppInfo rows to an icon, a name and a check box, and writes each check change straight
 * into that AppInfo. The list itself holds the picker's result, and nothing is stored here.
 */
package com.soldelin.appvpn.appsheet;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.hotvpn.R;

import java.util.List;

/**
 * The rows of the app picker; each check box sets its app's isShowed.
 */
public class AppShowDialogAdapter extends RecyclerView.Adapter<AppShowDialogAdapter.ViewHolder> {
    /**
     * The list is not copied: the AppInfo objects belong to the caller, and their isShowed changes
     * as boxes are checked.
     */
    private final List<AppInfo> apps;

    public AppShowDialogAdapter(List<AppInfo> apps) {
        this.apps = apps;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            check = (CheckBox) itemView.findViewById(R.id.app_check);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_show, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        // Same rule as the app sheet: icon first, else iconRes.
        if (app.icon != null) {
            holder.icon.setImageDrawable(app.icon);
        } else {
            holder.icon.setImageResource(app.iconRes);
        }
        holder.name.setText(app.name);
        // This must come before setChecked. A recycled holder still carries the listener of the
        // row it showed before, and setChecked would write this row's state into that other
        // AppInfo.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(app.isShowed);
        // Captures this position's AppInfo, so later check changes reach the right row.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.isShowed = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
