package app.analytics2

/**
 * The editor's bottom-bar controller slot. The editor only keeps a (null) reference to it, so it
 * has no members.
 */
class BottomBarController
