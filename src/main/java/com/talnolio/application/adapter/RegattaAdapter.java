/*
 * RecyclerView adapter over a caller-supplied list of Regatta. Each ViewHolder looks up its child
 * views once, when its row is inflated. onBindViewHolder then fills the name, first race date,
 * homeport, sponsor and logo for the given position.
 */
package com.talnolio.application.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.util.ImageFetcher;
import com.talnolio.application.util.SponsorLogoHelper;

import java.util.List;

public class RegattaAdapter extends RecyclerView.Adapter<RegattaAdapter.ViewHolder> {

    List<Regatta> regattasList;
    Context ctx;

    /**
     * Returns the regatta at a list position; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public Regatta getItem(int position){
        return regattasList.get(position);

    }

    public RegattaAdapter(Context ctx,List<Regatta> regattasList) {
        // The list is stored by reference, not copied. Changes the caller makes appear only after
        // the matching RecyclerView notify call.
        this.regattasList = regattasList;
        this.ctx = ctx;

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView dateTv;
        public TextView homeportTv;
        public ViewGroup sponsoredCont;
        public ImageView sponsoredIv;
        public ImageView logoIv;

        public ViewHolder(View v) {
            super(v);
            nameTv = (TextView) v.findViewById(R.id.regatta_list_item_name_tv);
            dateTv = (TextView) v.findViewById(R.id.regatta_list_item_date);
            homeportTv = (TextView) v.findViewById(R.id.regatta_list_item_homeport);
            sponsoredCont = (ViewGroup) v.findViewById(R.id.sponsored_cont);
            sponsoredIv = (ImageView) v.findViewById(R.id.sponsored_iv);
            logoIv = (ImageView) v.findViewById(R.id.regatta_list_item_iv);

        }
    }



    @Override
    public RegattaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.regatta_list_item_view, parent, false);
        // create ViewHolder

        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RegattaAdapter.ViewHolder holder, int position) {
        Regatta regatta = regattasList.get(position);

        holder.nameTv.setText(regatta.getName());
        holder.dateTv.setText(regatta.getFirstRaceDate());
        // toString is called on the homeport, so getHomeport must never return null.
        holder.homeportTv.setText(regatta.getHomeport().toString());
        SponsorLogoHelper.showSponsor(regatta.getSponsor(),holder.sponsoredCont,holder.sponsoredIv);
        // The logo is requested again on every bind and written into the reused ImageView.
        ImageFetcher.fetchWithoutCache(ctx,regatta.getLogoUrl(),holder.logoIv);

    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it must match what was last announced
        // through notify calls.
        return regattasList.size();
    }
}
