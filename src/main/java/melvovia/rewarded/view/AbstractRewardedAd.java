/*
 * Declares an abstract rewarded-ad base that adds nothing to AbstractAdRenderer.
 */
package melvovia.rewarded.view;

import melvovia.partner.AbstractAdRenderer;

public abstract class AbstractRewardedAd extends AbstractAdRenderer {
}
