/*
 * Handles the result of a partner bid for a rewarded ad and, on success, starts rendering the
 * winning bid. When the descriptor has status 1, its bid is looked up in the ad's bid repository
 * by bid id, moved to the end of each bid list, and the repository is replaced by a copy that
 * names it as winning bid. The winner is then taken from the repository, and a renderer comes from
 * the partner registry or falls back to a skip-alert renderer. A VAST video player is wired into
 * that renderer to play the winner's markup. Any other outcome reports load error 1002, built from
 * the descriptor's first error or a default message.
 */
package melvovia.rewarded.bid;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.rewardedad.R;
import com.pubmatic.sdk.video.player.POBVastPlayer;

import ads.mobile.sdk.common.AdError;
import ads.mobile.sdk.common.SdkServices;
import ads.mobile.sdk.common.bid.BidAuctionInfo;
import ads.mobile.sdk.common.bid.PartnerAdapter;
import ads.mobile.sdk.common.render.AdRenderer;
import ads.mobile.sdk.common.render.RenderErrorListener;
import ads.mobile.sdk.common.repository.BidRepository;
import melvovia.partner.AdDescriptor;
import melvovia.partner.AdPartnerRegistry;
import ads.mobile.sdk.openwrap.partner.skip.SkipAlertConfig;
import ads.mobile.sdk.openwrap.partner.skip.SkipAlertRenderer;
import melvovia.rewarded.view.AbstractRewardedAd;
import melvovia.rewarded.view.RewardedAdListener;
import ads.mobile.sdk.vast.VastPlayerConfig;
import app.vast.renderer.VideoRenderer;
import ads.mobile.sdk.video.player.VastPlayerAdapter;
import shared.util.ads.helper.AdUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passes bid results to the rewarded ad and starts rendering of the winning bid.
 */
public class PartnerBidWinHandler extends AbstractRewardedAd {

    /**
     * When set, this must be a RewardedAd.BidResultListener, because onBidWin casts it to reach
     * the rewarded ad; while it is null, onBidWin only clears extras.
     */
    @Nullable
    public RewardedAdListener listener;
    @Nullable public Map<String, Object> extras;
    @Nullable public AdDescriptor descriptor;

    /**
     * After this call, onBidWin only clears extras until a listener is assigned again.
     */
    @Override
    public void clear() {
        descriptor = null;
        listener = null;
        extras = null;
    }

