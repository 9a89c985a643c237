/*
 * An ArrayAdapter list of Arim messages, all tied to the single Regatta given at construction.
 * getView reuses rows through a ViewHolder stored in the view tag. It fills each row's text and
 * styles it as seen or unseen. It also shows the regatta's sponsor in every row and hands the row
 * view its Arim and the regatta.
 */
package com.talnolio.application.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.entity.Arim;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.util.SponsorLogoHelper;
import com.talnolio.application.view.listitems.ARIMUnitView;

public class ARIMAdapter extends ArrayAdapter<Arim> {

    Regatta regatta;

    public ARIMAdapter(Context context, Regatta regatta){
        // Resource id 0 is passed because getView builds its rows itself. The list starts empty
        // and is filled through ArrayAdapter's add methods.
        super(context,0);
        this.regatta=regatta;
    }


    /**
     * View holder used when displaying views
     */
    private static class ViewHolder {
        private TextView contentTv;
        private TextView timeStampTv;
        private ViewGroup sponsoredContainer;
        private TextView seenTv;
        private ImageView seenIv;
        private ImageView sponsoredIv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast assumes every recycled view is an ARIMUnitView, which holds because this
        // adapter creates no other row type.
        ARIMUnitView arimUnitView = (ARIMUnitView) convertView;
        ViewHolder viewHolder;

        if(arimUnitView == null){
            arimUnitView = new ARIMUnitView(getContext());

            viewHolder =  new ViewHolder();

            viewHolder.contentTv = arimUnitView.getContentTv();
            viewHolder.timeStampTv = arimUnitView.getTimeStampTv();
            viewHolder.sponsoredContainer = arimUnitView.getSponsoredContainer();
            viewHolder.seenTv = arimUnitView.getSeenTv();
            viewHolder.seenIv = arimUnitView.getSeenIv();
            viewHolder.sponsoredIv = arimUnitView.getSponsoredIv();


            // The tag links the holder to the view, so a recycled row gets its children back
            // without calling the getters again.
            arimUnitView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) arimUnitView.getTag();
        }

        Arim arim = getItem(position);
        viewHolder.contentTv.setText(arim.getContent());
        viewHolder.timeStampTv.setText(arim.getSentDate());
        // Both branches set the icon, text, typeface and colours. Without that, a recycled row
        // that was unseen would keep its bold orange style when it shows a seen message.
        if(arim.isSeen()){
            viewHolder.seenIv.setImageResource(R.drawable.circle_gray_stroke);
            viewHolder.seenTv.setTypeface(null,Typeface.NORMAL);
            viewHolder.seenTv.setText(getContext().getString(R.string.seen));
            viewHolder.seenTv.setTextColor(Color.parseColor("#A2B5C3"));
            viewHolder.timeStampTv.setTextColor(Color.parseColor("#A2B5C3"));
            viewHolder.timeStampTv.setTypeface(null,Typeface.NORMAL);

        }else{
            viewHolder.seenIv.setImageResource(R.drawable.circle_orange);
            viewHolder.seenTv.setTypeface(null, Typeface.BOLD);
            viewHolder.seenTv.setText(getContext().getString(R.string.tap_mark_to_seen));
            viewHolder.seenTv.setTextColor(Color.parseColor("#0099E7"));
            viewHolder.timeStampTv.setTextColor(getContext().getResources().getColor(R.color.orange));
            viewHolder.timeStampTv.setTypeface(null,Typeface.BOLD);

        }


        Log.i("sponsor",""+regatta.getSponsor());
        // The sponsor comes from the regatta, so every row shows the same sponsor.
        SponsorLogoHelper.showSponsor(regatta.getSponsor(),viewHolder.sponsoredContainer, viewHolder.sponsoredIv);


        // These calls run on every bind, so a recycled row always holds the Arim for its current
        // position.
        arimUnitView.setArim(arim);
        arimUnitView.setRegatta(regatta);

        return arimUnitView;
    }
}
