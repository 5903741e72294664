package app.category.items

import app.prefs.store.BaseConfig
import app.sync.CategoryGroupSync
import app.sync.ContentRepository
import app.sync.ExtensionCategorySync
import app.sync.LoadLanguage
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import kotlinx.coroutines.withContext
import y.a.o0

suspend fun preloadData(viewModel: VMPackage, key: String) {
    // Each local file loads only while its flag is set; the flag is then cleared, so later calls
    // skip it.
    if (BaseConfig.needShowRateUsWindow) {
        viewModel.loadLocalPackages("local.json")
        BaseConfig.needShowRateUsWindow = false
    }

    if (BaseConfig.guideFirstShow) {
        viewModel.loadLocalPackages("sticker_local.json")
        BaseConfig.guideFirstShow = false
    }


    // update category
    withContext(o0.b_3) {
        // Steps run strictly in sequence, because each withContext suspends until its block
        // returns.
        ExtensionCategorySync()
    }

    // update category group
    withContext(o0.b_3) {
        CategoryGroupSync()
    }

    // update content
    ContentRepository.instance.syncContent()

    // update language
    withContext(o0.b_3) {
        LoadLanguage()
    }


    // load category item
    withContext(o0.b_3) {
        CategoryItemLoader(viewModel, key)
    }

    // load initial package
    withContext(o0.b_3) {
        InitialPackageLoader(viewModel)
    }
}
