/*
 * Holds display settings; each assignment to resolutionType is also posted to
 * resolutionTypeLiveEvent so that observers learn of the change.
 */
package com.prirarix.est.deskkit.mvp.model.config

import android.content.res.Configuration
import com.bradetro.frame.base.EstSingleLiveEvent
import kotlin.properties.Delegates

/**
 * 分辨率调整
 */
class EstDeskDisplayOptions {
    // 软键盘显示隐藏时调整view位置
    var alignmentTopWhenKeyShow = false


    val resolutionTypeLiveEvent by lazy { EstSingleLiveEvent<Int> () }

    /**
     * The observer fires on every assignment, even when the new value equals the old one.
     */
    var resolutionType: Int by Delegates.observable(0) { property, oldValue, newValue ->
        resolutionTypeLiveEvent.value = newValue
    }

    var orientationType = Configuration.ORIENTATION_LANDSCAPE

    /**
     * 自适应大小不同尺寸的限制宽度
     */
    var adaptiveResolutionWidth = 600
}
