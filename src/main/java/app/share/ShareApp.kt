package app.share

/**
 * A share target of the editor's share screen: the app's package and the button name sent with
 * the "Share_click" event.
 */
class ShareApp(val packageName: String, val buttonName: String)
