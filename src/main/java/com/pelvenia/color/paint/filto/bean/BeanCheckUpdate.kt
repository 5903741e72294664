/*
 * Pairs a category update with a package update; Gson reads them from the JSON keys category and
 * package.
 */
package com.pelvenia.color.paint.filto.bean

import com.google.gson.annotations.SerializedName

data class BeanCheckUpdate (
    @SerializedName("category")
    val updateCategory: UpdateCategory,
    @SerializedName("package")
    val updatePackage: UpdatePackage
)
