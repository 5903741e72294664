package com.pelvenia.color.paint.filto.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import me.grantland.widget.AutofitTextView
import com.video.editor.filto.R

// The views of frag_effect_sub and frag_filter_sub that FragEffectSub and FragFilterSub use by id name
// (kotlin-android-extensions style), looked up in the fragment's view.
internal val Fragment.rl_frag_effect_sub_container: RelativeLayout get() = requireView().findViewById(R.id.rl_frag_effect_sub_container)
internal val Fragment.rl_effect_sub: RecyclerView get() = requireView().findViewById(R.id.rl_effect_sub)
internal val Fragment.tl_effect_title: TabLayout get() = requireView().findViewById(R.id.tl_effect_title)
internal val Fragment.tv_effect_des: AutofitTextView get() = requireView().findViewById(R.id.tv_effect_des)
internal val Fragment.iv_effect_remove: ImageView get() = requireView().findViewById(R.id.iv_effect_remove)
internal val Fragment.iv_effect_section: ImageView get() = requireView().findViewById(R.id.iv_effect_section)
internal val Fragment.iv_effect_whole: ImageView get() = requireView().findViewById(R.id.iv_effect_whole)
internal val Fragment.iv_undo: ImageView get() = requireView().findViewById(R.id.iv_undo)
internal val Fragment.rl_filter_sub: RecyclerView get() = requireView().findViewById(R.id.rl_filter_sub)
internal val Fragment.pb_filter_loading: View? get() = view?.findViewById(R.id.pb_filter_loading)
