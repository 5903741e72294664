package kotlinx.android.synthetic.main.frag_home_item

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.video.editor.filto.R

// The view of frag_home_item that FragHomeItem reaches by id (the kotlin-android-extensions
// plugin that made it does not exist for this build).
val Fragment.rl_home_item: RecyclerView get() = requireView().findViewById(R.id.rl_home_item)!!
