/*
 * Base fragment that ties a view binding to a presenter kept as a ViewModel and adds loading and
 * blank-page helpers. The presenter is built lazily, registered as a lifecycle observer in
 * onCreate, and started after initView in onViewCreated. onCreateView inflates the binding through
 * ViewBindingUtil.inflateWithGeneric and, when isNeedBlankView returns true, wraps it in a
 * ConstraintLayout with id customRootLayout so a blank view can later be laid over it. Subclasses
 * implement initView and may override createP, isNeedBlankView or setCustomBlankView.
 */
package com.bradetro.frame.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.bradetro.frame.ui.widget.EstBlankView
import com.bradetro.frame.ui.widget.EstLoadingProgressDialog
import com.prirarix.est.deskkit.openapi.R
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType

/**
 * Unchecked casts are needed because P and VB are only known as erased type arguments.
 */
@Suppress("UNCHECKED_CAST")
abstract class EstKtBaseFragment<P : EstKtBasePresenter<*, *>, VB : ViewBinding> : Fragment()
    , EstKtBaseContract.IBaseUi {

    private var _binding : VB ?= null
    /**
     * Set in createView, so reading it before onCreateView throws; onDestroyView clears only
     * _binding, not this.
     */
    lateinit var binding : VB

    protected val TAG = javaClass.simpleName
    /**
     * Created on first use through requireContext, so showLoading and hideLoading must run while
     * the fragment is attached.
     */
    private val dialog : EstLoadingProgressDialog by lazy { EstLoadingProgressDialog(requireContext()) }
    /**
     * Null until showBlank, setRetryOnclick, initBlankView or setCustomBlankView supplies one;
     * reset in onDestroyView.
     */
    var blankView : EstBlankView ?= null
    var rootGroupView : ConstraintLayout ?= null

    // Uses createP() if overridden, otherwise the presenter type argument, otherwise an empty presenter
    val presenter : P by lazy {
        val tpVm = createP()

        var mT : EstKtBasePresenter<*, *> ?= null
        // A presenter from createP still goes through ViewModelProvider, so an instance already
        // stored for that class wins over the new one.
        if (tpVm != null) {
            mT = this.createVm(tpVm)
        }

        if(mT == null) {
            // Reads the first type argument of the direct superclass, e.g. MyFragment :
            // EstKtBaseFragment<LoginPresenter, LoginBinding> gives LoginPresenter; a non-generic
            // superclass falls back to EstKtSpacePresenter.
            val superClass = javaClass.genericSuperclass

            val cls: Class<*> = if (superClass is ParameterizedType) {
                superClass.actualTypeArguments[0] as Class<*>
            } else {
                EstKtSpacePresenter::class.java
            }

            // NewInstanceFactory needs a public no-argument constructor on the class.
            mT = createViewModel(cls as Class<EstKtBasePresenter<*, *>>)
        }

        // Runs the first time presenter is read in each fragment instance, so a retained presenter
        // is pointed at the current fragment.
        mT.attachView(this)
        mT as P
    }

    private fun <T : ViewModel> createViewModel(clazz: Class<T>): T {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(clazz)
    }

    private fun <T : ViewModel> createVm(vm: T): T {
        val factory : ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return vm as T
            }
        }

        // The runtime class is the store key, so this fragment keeps one presenter per class.
        val clazz: Class<T> = vm::class.java as Class<T>
        return ViewModelProvider(this, factory).get(clazz)
    }

    open fun createP(): P? { return null }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading presenter here forces its creation; the presenter removes itself as observer in
        // onDestroy(owner).
        lifecycle.addObserver(presenter)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        presenter.onStartFromFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return this.createView(container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        blankView = null
    }

    private fun createView(container: ViewGroup?): View {
        val rootLayout = ConstraintLayout(requireContext())
        rootGroupView = rootLayout
        rootLayout.layoutParams?.width = MATCH_PARENT
        rootGroupView?.layoutParams?.height = MATCH_PARENT

        val layoutInflater = layoutInflater
        // attachToParent is false, so the binding root is not added to rootGroupView here.
        _binding = ViewBindingUtil.inflateWithGeneric(this, layoutInflater, rootGroupView, false) as VB?
        binding = _binding as VB

        return if(isNeedBlankView()) {
            if(context != null) {

                // The id lets initBlankView find this wrapper later through view.findViewById.
                rootGroupView?.id = R.id.customRootLayout
                rootGroupView?.setBackgroundColor(Color.BLUE)

                val bindingRoot = binding.root
                // Zero width and height with all four edges constrained to the parent (id 0) make
                // the content fill the wrapper.
                val bindParams = ConstraintLayout.LayoutParams(0, 0)
                bindParams.height = 0
                bindParams.width = 0
                bindParams.topToTop = 0
                bindParams.startToStart = 0
                bindParams.endToEnd = 0
                bindParams.bottomToBottom = 0
                rootGroupView?.addView(bindingRoot, bindParams)

            }
            rootGroupView!!
        }else{
            binding.root
        }
    }

    abstract fun initView(view: View?)

    @CallSuper
    override fun showLoading(msg : String) {
        dialog.show(msg)
    }

    @CallSuper
    override fun hideLoading() {
        // The isShowing check makes this a no-op when nothing is shown.
        if(dialog.isShowing) {
            dialog.dismiss()
        }
    }

    @CallSuper
    override fun showBlank(
        tip: String?,
        isShowRetry: Boolean
    ) {
        // Creates the blank view on first use; it is only added to the layout when
        // customRootLayout exists, that is, when isNeedBlankView returned true.
        initBlankView()
        blankView?.showBlank(tip, isShowRetry)
    }

    @CallSuper
    override fun setRetryOnclick(c: View.OnClickListener) {
        initBlankView()
        blankView?.setOnReTryClickListener(c)
    }

    @CallSuper
    override fun hideBlank() {
        blankView?.hideBlank()
    }

    open fun isNeedBlankView(): Boolean {
        return false
    }

    /**
     * Only stores the view without adding it to any layout; since blankView is then non-null,
     * initBlankView won't create one.
     */
    open fun setCustomBlankView(blankView: EstBlankView) {
        this.blankView = blankView
    }

    /**
     * The overlay uses the same fill constraints as the content and is added after it, so it draws
     * on top; it starts GONE until showBlank.
     */
    private fun initBlankView() {
        if(blankView == null) {
            if(context != null) {
                val customRootLayout = view?.findViewById<ConstraintLayout>(R.id.customRootLayout)
                blankView = EstBlankView(requireContext())
                val blankParam = ConstraintLayout.LayoutParams(0, 0)
                blankParam.topToTop = 0
                blankParam.height = 0
                blankParam.width = 0
                blankParam.startToStart = 0
                blankParam.endToEnd = 0
                blankParam.bottomToBottom = 0
                blankView?.visibility = View.GONE
                customRootLayout?.addView(blankView, blankParam)
            }
        }
    }

    /**
     * Does nothing if a blank view already exists, so call it before showBlank or setRetryOnclick
     * for the image to apply.
     */
    fun initBlankView(resImgId: Int) {
        if(this.blankView == null) {
            if(context != null) {
                val customRootLayout = view?.findViewById<ConstraintLayout>(R.id.customRootLayout)
                blankView = EstBlankView(requireContext())
                val blankParam = ConstraintLayout.LayoutParams(0, 0)
                blankParam.topToTop = 0
                blankParam.height = 0
                blankParam.width = 0
                blankParam.startToStart = 0
                blankParam.endToEnd = 0
                blankParam.bottomToBottom = 0
                blankView?.visibility = View.GONE
                blankView?.setImage(resImgId)
                customRootLayout?.addView(this.blankView, blankParam)
            }
        }
    }

    /**
     * Work added here is disposed when the presenter is cleared.
     */
    fun addDisposable(dis: Disposable?) {
        presenter.addDisposable(dis)
    }

    fun postDelayed(millisSec: Long, runnable: Runnable) {
        presenter.postDelayed(millisSec, runnable)
    }

    companion object {
        const val PARAMS_PARCELABLE = "params_parcelable"
        const val PARAMS_ID = "params_id"
    }
}
