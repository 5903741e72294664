package kotlinx.android.synthetic.main.frag_sticker_time

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim
import com.video.editor.filto.R

// The views of frag_sticker_time that FragStickerTime and its thumbnail loader reach by id (the
// kotlin-android-extensions plugin that made these does not exist for this build).
val Fragment.rv_sticker_time_list: RecyclerView get() = requireView().findViewById(R.id.rv_sticker_time_list)!!
val Fragment.view_sticker_time_clip: ViewStickerTimeTrim get() = requireView().findViewById(R.id.view_sticker_time_clip)!!
val Fragment.tv_sticker_time_start: TextView get() = requireView().findViewById(R.id.tv_sticker_time_start)!!
val Fragment.tv_sticker_time_end: TextView get() = requireView().findViewById(R.id.tv_sticker_time_end)!!
