/*
 * Lists GeoModel geofences in a RecyclerView for a GeoFragment. Each row shows the name, radius,
 * member count and, when present, an expiry date. Tapping the edit icon or anywhere on the row
 * opens an EditGeoFenceFragment for that geofence through MyProgressDailog.loadFragmentFull.
 * Labels come from the fragment's resources, so the fragment must be attached while rows bind.
 */
package com.beldemex.iseeu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.fragments.EditGeoFenceFragment;
import com.beldemex.iseeu.fragments.GeoFragment;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.model.GeoModel;

import java.util.List;

public class GeoAdapter extends RecyclerView.Adapter<GeoAdapter.ContactViewHolder> {

    private GeoFragment fragment;
    /**
     * Rows are read by position from this list, and the item count follows its size.
     */
    public List<GeoModel> list;

    public GeoAdapter(GeoFragment fragment, List<GeoModel> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adaptor_geo, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        final GeoModel geoModel = list.get(position);
        holder.geoname.setText(geoModel.geo_name);

        // With a radius of 200, the text is the radius label, a space, then 200.
        holder.georange.setText(fragment.getActivity().getResources().getString(R.string.radius) + " " + geoModel.geo_radius);
        holder.geomember.setText(fragment.getActivity().getResources().getString(R.string.totalmembers) + " " + geoModel.member_count);

        // A null or empty date hides the line. GONE is set explicitly because a recycled holder
        // may still be VISIBLE from an earlier row.
        if (geoModel.geo_date_time != null && !geoModel.geo_date_time.isEmpty()) {
            holder.geoTimeDate.setVisibility(View.VISIBLE);
            holder.geoTimeDate.setText(fragment.getResources().getString(R.string.expire_date) + " " + geoModel.geo_date_time);
        } else {
            holder.geoTimeDate.setVisibility(View.GONE);
        }

        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new fragment for the geoModel captured when the row was bound.
                EditGeoFenceFragment myFragment = new EditGeoFenceFragment(geoModel);
                MyProgressDailog.loadFragmentFull(fragment.getFragmentManager(), myFragment, "EditGeoFenceFragment");
            }
        });

        // The whole row does the same thing as the edit icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditGeoFenceFragment myFragment = new EditGeoFenceFragment(geoModel);
                MyProgressDailog.loadFragmentFull(fragment.getFragmentManager(), myFragment, "EditGeoFenceFragment");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ContactViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.geoname)
        TextView geoname;
        @BindView(R.id.georange)
        TextView georange;
        @BindView(R.id.geomember)
        TextView geomember;
        @BindView(R.id.img_edit)
        ImageView img_edit;
        @BindView(R.id.geoTimeDate)
        TextView geoTimeDate;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
