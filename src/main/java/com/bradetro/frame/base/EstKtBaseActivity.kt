/*
 * Base screen that builds its own root layout, owns a presenter and gives it loading, blank-state
 * and title helpers. onCreate registers the activity with EstActivitiesManager, creates the
 * presenter by first reading the lazy property, and attaches it as a lifecycle observer. It then
 * builds the root view and binding, and only after that calls the subclass's initView. By default
 * the root is a ConstraintLayout with an optional EstCustomToolBar on top and the inflated binding
 * filling the space below, and the blank view is added to that same layout when first needed.
 * Disposables and delayed tasks are passed through to the presenter.
 */
package com.bradetro.frame.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.bradetro.frame.ui.widget.EstBlankView
import com.bradetro.frame.ui.widget.EstCustomToolBar
import com.bradetro.frame.ui.widget.EstLoadingProgressDialog
import com.bradetro.frame.utils.EstActivitiesManager
import com.bradetro.frame.utils.EstResourceUtils
import com.prirarix.est.deskkit.openapi.R
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType

 abstract class EstKtBaseActivity<P : EstKtBasePresenter<*, *>, VB : ViewBinding> : AppCompatActivity(),
    EstKtBaseContract.IBaseUi {
         protected val TAG: String = this.javaClass.simpleName

         lateinit var binding: VB

         /**
          * Created on first access, which onCreate triggers. A non-null createP result is
          * registered through createVm. Otherwise the class comes from the first type argument of
          * the direct superclass and is built by NewInstanceFactory, which needs a public
          * no-argument constructor. Either way, attachView runs once, when the lazy value is
          * computed.
          */
         val presenter: P by lazy {
             var presenter: P? = createP()
             if(null != presenter)
                  presenter  = createVm(presenter)
             if (presenter == null) {
                 val type = javaClass.genericSuperclass
                 val cls =
                     if (type is ParameterizedType) {
                         // The subclass must name a concrete class as P here; a type variable or a
                         // parameterized type is not a Class, and the cast fails.
                         type.actualTypeArguments[0] as Class<*>
                     } else {
                         // Taken when the direct superclass has no type arguments, e.g. a subclass
                         // of an activity class that already fixed P and VB.
                         EstKtSpacePresenter::class.java
                     }
                 presenter = createViewModel(cls as Class<P>)
             }
             presenter!!.attachView(this)
             return@lazy presenter
         }

         abstract fun initView()

         /**
          * 是否显示基础标题栏
          */
         open val isNeedBaseToolBar: Boolean
             get() = true

         /**
          * 是否直接使用子类布局
          */
          open val isNeedSrcView: Boolean
              get() = false
         /**
          * Built on first showLoading or hideLoading. Back and outside touches cannot cancel it,
          * so only hideLoading closes it.
          */
         private val dialog by lazy {
             EstLoadingProgressDialog(getActivity()).apply {
                 setCancelable(false)
                 setCanceledOnTouchOutside(false)
             }
         }

         var toolBar: EstCustomToolBar? = null
         /**
          * Override to supply a ready presenter instance; the default null falls back to
          * reflective creation from the type argument.
          */
         open fun createP(): P? {
             return null
         }

         /**
          * 以已有实例作为ViewModel注册
          */
         private fun <T : ViewModel> createVm(vm: T): T =
             ViewModelProvider(this, object : ViewModelProvider.Factory {
                 // Returns the captured instance for any requested class. ViewModelProvider only
                 // calls this when its store has no model for vm's class; otherwise it returns the
                 // stored one and vm is dropped.
                 override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
                     @Suppress("UNCHECKED_CAST")
                     return vm as VM
                 }
             }).get(vm.javaClass)

         private fun <T : ViewModel> createViewModel(cls: Class<T>): T =
             ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(cls)

         override fun onCreate(savedInstanceState: Bundle?) {
             super.onCreate(savedInstanceState)
             EstActivitiesManager.getActivitiesManager().pushActivity(this)
             // Reading presenter here creates and attaches it before initRootView and initView, so
             // initView can use both the presenter and binding.
             lifecycle.addObserver(presenter)
             initRootView()
             initView()
         }

         /**
          * With isNeedSrcView, the binding root becomes the content directly and the
          * ConstraintLayout is left unused. Otherwise the ConstraintLayout, given the
          * customRootLayout id, becomes the content and holds the toolbar and the binding root.
          */
         private fun initRootView() {
             val layout = ConstraintLayout(this)
             if (isNeedSrcView) {
                 binding = ViewBindingUtil.inflateWithGeneric(this, layoutInflater, layout, false)
                 setContentView(binding.root)
             } else {
                 layout.id = R.id.customRootLayout
                 val pLayoutPa: ViewGroup.LayoutParams =
                     ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                 if (isNeedBaseToolBar) {
                     toolBar = EstCustomToolBar(this)
                     // The toolbar gets no constraints, so ConstraintLayout places it at the
                     // top-left, full width. Its back button calls onBackPressed.
                     toolBar?.let {
                         it.id = R.id.customToolBar
                         val topParams =
                             ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                         layout.addView(it, topParams)
                         it.setBackListener { onBackPressed() }
                     }
                 }
                 binding = ViewBindingUtil.inflateWithGeneric(this, layoutInflater, layout, false)
                 val contentView = binding.root
                 // Zero width and height mean match-constraint: the content stretches from the
                 // toolbar's bottom (or the parent's top) down to the parent's bottom and out to
                 // its sides, so it never sits under the toolbar.
                 val clParams = ConstraintLayout.LayoutParams(0, 0)
                 clParams.height = 0
                 clParams.width = 0
                 if (isNeedBaseToolBar) {
                     clParams.topToBottom = toolBar!!.id
                 } else {
                     clParams.topToTop = ConstraintSet.PARENT_ID
                 }
                 clParams.startToStart = ConstraintSet.PARENT_ID
                 clParams.endToEnd = ConstraintSet.PARENT_ID
                 clParams.bottomToBottom = ConstraintSet.PARENT_ID
                 contentView.layoutParams = clParams
                 layout.addView(contentView, clParams)
                 setContentView(layout, pLayoutPa)
             }
         }

         override fun onDestroy() {
             super.onDestroy()
             EstActivitiesManager.getActivitiesManager().popActivity(this)
         }

         /**
          * Android 8.0 上透明或浮动的 Activity 不调用 setRequestedOrientation
          */
         override fun setRequestedOrientation(requestedOrientation: Int) {
             if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
                 return
             }
             super.setRequestedOrientation(requestedOrientation)
         }

         /**
          * Reads the platform's internal Window styleable array by reflection, resolves it against
          * this activity's theme and calls the hidden static ActivityInfo.isTranslucentOrFloating.
          * Any reflection failure is logged and yields false, so the orientation request goes
          * through.
          */
         private fun isTranslucentOrFloating(): Boolean {
             var isTranslucentOrFloating = false
             try {
                 val styleableRes =
                     Class.forName("com.android.internal.R\$styleable").getField("Window")[null] as IntArray
                 val ta = obtainStyledAttributes(styleableRes)
                 try {
                     val m =
                         ActivityInfo::class.java.getMethod(
                             "isTranslucentOrFloating",
                             TypedArray::class.java
                         )
                     m.isAccessible = true
                     isTranslucentOrFloating = m.invoke(null, ta) as Boolean
                     m.isAccessible = false
                 } finally {
                     // Recycled in finally so the TypedArray is released even when the reflective
                     // call throws.
                     ta.recycle()
                 }
             } catch (e: Exception) {
                 e.printStackTrace()
             }
             return isTranslucentOrFloating
         }

         private fun fixOrientation(): Boolean {
             try {
                 val field =
                     Activity::class.java.getDeclaredField("mActivityInfo")
                 field.isAccessible = true
                 val o = field[this] as ActivityInfo
                 o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                 field.isAccessible = false
                 return true
             } catch (e: Exception) {
                 e.printStackTrace()
             }
             return false
         }


         override fun showLoading(msg: String) {
             dialog.show(msg)
         }

         override fun hideLoading() {
             // The isShowing check skips dismissing a dialog that was never shown or is already
             // closed.
             if (dialog.isShowing) {
                 dialog.dismiss()
             }
         }

         override fun showBlank(tip: String?, isShowRetry: Boolean) {
             // Creates and attaches the blank view on first use before delegating, so callers need
             // no setup step.
             initBlankView()
             blankView?.showBlank(tip, isShowRetry)
         }

         override fun setTitle(title: CharSequence?) {
             // A null title becomes an empty string. Without a toolbar the call does nothing, and
             // the window title stays unchanged because super is not called.
             toolBar?.setCustomTitle(title?.toString() ?: "")
         }

         override fun setTitle(titleId: Int) {
             toolBar?.setCustomTitle(EstResourceUtils.getString(this, titleId))
         }

         override fun setRetryOnclick(c: View.OnClickListener) {
             initBlankView()
             blankView?.setOnReTryClickListener(c)
         }

         override fun hideBlank() {
             if (blankView != null)
                 blankView!!.hideBlank()
         }

         var blankView: EstBlankView? = null

         /**
          * A view set here before the first showBlank or setRetryOnclick is used as is and is
          * never added by initBlankView, so the caller must place it in the layout.
          */
         open fun setCustomBlankView(blankView: EstBlankView) {
             this.blankView = blankView
         }

         /**
          * 如果还没有blankView，创建并添加到根布局（默认隐藏）
          */
         private fun initBlankView() {
             // Uses the same constraints as the content and is added after it, so it draws on top
             // of the content. With isNeedSrcView there is no customRootLayout, so findViewById
             // returns null and the view is created but not attached.
             if (blankView == null) {
                 val contentBox = findViewById<ConstraintLayout>(R.id.customRootLayout)
                 blankView = EstBlankView(this)
                 val clParams = ConstraintLayout.LayoutParams(0, 0)
                 if (isNeedBaseToolBar && toolBar != null) {
                     clParams.topToBottom = toolBar!!.id
                 } else {
                     clParams.topToTop = ConstraintSet.PARENT_ID
                 }
                 clParams.height = 0
                 clParams.width = 0
                 clParams.startToStart = ConstraintSet.PARENT_ID
                 clParams.endToEnd = ConstraintSet.PARENT_ID
                 clParams.bottomToBottom = ConstraintSet.PARENT_ID

                 blankView?.visibility = View.GONE
                 contentBox?.addView(blankView, clParams)
             }
         }

         fun getActivity(): EstKtBaseActivity<P, VB> {
             return this
         }

         /**
          * 通过presenter管理Disposable
          */
         fun addDisposable(dis: Disposable?) {
             // Delegates to the presenter, creating it first if it was not yet accessed.
             presenter.addDisposable(dis)
         }

         fun postDelayed(millisSec: Long, runnable: Runnable) {
             // Also delegates to the presenter; the presenter's postDelayed decides how the delay
             // is scheduled.
             presenter.postDelayed(millisSec, runnable)

         }

         companion object {
             const val PARAMS_ID = "params_id"
             const val PARAMS_PARCELABLE = "params_parcelable"
         }
     }
