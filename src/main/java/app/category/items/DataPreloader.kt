/*
 * Runs the startup loading in a fixed order: bundled package files are loaded into the view model
 * once each, gated by a BaseConfig flag that is then cleared. Category, category group, content
 * and language syncs follow, and then category items and the initial package are loaded.
 */
package app.category.items

import app.prefs.store.BaseConfig
import app.sync.CategoryGroupSync
import app.sync.ContentRepository
import app.sync.ExtensionCategorySync
import app.sync.loadLanguage
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun preloadData(viewModel: VMPackage, key: String) {
    if (BaseConfig.needShowRateUsWindow) {
        viewModel.loadLocalPackages("local.json")
        BaseConfig.needShowRateUsWindow = false
    }

    if (BaseConfig.guideFirstShow) {
        viewModel.loadLocalPackages("sticker_local.json")
        BaseConfig.guideFirstShow = false
    }


    // update category
    withContext(Dispatchers.IO) {
        // withContext suspends until its block returns, so each sync finishes before the next one
        // starts.
        ExtensionCategorySync.sync()
    }

    // update category group
    withContext(Dispatchers.IO) {
        CategoryGroupSync.sync()
    }

    // update content
    ContentRepository.syncContent()

    // update language
    withContext(Dispatchers.IO) {
        loadLanguage()
    }


    // load category item
    withContext(Dispatchers.IO) {
        CategoryItemLoader(viewModel, key).load()
    }

    // load initial package
    withContext(Dispatchers.IO) {
        InitialPackageLoader(viewModel).load()
    }
}
