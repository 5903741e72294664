package app.ads

/**
 * Receives reward ad events for one controller; every tag is that controller's current placement,
 * which may be null. onRewardShowResult fires before the ad is either shown or reloaded, so it
 * always precedes any later load or display event.
 */
interface RewardCallback {
    /**
     * Called when the user is rewarded.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onRewardEarned(tag: String?)

    /**
     * Called when reward ads dismiss.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onRewardDismissed(tag: String?)

    /**
     * Called when reward ads complete.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onRewardCompleted(tag: String?)

    /**
     * Called when reward ads load fail.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onRewardLoadFailed(tag: String?)

    /**
     * Called when reward ads load success.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onRewardLoaded(tag: String?)

    /**
     * Called when reward ads show result.
     *
     * @param tag    The placement tag of the reward ad
     * @param result Whether the ad was ready and shown
     */
    fun onRewardShowResult(tag: String?, result: Boolean)

    /**
     * Called when reward ads start.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onRewardStarted(tag: String?)
    /**
     * Called when reward ads fail to display.
     *
     * @param tag The placement tag of the reward ad
     */
    fun onAdDisplayFailed(tag: String?)
}
