/*
 * Describes one content item as a leaf node in the adapter's node tree, sorted by sequence and
 * identified by name plus displayName regardless of case. equals and hashCode replace the
 * data-class versions, so other fields such as progress, lockType or sequence never affect
 * equality. Fields marked @Transient get the JVM transient modifier, so serializers that honor it
 * skip this runtime state.
 */
package com.pelvenia.color.paint.filto.bean

import com.chad.library.adapter.base.entity.node.BaseNode

data class Content(

    override var titleName: String = "",

    override var description: String? = "",
    override var homePageIndex: Int? = 0,
    @Transient override var itemType: String = "",

    @Transient var isHolderItem: Boolean = false,
    @Transient override var isLocalRes : Boolean = false,

    //download tag
    @Transient var downLoadFailed : Boolean = false,
    @Transient override var isSelect : Boolean = false,
    @Transient override var parentName: String = "",

    override var displayName: String = "",

    @Transient var progress : Float = 0f,

    override var name: String = "",

    override var isDynamic: Boolean = false,
    var useType: String? = "",
    var tryStatus: Int? = 0,
    override var sequence: Int = 0,
    override var filterType: String = "filter",
    override var groupName: String? = "",
    override var packageName: String = "",
    override var thumbnailDynamicUrl: String? = "",
    var contentUrl: String? = "",
    override var thumbnailStaticUrl: String? = "",
    var thumbnailSquareUrl: String? = "",
    var thumbnailSquareUrlOss: String? = "",
    override var lockType: Int = 1,
    override var thumbnailAndroidHomePageUrl: String? = "",
    override var androidHomePageUrl: String? = "",

    override var useCount: Int = 0,
    override var isUnLock: Boolean = false,
    @Transient override var parentDirName: String = ""
) : BaseNode(), Comparable<Content>, BeanCommon {

    /**
     * Orders by ascending sequence. Equal sequences return 0.
     */
    override fun compareTo(other: Content): Int {
        // For example, sequence 2 against 5 gives a negative result, so 2 sorts first.
        return this.sequence.compareTo(other.sequence)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return if (other is Content) {
            // Both fields must match ignoring case, so "Warm"/"A" equals "warm"/"a" even if the
            // other fields differ.
            this.name.equals(other.name, true) &&
                    this.displayName.equals(other.displayName, true)
        } else {
            false
        }
    }

    /**
     * Always null, so a Content has no children in the tree.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

    override fun hashCode(): Int {
        var res = 17;
        // caseKey folds each char the way the ignore-case comparison in equals does, so objects
        // that are equal also hash alike.
        res = 31 * res + caseKey(this.name).hashCode()
        res = 31 * res + caseKey(this.displayName).hashCode()
        return res
    }

    /**
     * Each char goes to upper case and then to lower case, so "Ab" and "aB" both become "ab".
     */
    private fun caseKey(s: String): String =
        String(CharArray(s.length) { Character.toLowerCase(Character.toUpperCase(s[it])) })
}
