/*
 * Holds a Context and an ad position, serving as the Host that PartnerInstantiator gives to
 * VideoRendererImpl.
 */
package melvovia.partner;

import android.content.Context;

import vendor.ads.sdk.video.render.VideoRendererImpl;

public class PartnerAdContext implements VideoRendererImpl.Host {

    public final int position;
    public final Context context;

    public PartnerAdContext(Context context, int position) {
        this.context = context;
        this.position = position;
    }
}
