/*
 * Declares a rewarded-ad view that adds no members to AdViewBase.
 */
package melvovia.rewarded.view;

import ads.mobile.sdk.common.ui.base.AdViewBase;

public class RewardedAdView extends AdViewBase {
}
