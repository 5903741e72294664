/*
 * Loads filter, effect and section-effect categories from the database and narrows each list with
 * the view model's category filter. Every item then gets a translated name and, where it applies,
 * a new mark. Filter items are posted to categoryItems first. Effect and section-effect items are
 * then joined in that order and posted to one of two lists, chosen by whether the category is
 * "video".
 */
package app.category.items

import app.data.dao.AppDao
import app.prefs.store.CategoryNewStatus
import app.sync.ContentRepository
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage

class CategoryItemLoader(private val viewModel: VMPackage, private val category: String) {

    suspend fun load() {
        val db = AppDatabase.getDatabase()
        val dao = db.getDao()
        val filterList = viewModel.filterCategories(category, dao.getCategoriesByType("FILTER").toMutableList())
        for (item in filterList) {
            decorate(item, dao, false)
        }
        // The filter list is posted before the effect queries run, so observers can receive it
        // before the other lists.
        viewModel.categoryItems.postValue(filterList)

        val freeList = viewModel.filterCategories(category, dao.getCategoriesByType("EFFECT").toMutableList())
        val sectionList = viewModel.filterCategories(category, dao.getCategoriesByType("SECTIONEFFECT").toMutableList())

        for (item in freeList) {
            decorate(item, dao, true)
        }
        for (item in sectionList) {
            decorate(item, dao, true)
        }

        val all = ArrayList<BeanCategoryItem>()
        all.addAll(freeList)
        all.addAll(sectionList)
        // Only the exact string "video" selects freeCategoryItems; any other category goes to
        // shareCategoryItems.
        if ("video" == category) {
            viewModel.freeCategoryItems.postValue(all)
        } else {
            viewModel.shareCategoryItems.postValue(all)
        }
    }

    // Filter categories are marked new when the status check fails, effect categories when it passes.
    private suspend fun decorate(item: BeanCategoryItem?, dao: AppDao, markWhenStatusIs: Boolean) {
        // A null item throws here, before any query runs.
        item!!.presentationName = ContentRepository.translate(item.defaultText, viewModel.localPath)

        val wrapped = "%${item.id}%"
        // The category also chooses which new-package query is used.
        val newPkgs = if ("video" == category)
            dao.getNewPackagesByCategory(wrapped)
        else
            dao.getNewPackagesExcluding103(wrapped)

        if (newPkgs.isNotEmpty()) {
            val sb = StringBuilder()
            for (pkg in newPkgs) {
                // Ids are joined with no separator, so ids 3 and 12 give "312".
                sb.append(pkg.id)
            }
            val idsStr = sb.toString()
            // That joined string is both the key passed to the status check and the value stored
            // as newShowedFlag.
            if (CategoryNewStatus.isCategoryNew(idsStr) == markWhenStatusIs) {
                item.isNew = true
                item.newShowedFlag = sb.toString()
            }
        }
    }
}
