/*
 * Loads today's recommendation rows for one category or for all of them. Each row is enriched from
 * the content or package it points at, and its name and description are translated. Rows are
 * changed in place, and the same list is returned.
 */
package app.sync

import com.chad.library.adapter.base.entity.node.BaseNode
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.db.AppDatabase
import java.text.SimpleDateFormat
import java.util.Locale

class RecommendLoader(private val categoryId:String,private val targetLanguage:String) {

    suspend fun load():List<BeanHomeRecommendItemV2>{
        // Locale.ENGLISH keeps the date string passed to the queries the same whatever the device
        // locale is.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val curDate = format.format(System.currentTimeMillis())
        // The id "-1" selects the query across all categories. Any other value filters by that
        // category.
        val recList = if(categoryId=="-1"){
            AppDatabase.getDatabase().getDao().getResourceItems(curDate)
        }else{
            AppDatabase.getDatabase().getDao().getResourceItemsByCategory(categoryId,curDate)
        }
        for(rec in recList){
            // Only items that point at a resource take pro flag, name and sequence from it
            if(!rec.relationType.isNullOrEmpty() && !rec.resourceId.isNullOrEmpty()){
                var resource: BaseNode? = null
                // A relationType other than content or package leaves resource null, so the row
                // keeps its own values.
                when(rec.relationType!!){
                    "content" ->{
                        resource = AppDatabase.getDatabase().getDao().getContentBySnapshotId(rec.resourceId!!)
                    }
                    "package" ->{
                        resource = AppDatabase.getDatabase().getDao().getEditPackageById(rec.resourceId!!)
                    }
                }
                if(resource is BeanEditPackage){
                    rec.itemPro = if(resource.payTypeCode == "pro") 1 else 0
                    rec.name = resource.defaultText
                    // A sequence of -1 means no number is appended to the presentation name.
                    rec.presentationSequence = -1
                }else if(resource is BeanEditContent){
                    rec.itemPro = if(resource.payTypeCode == "pro") 1 else 0
                    rec.name = resource.defaultText
                    rec.presentationSequence = resource.sequence
                }
            }
            if(!rec.name.isNullOrEmpty()){
                // Example: name "Retro" with sequence 3 becomes the translation of "Retro"
                // followed by "-3". A package row, with sequence -1, gets the bare translation.
                rec.presentationName = "${ContentRepository.translate(rec.name!!,targetLanguage)}${if(rec.presentationSequence != null && rec.presentationSequence == -1) "" else "-${rec.presentationSequence}"}"
            }
            if(rec.description !=null){
                // The description is overwritten with its translation into targetLanguage.
                rec.description = ContentRepository.translate(rec.description!!,targetLanguage)
            }
        }
        return recList
    }
}
