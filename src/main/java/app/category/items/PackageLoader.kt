/*
 * Builds the flat list of edit contents for the given category items by reading packages from the
 * database, swapping in extension-category packages, dropping packages with no content and
 * grouping each package's contents. Packages are gathered in category order, each category's
 * extension packages ahead of its regular ones, and each is tagged with its category's position.
 * Contents inherit that position, pass through the view model, and are either cut to three plus a
 * folding node or closed with an end node.
 */
package app.category.items

import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage

class PackageLoader(
    private val viewModel: VMPackage,
    private val categoryItems: List<BeanCategoryItem>,
    private val type: String
) {
    suspend fun load(): MutableList<BeanEditContent> {
        val packages = mutableListOf<BeanEditPackage>()
        for ((index, category) in categoryItems.withIndex()) {
            // Any type other than "video" uses the second query.
            val pkgs = if (type == "video") {
                AppDatabase.getDatabase().getDao().getPackagesByCategory(category.id)
            } else {
                AppDatabase.getDatabase().getDao().getPackagesExcluding103(category.id)
            }
            val extensionCategoryList = AppDatabase.getDatabase().getDao().getExtensionCategories(category.id)
            // Packages that come in through an extension category are added separately below
            if (pkgs is ArrayList) {
                for (extensionCategory in extensionCategoryList) {
                    for (i in pkgs.indices) {
                        if (pkgs[i].id == extensionCategory.packageId) {
                            pkgs.removeAt(i)
                            break
                        }
                    }
                }
            }
            // The index is the category's position in categoryItems and is copied to every content
            // later.
            pkgs.forEach { it.categoryIndex = index }

            // Extension packages are fetched one by one, and a null result is skipped.
            for (extensionCategory in extensionCategoryList) {
                val extensionPackageId = extensionCategory.packageId

                val pkg = if (type == "video") {
                    AppDatabase.getDatabase().getDao().getPackageByIdExcluding102(extensionPackageId)
                } else {
                    AppDatabase.getDatabase().getDao().getPackageByIdExcluding103(extensionPackageId)
                }
                pkg?.let {
                    it.categoryIndex = index
                    packages.add(it)
                }
            }
            packages.addAll(pkgs)
        }
        // Drop packages that have no content
        val packageIterator = packages.iterator()
        while (packageIterator.hasNext()) {
            val content = AppDatabase.getDatabase().getDao().getContentByPackageId(packageIterator.next().id)
            if (content == null) {
                packageIterator.remove()
            }
        }
        // Runs after filtering, so only packages that still have content get names.
        packages.forEach { viewModel.resolvePresentationName(it) }
        val effects = mutableListOf<BeanEditContent>()
        for (i in packages.indices) {
            val newCategory = packages[i]
            val contents =
                AppDatabase.getDatabase().getDao().getContentsByPackageId(newCategory.id)
            contents.forEach { it.categoryIndex = newCategory.categoryIndex }
            // Applied before the split, so the folded children are covered too.
            VMPackage.applyPackageToContents(viewModel, "effect", newCategory, contents)
            if (contents is ArrayList) {
                if (contents.size > 3) {
                    // Keep the first three contents and fold the rest into one expandable item
                    val outAll = ArrayList(contents.subList(3, contents.size))
                    val effectOutList = mutableListOf<BeanEditContent>()
                    effectOutList.addAll(contents.subList(0, 3))
                    val itemOut = BeanEditContent(virtualNodeType = 1)
                    itemOut.packageName = newCategory.defaultText
                    itemOut.virtualChildNode = outAll
                    effectOutList.add(itemOut)
                    contents.clear()
                    contents.addAll(effectOutList)
                } else {
                    // Three or fewer contents stay whole, followed by an end node.
                    contents.add(BeanEditContent(virtualNodeType = -1))
                }
                effects.addAll(contents)
            }
        }

        return effects
    }

}
