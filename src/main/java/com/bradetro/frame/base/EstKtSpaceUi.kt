/*
 * No-op UI that fills the view type parameter of the fallback presenter; every method does
 * nothing.
 */
package com.bradetro.frame.base

import android.view.View

class EstKtSpaceUi: EstKtBaseContract.IBaseUi {
    override fun showLoading(msg: String) {

    }

    override fun hideLoading() {

    }

    override fun showBlank(tip: String?, isShowRetry: Boolean) {

    }

    override fun setRetryOnclick(c: View.OnClickListener) {

    }

    override fun hideBlank() {

    }
}