    @Override
    public void onBidWin(@Nullable AdDescriptor descriptor) {
        extras = null;
        if (null != listener) {
            // Status 1 counts as a successful bid; a null descriptor or any other status takes the
            // failure branch at the end.
            if (null != descriptor && descriptor.status == 1) {
                this.descriptor = descriptor;
                String bidId = descriptor.bidId;
                RewardedAd.BidResultListener bidListener = (RewardedAd.BidResultListener) listener;
                BidRepository<AdDescriptor> repository = bidListener.rewardedAd.bidRepository;
                // Without a repository the reordering is skipped, and findWinner below receives
                // the repository as it stands.
                if (repository != null) {
                    AdDescriptor partnerBid = (AdDescriptor) repository.findBid(bidId);
                    if (partnerBid != null) {
                        // Every field is copied so a new repository can be built with the same
                        // contents; the lists are reordered in place, so the old repository's
                        // lists change as well.
                        BidRepository current = bidListener.rewardedAd.bidRepository;
                        List bids = current.bids;
                        List serverSideBids = current.serverSideBids;
                        List clientSideBids = current.clientSideBids;
                        String responseId = current.responseId;
                        String logUrl = current.logUrl;
                        int refreshInterval = current.refreshInterval;
                        JSONObject extension = current.extension;
                        boolean sendAllBids = current.sendAllBids;
                        BidAuctionInfo auctionInfo = current.auctionInfo;
                        // Moves the partner's bid to the end of each list
                        if (bids.remove(partnerBid)) {
                            bids.add(partnerBid);
                        }
                        // Only the server-side and client-side lists are checked for null; bids is
                        // used without a check.
                        if (serverSideBids != null && serverSideBids.remove(partnerBid)) {
                            serverSideBids.add(partnerBid);
                        }
                        if (clientSideBids != null && clientSideBids.remove(partnerBid)) {
                            clientSideBids.add(partnerBid);
                        }
                        RewardedAd rewardedAd = bidListener.rewardedAd;
                        // The new repository shares the same list objects, now with partnerBid
                        // last, and names partnerBid as winningBid.
                        BidRepository updated = new BidRepository<>(null);
                        updated.bids = bids;
                        updated.serverSideBids = serverSideBids;
                        updated.clientSideBids = clientSideBids;
                        updated.winningBid = partnerBid;
                        updated.responseId = responseId;
                        updated.logUrl = logUrl;
                        updated.refreshInterval = refreshInterval;
                        updated.extension = extension;
                        updated.sendAllBids = sendAllBids;
                        updated.auctionInfo = auctionInfo;
                        rewardedAd.bidRepository = updated;
                    } else {
                        // If the bid id matches nothing, the repository is left unchanged and
                        // whatever winner it already holds is rendered.
                        POBLog.debug("POBRewardedAd",
                                "bidId is invalid in onMelvoViaPartnerWin(), rendering the client-side winning bid");
                    }
                }
                POBLog.debug("POBRewardedAd", "PartnerBidWin");
                AdDescriptor winner = AdPartnerRegistry.findWinner(bidListener.rewardedAd.bidRepository);
                // Nothing is rendered when no winner is found or the ad has no request.
                if (winner != null && bidListener.rewardedAd.adRequest != null) {
                    winner.isWinner = true;
                    AdUtils.updateWinningState(true, winner.impressionId);
                    RewardedAd rewardedAd = bidListener.rewardedAd;
                    // Cleared before the lookup so that a renderer from an earlier load is not
                    // reused when no partner adapter matches.
                    rewardedAd.renderer = null;
                    AdPartnerRegistry registry = rewardedAd.partnerRegistry;
                    if (registry != null) {
                        PartnerAdapter<AdDescriptor> partner = registry.getPartner(winner.partnerName);
                        if (partner != null) {
                            bidListener.rewardedAd.renderer = partner.createRenderer(winner);
                        }
                    }
                    RewardedAd ad = bidListener.rewardedAd;
                    // Fallback when the partner adapter is missing or produced no renderer: a
                    // skip-alert renderer that uses the winner's skip offset.
                    if (ad.renderer == null) {
                        // A missing config is filled with four resource strings: dialog title,
                        // message, resume button and close button.
                        if (ad.skipAlertConfig == null) {
                            POBLog.info("POBRewardedAd",
                                    "Invalid value for skip alert. SDK will use default skip alert.");
                            ad.skipAlertConfig = new SkipAlertConfig(ad.context.getString(R.string.melvovia_skip_dialog_title),
                                    ad.context.getString(R.string.melvovia_skip_dialog_message),
                                    ad.context.getString(R.string.melvovia_skip_dialog_resume_btn),
                                    ad.context.getString(R.string.melvovia_skip_dialog_close_btn));
                        }
                        Context context = ad.context;
                        int skipOffset = winner.getSkipOffset();
                        SkipAlertConfig skipAlertConfig = ad.skipAlertConfig;
                        ad.renderer = new SkipAlertRenderer(context, skipOffset, skipAlertConfig);
                    }
                    RewardedAd owner = bidListener.rewardedAd;
                    AdRenderer renderer = owner.renderer;
                    RewardedAd.RenderListener renderListener = owner.new RenderListener(null);
                    ((SkipAlertRenderer) renderer).renderListener = renderListener;
                    // The rest of this path needs the renderer to be a SkipAlertRenderer, whether
                    // it came from a partner adapter or from the fallback.
                    SkipAlertRenderer skipRenderer = (SkipAlertRenderer) bidListener.rewardedAd.renderer;
                    POBLog.debug("POBRewardedAdRenderer", "Rendering onStart");
                    skipRenderer.descriptor = winner;
                    Context rendererContext = skipRenderer.context;
                    int rendererSkipOffset = skipRenderer.skipOffset;
                    VastPlayerConfig playerConfig = ((VastPlayerConfig.Factory) null)
                            .create(winner.getCreativeInfo(), true, true, false, "interstitial");
                    POBVastPlayer player = new POBVastPlayer(rendererContext, playerConfig);
                    player.setDeviceInfo(SdkServices.getDeviceInfo(rendererContext.getApplicationContext()));
                    // The player follows at most three VAST wrapper redirects, plays linear ads,
                    // allows skipping and sizes its end card for this context.
                    player.setMaxWrapperThreshold(3);
                    player.setLinearity(POBVastPlayer.a.LINEAR);
                    VastPlayerAdapter playerAdapter = new VastPlayerAdapter(player);
                    player.setSkipabilityEnabled(true);
                    player.setEndCardSize(AdUtils.getEndCardSize(rendererContext));
                    VideoRenderer videoRenderer = new VideoRenderer(player, playerAdapter, "interstitial");
                    // The video renderer runs in rewarded mode with the skip-alert renderer's
                    // offset and the SDK-wide video settings.
                    videoRenderer.skipOffset = rendererSkipOffset;
                    videoRenderer.videoSettings = SdkServices.getSettings().getVideoSettings();
                    videoRenderer.rewardedMode = true;
                    skipRenderer.adRenderer = videoRenderer;
                    // Rendering starts only when markup is present, with the skip-alert renderer
                    // taking the video callbacks; otherwise error 1009 goes to the render listener
                    // attached above.
                    if (winner.getAdMarkup() != null) {
                        VideoRenderer startedRenderer = (VideoRenderer) skipRenderer.adRenderer;
                        startedRenderer.listener = skipRenderer;
                        startedRenderer.videoListener = skipRenderer;
                        startedRenderer.videoListener = skipRenderer;
                        startedRenderer.endCardListener = skipRenderer;
                        startedRenderer.renderAd(winner);
                    } else {
                        RenderErrorListener errorListener = skipRenderer.renderListener;
                        if (errorListener != null) {
                            AdError renderError = new AdError(1009, "Rendering failed for descriptor: " + winner);
                            ((RewardedAd.RenderListener) errorListener).onRenderError(renderError);
                        }
                    }
                }
            } else {
                // Failure branch: the stored descriptor is dropped and the rewarded ad gets a load
                // failure with code 1002.
                this.descriptor = null;
                String error = null;
                if (null != descriptor) {
                    List<AdDescriptor.AdDescriptorError> adDescError = descriptor.errors;
                    // Only the first error entry is used. Example: code 5 with message "timeout"
                    // gives "MelvoVia error code 5 - timeout".
                    if (null != adDescError && adDescError.size() > 0
                            && adDescError.get(0) != null) {
                        AdDescriptor.AdDescriptorError partnerError = adDescError.get(0);
                        error = "MelvoVia error code " + partnerError.code + " - " + partnerError.message;
                    }
                }
                // Reached when the descriptor is null or has no usable first error entry.
                if (error == null) {
                    error = "No Ads available for this request";
                }
                RewardedAd.handleLoadFailure(((RewardedAd.BidResultListener) listener).rewardedAd,
                        new AdError(1002, error));
            }
        }
    }
}
