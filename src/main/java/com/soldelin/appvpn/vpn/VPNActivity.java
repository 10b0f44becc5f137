/*
 * On creation it checks the stored VIP expiry, queries Realm for the matching servers and binds
 * them. A tapped row calls choose, which saves the pick, sets the result and closes the screen.
 */
package com.soldelin.appvpn.vpn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.appvpn.Realm.RealmHelper;
import com.soldelin.appvpn.pref.Prefs;
import com.soldelin.appvpn.vip.DividerItemDecoration;
import com.soldelin.appvpn.vpn.model.Server;
import com.soldelin.hotvpn.R;

import java.util.List;

/**
 * Lists the stored servers, the paid ones only while VIP is active. A pick stores its country code
 * as DEFAULT_SERVER_COUNTRY_CODE and returns its id as SERVER_ID.
 */
public class VPNActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_servers);
        // A missing date reads as -1, which is never after now. A stored expiry one hour ago also
        // gives false, so only free servers are shown.
        boolean isVip = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1) > System.currentTimeMillis();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.servers_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter holds the RealmResults itself; they are live and are read again on each
        // bind.
        recycler.setAdapter(new ServerAdapter(RealmHelper.getServers(isVip)));
    }

    /**
     * Order matters: the country code is saved and the result is set before finish, so the caller
     * receives RESULT_OK with SERVER_ID as an int extra.
     */
    private void choose(Server server) {
        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", server.countryCode);
        setResult(RESULT_OK, new Intent().putExtra("SERVER_ID", server.id));
        finish();
    }

    /**
     * An inner class rather than a static one, so its rows can call choose and getString of this
     * activity.
     */
    private class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
        private final List<Server> servers;

        ServerAdapter(List<Server> servers) {
            this.servers = servers;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView flag;
            final TextView name;

            ViewHolder(View itemView) {
                super(itemView);
                flag = (ImageView) itemView.findViewById(R.id.server_flag);
                name = (TextView) itemView.findViewById(R.id.server_name);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Server server = servers.get(position);
            holder.flag.setImageResource(ServerUtils.getServerFlagByCode(server.countryCode));
            // server_row receives the country name, city name and load in that order, and the
            // format string must match them.
            holder.name.setText(getString(R.string.server_row, server.countryName, server.cityName, server.load));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this row's server, so a recycled view picks the server it now
                    // shows.
                    choose(server);
                }
            });
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }
    }
}
