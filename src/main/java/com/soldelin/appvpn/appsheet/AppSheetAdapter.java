/*
 * Binds each AppSheetAction to an icon and a name, and hands the tapped action to the listener.
 * The add tile is just another action, told apart by its null packageName.
 */
package com.soldelin.appvpn.appsheet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.hotvpn.R;

import java.util.List;

/**
 * The app sheet's tiles; a tap goes to the listener.
 */
public class AppSheetAdapter extends RecyclerView.Adapter<AppSheetAdapter.ViewHolder> {
    /**
     * The caller's list itself is kept; after changing it, call a notify method so the rows
     * follow.
     */
    private final List<AppSheetAction> actions;
    private final LayoutInflater inflater;
    private AppSheetActionListener listener;

    public interface AppSheetActionListener {
        void onItemClick(AppSheetAction action);
    }

    public AppSheetAdapter(List<AppSheetAction> actions, Context context, AppSheetActionListener listener) {
        this.actions = actions;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Rows already bound use the new listener too, because each click reads this field at the
     * moment it happens.
     */
    public void setListener(AppSheetActionListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_app_sheet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppSheetAction action = actions.get(position);
        // A drawable from the package manager takes priority; iconRes is used only when icon is
        // null, as for the add tile.
        if (action.icon != null) {
            holder.icon.setImageDrawable(action.icon);
        } else {
            holder.icon.setImageResource(action.iconRes);
        }
        holder.name.setText(action.name);
        // A fresh listener is set on every bind, so a recycled row never fires the action it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set by click time; a null one throws here.
                listener.onItemClick(action);
            }
        });
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }
}
