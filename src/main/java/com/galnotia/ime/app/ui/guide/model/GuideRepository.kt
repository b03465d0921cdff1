/*
 * Provides the app guide-page data locally with no request made, so every call yields all three
 * flags false.
 */
package com.galnotia.ime.app.ui.guide.model

import androidx.lifecycle.MutableLiveData
import com.galnotia.ime.app.base.repository.ApiRepository
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.entity.GuideEntity

/**
 * APP引导页 Repository类
 */
class GuideRepository (data: MutableLiveData<State>):
    ApiRepository() {
    //获取引导页数据，各项默认为false
    fun getGuideData(): GuideEntity {
        // Builds a new entity on each call rather than caching one.
        return GuideEntity(false,false,false)
    }
}
