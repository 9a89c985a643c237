/*
 * Builds a complete row for one Regatta in its constructor: the name, the sponsor area through
 * SponsorLogoHelper, and the round logo that ImageFetcher loads from the regatta's logo URL.
 * Nothing is rebound afterwards, so showing a different regatta needs a new view.
 */
package com.talnolio.application.view.listitems;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.util.ImageFetcher;
import com.talnolio.application.util.SponsorLogoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListItemRegattaView extends LinearLayout {
    TextView regattaNameTv;
    CircleImageView regattaIv;
    Regatta regatta;
    ViewGroup sponsoredCont;
    ImageView sponsoredIv;

    public ListItemRegattaView(Context context, Regatta regatta) {
        super(context);
        inflate(getContext(), R.layout.near_regatta_list_item, this);
        this.regatta = regatta;
        regattaNameTv = (TextView) findViewById(R.id.nearby_regatta_name_tv);
        regattaNameTv.setText(regatta.getName());
        sponsoredCont = (ViewGroup) findViewById(R.id.sponsored_cont);
        sponsoredIv = (ImageView) findViewById(R.id.sponsored_iv);
        SponsorLogoHelper.showSponsor(regatta.getSponsor(), sponsoredCont, sponsoredIv);

        regattaIv = (CircleImageView) findViewById(R.id.nearby_logo_iv);
        ImageFetcher.fetch(getContext(), regatta.getLogoUrl(), regattaIv);
        // Gives the row full-width, content-height layout params on itself, so it fills its
        // parent's width and takes the height of its inflated content.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
