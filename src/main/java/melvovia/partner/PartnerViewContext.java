/*
 * Holds a Context and an ad position, serving as the Host that PartnerInstantiator gives to
 * InlineRendererImpl for inline ads.
 */
package melvovia.partner;

import android.content.Context;

import vendor.ads.sdk.banner.render.InlineRendererImpl;

public class PartnerViewContext implements InlineRendererImpl.Host {

    public final int position;
    public final Context context;

    public PartnerViewContext(Context context, int position) {
        this.context = context;
        this.position = position;
    }
}
