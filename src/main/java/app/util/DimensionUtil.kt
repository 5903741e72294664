package app.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object DimensionUtil {
    // Activity-scoped view model, shared by the activity's fragments.
    @JvmStatic
    fun <T : ViewModel> viewModelOf(activity: FragmentActivity, modelClass: Class<T>): T =
        ViewModelProvider(activity).get(modelClass)
}
