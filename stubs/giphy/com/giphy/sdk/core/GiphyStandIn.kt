// Stand-in for the Giphy SDK (com.giphy.sdk:ui, not served here; it talks to Giphy's servers, which cannot be
// had): the GIFs it serves are these few tiny files it holds (16x16, two frames each), found by their tags.
package com.giphy.sdk.core

import android.util.Base64
import com.giphy.sdk.core.models.Media

object GiphyStandIn {
    private val files = linkedMapOf(
        "stand_in_heart" to "R0lGODlhEAAQAPEAAP///+Y8UP+WqgAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQEFAAAACwAAAAAEAAQAAACHYSPqcvNAWN4UqqKE656x+5NSAiBnrld55I67msUACH5BAQUAAAALAAAAAAQABAAAAIfhI+pyyAPBYtU0YuuPhqbXn0gxI1PaaJjtibg5DVNAQA7",
        "stand_in_star" to "R0lGODlhEAAQAPEAAP////rIKPp4FAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQEFAAAACwAAAAAEAAQAAACHISPqcvtEN4JVNLrrma6qw5+YLWM2fZgErS2UgEAIfkEBBQAAAAsAAAAABAAEAAAAh+Ej6nLKJ2EhEZaaDPLXPHvfOAhalG5jelFsRTwvFABADs=",
        "stand_in_wave" to "R0lGODlhEAAQAPEAAP///yh45hTIyAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQEFAAAACwAAAAAEAAQAAACF4SPqcvtD6OclIV7bshY+w+G4kiW5ikWACH5BAQUAAAALAAAAAAQABAAAAIXhI+py+0Po5xP2GMFzrz7D4biSJamWAAAOw==",
        "stand_in_cat" to "R0lGODlhEAAQAPEAAP///3h4eDw8PAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQEFAAAACwAAAAAEAAQAAACHYSPqcu9oeCLLNhrK756y+h9SSgiZLehmMO2rlIAACH5BAQUAAAALAAAAAAQABAAAAIdhI+py72i4ItM2GsrvnrL6H1JKCJkt6GYw7auUgAAOw==",
    )

    /** Held media whose id contains every word of [query] (all of them for an empty query). */
    fun search(query: String): List<Media> {
        val words = query.lowercase().split(' ').filter { it.isNotBlank() }
        return files.keys.filter { id -> words.all { id.contains(it) } }.map { Media(it) }
    }

    /** The GIF file of [id], or null when the stand-in holds no such GIF. */
    fun gif(id: String): ByteArray? = files[id]?.let { Base64.decode(it, Base64.DEFAULT) }
}
