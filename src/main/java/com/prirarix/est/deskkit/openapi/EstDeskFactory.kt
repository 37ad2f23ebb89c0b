/*
 * Builds a desk controller for callers. One EstDeskFragmentController is created and wrapped by an
 * easy API and a structure API that both drive that same instance, and the two wrappers are
 * combined into EstDeskImpl. The fragment controller is also registered as a lifecycle observer of
 * the given owner, so it follows that owner's lifecycle events.
 */
package com.prirarix.est.deskkit.openapi

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.prirarix.est.deskkit.bean.EstDeskWidgetParams
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.mvp.ui.EstDeskFragmentController
import com.prirarix.est.deskkit.openapi.impl.EstDeskEasyApiControllerImpl
import com.prirarix.est.deskkit.openapi.impl.EstDeskImpl
import com.prirarix.est.deskkit.openapi.impl.EstDeskStructureApiControllerImpl
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController

/**
 * 桌面创建的Factory，对外提供创建桌面的静态函数
 *
 */
object EstDeskFactory {

    /**
     * 创建一个新的桌面实例
     */
    @JvmStatic
    fun createController(activity: FragmentActivity, owner: LifecycleOwner, view: EstDesktopContract.EstDeskUiBind): EstDeskController {
        return createController(activity, owner, view, null)
    }

    /**
     * 创建一个新的桌面实例(通用版本—带有更多参数),参数说明详见EstDeskWidgetParams
     */
    @JvmStatic
    fun createController(activity: FragmentActivity, owner: LifecycleOwner, view: EstDesktopContract.EstDeskUiBind, params: EstDeskWidgetParams?): EstDeskController {
        val desk = EstDeskFragmentController(activity, owner, view)
        // Turns on uni-app support in the config before either API wrapper is built, so every
        // controller made here starts with it enabled.
        desk.presenter.model.estDeskConfig.generalOptions.isSupportUniApp = true
        val esyApi = EstDeskEasyApiControllerImpl(desk)
        val structureApi = EstDeskStructureApiControllerImpl(desk)
        val deskController: EstDeskController = EstDeskImpl(esyApi, structureApi)
        // Only the wrapper is returned to the caller, never the fragment controller itself, so
        // lifecycle is the one link the owner keeps to it.
        owner.lifecycle.addObserver(desk)
        return deskController
    }


}
