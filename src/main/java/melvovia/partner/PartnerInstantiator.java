/*
 * Acts as the BidResponseList for partner ads, handing out the stored response listener and
 * building renderers for a chosen bid. Each factory method casts the bid to AdDescriptor and
 * passes its position, with the stored context, into a host object: PartnerAdContext for video,
 * PartnerViewContext for inline, or directly into SkipAlertRenderer. The skip alert config is
 * shared state: a caller may set it, and otherwise it is filled with resource-string defaults the
 * first time a skip alert renderer is requested.
 */
package melvovia.partner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.openwrap.core.R;

import java.util.List;

import vendor.ads.sdk.banner.render.InlineRendererImpl;
import vendor.ads.sdk.common.base.BidAuctionInfo;
import vendor.ads.sdk.common.base.BidResponseList;
import vendor.ads.sdk.common.base.ResponseListener;
import vendor.ads.sdk.common.network.RequestTask;
import vendor.ads.sdk.common.network.TaskResult;
import vendor.ads.sdk.common.ui.AdRenderer;
import vendor.ads.sdk.common.ui.InlineRenderer;
import vendor.ads.sdk.common.ui.VideoRenderer;
import vendor.ads.sdk.video.render.VideoRendererImpl;
import vendor.ads.sdk.openwrap.partner.alert.SkipAlertConfig;
import vendor.ads.sdk.openwrap.partner.alert.SkipAlertRenderer;

public class PartnerInstantiator implements BidResponseList {
    @NonNull
    public final ResponseListener<AdDescriptor> listener;

    @NonNull
    public final Context context;

    /**
     * Null until a caller sets it or createSkipAlertRenderer fills in defaults.
     */
    @Nullable
    public SkipAlertConfig skipAlertConfig;

    public PartnerInstantiator(@NonNull Context context, @NonNull ResponseListener<AdDescriptor> listener) {
        this.listener = listener;
        this.context = context;
    }

    @Nullable
    @Override
    public TaskResult createTaskResult(@NonNull RequestTask task, @NonNull List taskResults) {
        // Returns null for any task and result list, so no combined result is produced here.
        return null;
    }

    @Nullable
    @Override
    public ResponseListener<AdDescriptor> getListener() {
        return listener;
    }

    @Nullable
    @Override
    public VideoRenderer createVideoRenderer(@Nullable BidAuctionInfo bidInfo) {
        AdDescriptor bidDescriptor = (AdDescriptor) bidInfo;
        Context context = this.context;
        int position = bidDescriptor.getPosition();
        // The renderer gets the application context, while the host keeps the context given to
        // this instance.
        return new VideoRendererImpl(context.getApplicationContext(), new PartnerAdContext(context, position));
    }

    @Nullable
    @Override
    public InlineRenderer createInlineRenderer(@Nullable BidAuctionInfo bidInfo) {
        AdDescriptor bidDescriptor = (AdDescriptor) bidInfo;
        return new InlineRendererImpl(new PartnerViewContext(context, bidDescriptor.getPosition()));
    }

    @Nullable
    @Override
    public AdRenderer createSkipAlertRenderer(@Nullable BidAuctionInfo bidDescriptor) {
        AdDescriptor bidDescriptor2 = (AdDescriptor) bidDescriptor;
        // The default config is built only once; because it is stored in the field, later calls
        // reuse it instead of reading the strings again.
        if (skipAlertConfig == null) {
            POBLog.info("POBOWPartnerInstantiator", "Invalid value for skip alert. SDK will use default skip alert.");
            skipAlertConfig = new SkipAlertConfig(context.getString(R.string.melvovia_skip_dialog_title), context.getString(R.string.melvovia_skip_dialog_message), context.getString(R.string.melvovia_skip_dialog_resume_btn), context.getString(R.string.melvovia_skip_dialog_close_btn));
        }
        return new SkipAlertRenderer(this.context, bidDescriptor2.getPosition(), this.skipAlertConfig);
    }
}
