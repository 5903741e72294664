package app.ui.dialog

import com.google.android.exoplayer2.Player

// Listener that only uses the interface's default callbacks.
class PlayerEventRelay : Player.EventListener
