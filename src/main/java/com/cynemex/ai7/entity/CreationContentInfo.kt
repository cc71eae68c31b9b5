package com.cynemex.ai7.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One item of a creation form: itemType 1 is a choice among data, 2 a long text, 3 a short text.
 * A max of -1 means no length limit; min and max both above 0 give the allowed length range.
 */
class CreationContentInfo : MultiItemEntity {
    override var itemType = 0
    var title = ""
    var notNull = false
    var spanCount = 3
    var data: List<String>? = null
    var inputPrompt = ""
    var showClearTextType2 = false
    var showNumType2 = false
    var maxType2 = -1
    var minType2 = 0
    var showNumType3 = false
    var maxType3 = -1
    var minType3 = 0
}
