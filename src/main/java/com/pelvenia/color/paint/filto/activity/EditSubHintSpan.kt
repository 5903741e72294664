package com.pelvenia.color.paint.filto.activity

import android.text.style.UnderlineSpan

/**
 * Styling of the editor's pro hint text ("remove pro content"): underlined like a link. The tap
 * itself is handled by the text view's click listener.
 */
class EditSubHintSpan : UnderlineSpan()
