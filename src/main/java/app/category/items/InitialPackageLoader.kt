/*
 * Loads sticker packages from the database and publishes them to the view model's packageItems.
 * When AdConfig.showGiphy is set, a giphy package is placed first.
 */
package app.category.items

import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import app.prefs.store.AdConfig

class InitialPackageLoader(
    private val viewModel: VMPackage
) {

    suspend fun load() {

        // toMutableList gives an editable list, so the giphy entry can be inserted at index 0.
        val list =
            AppDatabase.getDatabase().getDao().getStickerPackages().toMutableList()

        // 如果AdConfig.showGiphy为真，在列表顶部插入Giphy特效包
        if (AdConfig.showGiphy) {
            val giphy = BeanEditPackage(
                id = "-1",
                defaultText = "giphy",
            )
            list.add(0, giphy)
        }

        viewModel.packageItems.postValue(list)

    }
}
