package melvovia.partner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vendor.ads.sdk.common.base.BidAuctionInfo;

public class BidSelector {

    /**
     * Method for comparing bids & returning highest priced bid received
     *
     * @param bids candidate bids
     * @return BidAuctionInfo - Higher priced bid, or null when the list is empty
     */
    @Nullable
    public BidAuctionInfo selectBestBid(@NonNull List bids) {
        AdDescriptor bestBid = null;
        if (!bids.isEmpty()) {
            bestBid = (AdDescriptor) bids.get(0);
            for (int i = 1; i < bids.size(); i++) {
                AdDescriptor bid = (AdDescriptor) bids.get(i);
                // A higher price always wins. At equal prices, a bid without a deal replaces a
                // positive-priced deal bid, and a bidType 1 bid replaces a bidType 0 bid at price
                // zero. Null entries after the first are skipped.
                if (bid != null && (bestBid == null
                        || bestBid.price < bid.price
                        || bestBid.price == bid.price
                        && (!bid.hasDeal() && bestBid.price > 0 && bestBid.hasDeal()
                        || bid.bidType == 1 && bestBid.bidType == 0 && bestBid.price == 0))) {
                    bestBid = bid;
                }
            }
        }

        return bestBid;
    }
}
