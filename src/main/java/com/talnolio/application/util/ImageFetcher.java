/*
 * Loads remote images into ImageViews with Picasso and shows a placeholder avatar until the
 * download finishes. Profile pictures and fetchWithoutCache bypass Picasso's memory and network
 * caches, so each load goes to the network, while fetch allows caching.
 */
package com.talnolio.application.util;

import android.content.Context;
import android.widget.ImageView;

import com.talnolio.application.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ImageFetcher {

    public static void loadProfilePic(Context ctx, String userProfilePic, ImageView iv) {
        boolean caching = false;
        download(caching, ctx, userProfilePic, iv);
    }

    public static void fetchWithoutCache(Context ctx, String url, ImageView imageView) {
        boolean caching = false;
        download(caching, ctx, url, imageView);
    }

    public  static void fetch(Context ctx, String url, ImageView imageView) {
        boolean caching = true;
        download(caching, ctx, url, imageView);
    }

    private static void download(boolean caching, Context ctx, String url, ImageView imageView) {
        // A null or empty URL returns before Picasso is touched, so the view keeps whatever image
        // it already shows.
        if (url == null || url.equals("")) {
            return;
        }

        if (!caching){
            // NO_CACHE skips reading a cached copy and NO_STORE skips saving the result, in both
            // the network and memory caches, so every call downloads again.
            Picasso.with(ctx).load(url)
                    .placeholder(R.drawable.dummy_regatta_avatar)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }
        else {
            Picasso.with(ctx).load(url)
                    .placeholder(R.drawable.dummy_regatta_avatar)
                    .into(imageView);
        }
    }
}
