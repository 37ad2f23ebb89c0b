/*
 * Defines the contract between presenters and screens. IBaseP attaches a screen and is a lifecycle
 * observer, while IBaseUi declares loading, blank-state and title operations with default
 * arguments and no-op title defaults.
 */
package com.bradetro.frame.base

import android.view.View
import com.bradetro.frame.EstSpaceLifecycleObserver

interface EstKtBaseContract {

    interface IBaseP : EstSpaceLifecycleObserver {
        fun attachView(view: IBaseUi)

        fun onStartFromFragment()
    }

    /**
     * 基础数据和功能模块
     */
    interface IBaseFrameUi

    /**
     * 基础界面行为功能
     */
    interface IBaseUi : IBaseFrameUi {
        /**
         * 基础loading显示
         */
        fun showLoading(msg: String = "")

        /**
         * 隐藏loading显示
         */
        fun hideLoading()

        /**
         * 空数据显示
         *
         * @param tip 提示文字
         * @param isShowRetry 重试按钮是否显示
         */
        fun showBlank(tip: String? = null, isShowRetry: Boolean = false)

        /**
         * 隐藏空数据视图
         */
        fun hideBlank()

        /**
         * 添加刷新回调
         */
        fun setRetryOnclick(c: View.OnClickListener)

        /**
         * 设置基础头部title
         */
        fun setTitle(title: CharSequence?) {}
        /**
         * The resource-id overload also does nothing by default, so a title appears only where an
         * implementer, such as the toolbar-backed base activity, overrides it.
         */
        fun setTitle(titleId: Int) {}
    }
}
