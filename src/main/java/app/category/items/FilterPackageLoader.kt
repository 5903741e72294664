/*
 * Builds one flat list of filter contents for the given category ids by querying the database in
 * order inside a single suspend call. For each category it collects packages, puts
 * extension-linked packages ahead of the category's own ones, and tags each with the category's
 * position in ids. Packages without content are dropped and names are resolved through the view
 * model. Each remaining package then expands into its contents, and anything past three is folded
 * into one virtual node.
 */
package app.category.items

import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage

class FilterPackageLoader(
    private val viewModel: VMPackage,
    private val ids: List<String>,
    private val mediaType: String
) {

    suspend fun load(): List<BeanEditContent> {

        val masterList = mutableListOf<BeanEditPackage>()

        // categoryIndex is the position in ids, so packages and contents from the first id carry
        // 0.
        ids.forEachIndexed { categoryIndex, categoryId ->

            val list = if (mediaType == "video") {
                AppDatabase.getDatabase().getDao().getPackagesByCategory(categoryId)
            } else {
                AppDatabase.getDatabase().getDao().getPackagesExcluding103(categoryId)
            }
            val relations = AppDatabase.getDatabase().getDao().getExtensionCategories(categoryId)

            // Linked packages are taken out of the category list so they appear only once. Each
            // relation removes at most its first match, and the break stops the loop before it can
            // use indices shifted by removeAt.
            if (list is ArrayList) {
                relations.forEach {
                    for (i in list.indices) {
                        if (list[i].id == it.packageId) {
                            list.removeAt(i)
                            break
                        }
                    }
                }
            }
            list.forEach {
                it.categoryIndex = categoryIndex
            }

            // Linked packages go into masterList before the category's remaining packages, and
            // lookups that return null are skipped.
            relations.forEach {
                // 查找 packageId 对应的包
                val targetPackage = if (mediaType == "video") {
                    AppDatabase.getDatabase().getDao().getPackageByIdExcluding102(it.packageId)
                } else {
                    AppDatabase.getDatabase().getDao().getPackageByIdExcluding103(it.packageId)
                }
                targetPackage?.let { pkg ->

                    // 标记是属于哪个分类的
                    pkg.categoryIndex = categoryIndex

                    // 执行添加操作，将这个包加入到主列表
                    masterList.add(pkg)
                }
            }

            masterList.addAll(list)
        }

        // An explicit iterator allows removal while traversing, and packages with no content row
        // are removed here.
        val iterator = masterList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val content =
                AppDatabase.getDatabase().getDao().getContentByPackageId(item.id)
            if (content == null) {
                iterator.remove()
            }
        }

        masterList.forEach {
            viewModel.resolvePresentationName(it)
        }

        val contentMasterList = mutableListOf<BeanEditContent>()
        for (index in masterList.indices) {
            var data =
                AppDatabase.getDatabase().getDao().getContentsByPackageId(masterList.get(index).id)
            data.forEach {
                it.categoryIndex = masterList.get(index).categoryIndex
            }
            VMPackage.applyPackageToContents(
                viewModel,
                "filter",
                masterList.get(index),
                data
            )
            // 超过三个时，其余内容折叠到一个虚拟节点中
            if (data is ArrayList) {
                // For example, five contents become the first three plus a type 1 node holding the
                // last two, four entries in all.
                if (data.size > 3) {
                    val data3 = ArrayList(data.subList(3, data.size))
                    val data2 = ArrayList(data.subList(0, 3))

                    val data4 = BeanEditContent(virtualNodeType = 1).apply {
                        packageName = masterList[index].defaultText
                        virtualChildNode = data3
                    }

                    data2.add(data4)
                    data.clear()
                    data.addAll(data2)
                } else {
                    // Three or fewer contents get a trailing type -1 node instead.
                    data.add(BeanEditContent(virtualNodeType = -1))
                }
                contentMasterList.addAll(data)
            }
        }
        return contentMasterList
    }
}
