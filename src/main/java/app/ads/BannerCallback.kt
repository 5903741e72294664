package app.ads

/**
 * Receives banner events; type is the controller's placement tag and may be null.
 */
interface BannerCallback {
    /**
     * This method is called when a banner ad is shown
     *
     * @param type The placement tag of the banner
     */
    fun onBannerShown(type: String?)

    /**
     * This method is called when a banner ad is clicked
     *
     * @param type The placement tag of the banner
     */
    fun onBannerClicked(type: String?)
}
