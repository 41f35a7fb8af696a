/*
 * Shows server zones as rows with a flag, a region name and a selected marker. Zones arrive
 * through setVPNServerRegions, and until then the adapter reports no rows. The selected zone id is
 * read from the key-value store once, in the constructor, so the highlight reflects what was
 * stored at that moment. Taps on a row go to the IItemCallback given at construction.
 */
package com.valtavo.android.ui.regionselector2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.ssmod.api.http.beans.FetchResponse;
import com.valtavo.android.R;
import com.valtavo.android.region.RegionUtils;
import com.valtavo.base.vstore.VstoreManager;

import java.util.List;

public class ServerListRecyclerViewAdapter extends RecyclerView.Adapter<ServerListRecyclerViewAdapter.MyViewHolder> {

    private Context mAppContext;
    private String regionUUIDSelected;

    private List<FetchResponse.ServerZone> mVPNServerRegions;

    private IItemCallback mItemCallback;

    /**
     * The passed context serves only the store lookup below; the application context is kept for
     * flag and name lookups during binding.
     */
    public ServerListRecyclerViewAdapter(Context context, IItemCallback itemCallback) {
        mAppContext = context.getApplicationContext();
        mItemCallback = itemCallback;
        regionUUIDSelected = VstoreManager.getInstance(context).decode(true, "key_core_service_region_uuid_selected", "");
    }

    /**
     * Holds the caller's list by reference and redraws every row, so later edits to that list
     * appear only after another notify.
     */
    public void setVPNServerRegions(List<FetchResponse.ServerZone> regions) {
        mVPNServerRegions = regions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region_grid, parent, false);
        return new MyViewHolder(itemView);
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final FetchResponse.ServerZone zone = mVPNServerRegions.get(position);
        // The listener is reset on every bind because holders are recycled; without this a tap
        // would report the zone the view showed before.
        holder.setListener(mItemCallback, zone);
        holder.bind(mAppContext, regionUUIDSelected, zone);
    }

    @Override
    public int getItemCount() {
        // The list is null until setVPNServerRegions runs, so zero is returned instead of failing.
        if (mVPNServerRegions == null) {
            return 0;
        }
        return mVPNServerRegions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, and onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    /**
     * Finds the child views once per inflated row so that each bind avoids repeated findViewById
     * calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView regionIcon;
        TextView countryName;
        ImageView selectedIcon;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            regionIcon = itemView.findViewById(R.id.region_flag);
            countryName = itemView.findViewById(R.id.region_name);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }

        void setListener(IItemCallback mItemCallback, FetchResponse.ServerZone zone) {
            itemView.setOnClickListener(v -> {
                if (mItemCallback != null) {
                    mItemCallback.onItemClick(zone);
                }
            });
        }

        void bind(Context context, String regionUUIDSelected, FetchResponse.ServerZone zone) {
            regionIcon.setImageResource(RegionUtils.getRegionFlagImageResource(context, zone.getCountry()));
            countryName.setText(RegionUtils.getRegionName(context, zone.getCountry()));
            // Nothing is highlighted when the stored id is null or empty; otherwise only a zone
            // whose id equals it is marked.
            if (regionUUIDSelected != null && !regionUUIDSelected.isEmpty() && regionUUIDSelected.equals(zone.getId())) {
                // Both branches set visibility and background, because a recycled row keeps
                // whatever the previous zone left on it.
                selectedIcon.setVisibility(View.VISIBLE);
                itemView.setBackgroundResource(R.drawable.bg_server_select);
            } else {
                selectedIcon.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.drawable.bg_server_normal);
            }
        }
    }

    /**
     * Receives the zone of a tapped row; when the callback is null, taps do nothing.
     */
    public interface IItemCallback {

        void onItemClick(FetchResponse.ServerZone vpnServerRegionBean);

    }

}
