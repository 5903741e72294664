/*
 * Declares an empty rewarded-ad listener interface annotated for main-thread use.
 */
package melvovia.rewarded.view;

import androidx.annotation.MainThread;

@MainThread
public interface RewardedAdListener {
}
