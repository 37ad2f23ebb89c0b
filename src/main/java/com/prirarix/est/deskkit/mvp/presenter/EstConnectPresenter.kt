/*
 * Drives one remote desktop session from setup to teardown. onCreate registers the EventBus
 * handlers, submits the EstSpiceProxy main loop to a pool thread and copies two certificate assets
 * on the IO dispatcher; a login can only start once that copy job has completed. connect either
 * logs in at once, restarts a finished main loop and logs in 500 ms later, or defers the login
 * through isNeedConnect until the copy finishes. Each login arms a 47-second timeout. Proxy events
 * set state, and every assignment is forwarded to callback and stateLiveEvent. A suspend timer
 * asks the UI to exit if the session is still suspended after about 90 seconds.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.os.Handler
import android.os.Looper
import android.view.InputDevice

import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.EstToastUtil
import com.bradetro.frame.base.EstSingleLiveEvent
import com.bradetro.frame.coroutine.launch
import com.bradetro.frame.rx.EstRxSchedulers
import com.bradetro.frame.utils.EstFileUtil
import com.bradetro.frame.utils.EstNetworkUtils
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.helper.EstThreadPool
import com.bradetro.frame.utils.log.EstLogger
import com.google.gson.Gson
import com.prirarix.est.deskkit.EstSpiceConst
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.bean.EstSessionDiagnosticInfo
import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.components.communication.EstEventReceiver
import com.prirarix.est.deskkit.components.communication.EstEventSender
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.event.EstForceDisconnectEvent
import com.prirarix.est.deskkit.event.EstSpiceAgentEvent
import com.prirarix.est.deskkit.event.EstSpiceDisconnectEvent
import com.prirarix.est.deskkit.event.EstSpiceNotifyEvent
import com.prirarix.est.deskkit.event.EstSpiceNotifyVersionEvent
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.mvp.callback.EstDeskReadyCallback
import com.prirarix.est.deskkit.mvp.callback.EstSessionOnStateChangedCallback
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel
import com.prirarix.est.deskkit.openapi.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 激活并连接桌面
 *
 *
 */
class EstConnectPresenter(
        mainP: EstDeskPresenter,
        private val ui: EstDesktopContract.EstConnectUi
) : EstDesktopBaseMainSubP(mainP) {

    /**
     * Pool task running connectDirect for the latest login; onDestroy cancels it if it has not
     * finished.
     */
    private var connectESTFuture: Future<*>? = null
    /**
     * Reset to true before each login so that only the first SPICE_CONNECT_SUCCESS after it runs
     * the success handling; later duplicates are ignored.
     */
    private var oneShoot = true
    /**
     * Certificate copy coroutine; connect treats a null or unfinished job as "certificates not
     * ready" and defers the login.
     */
    private var copyJob: Job? = null

    /**
     * Set when connect runs before the copy completes; the copy's main-thread completion block
     * reads it to start the deferred login.
     */
    private var isNeedConnect = false

    /**
     * Future of the ESTGlueMainLoopRun task; connect resubmits the loop when this is done or
     * cancelled.
     */
    private var mainLoopFuture: Future<*>? = null

    /**
     * SuspendDisconnect的时间戳，毫秒
     */
    var startTimerT: Long = 0

    /**
     * Holds only the suspend timer; it is cleared on each new suspend, on resume, on timeout and
     * on destroy.
     */
    private val suspendDisposables = CompositeDisposable() // Suspend的订阅集合
    /**
     * Holds the login timeout and the 500 ms delayed login; clearing it cancels both, which
     * connection success relies on to stop the timeout.
     */
    private val connectDisposable = CompositeDisposable() // ReceivePresenter-Connect的订阅集合

    /**
     * 桌面状态改变回调
     */
    var callback: EstSessionOnStateChangedCallback? = null
    /**
     * Invoked on the main thread once both certificates are copied, before any deferred login
     * starts.
     */
    var deskReadyCallback: EstDeskReadyCallback? = null

    /**
     * 供UI发送事件
     */
    val eventSender: EstEventSender by lazy { EstEventSender(this) }

    /**
     * 监听hal事件，交由UI处理
     */
    val eventReceiver: EstEventReceiver by lazy { EstEventReceiver() }

    /**
     * 当前连接状态:[EstDeskSessionState]
     */
    var state: EstDeskSessionState by Delegates.observable(EstDeskSessionState.UNDEFINE) { _, _, newValue ->
        EstLogger.i(TAG, "state=$newValue")
        // The observer runs on every assignment, even one that repeats the current value, so
        // listeners can receive duplicates; postValue hands the value to LiveData observers
        // asynchronously.
        callback?.onStateChange(newValue)
        // viewModel 状态变化
        stateLiveEvent.postValue(newValue)
    }

    val stateLiveEvent = EstSingleLiveEvent<EstDeskSessionState>() // 连接状态通知

    private var mESTVersion = -1

    /**
     * Stored in the model rather than here, so other users of model.estSessionParams see the same
     * value.
     */
    var params: EstSessionParams?
        get() = model.estSessionParams
        set(value) {
            model.estSessionParams = value
        }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        EstLogger.d(TAG, "onCreate")

        // Enables the @Subscribe handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this)

        eventSender.owner = owner
        // 添加对activity组件的生命周期监听
        owner.lifecycle.addObserver(eventReceiver)

        printInputDevicesToLog()

        // The main loop is submitted before the certificate copy starts, so its future exists by
        // the time connect or the copy's completion block can log in.
        mainLoopRun()

        copyAndLogin()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // The proxy is released first; the main loop future is only logged below and is not
        // cancelled here.
        EstSpiceProxy.release()

        EventBus.getDefault().unregister(this)

        // cancel(true) may interrupt the pool thread if connectDirect is still running.
        connectESTFuture?.run {
            if (!isDone) {
                cancel(true)
            }
        }
        EstLogger.d(TAG, "onDestroy connectESTFuture?.isDone=" + connectESTFuture?.isDone)
        EstLogger.d(TAG, "onDestroy mainLoopFuture?.isDone=" + mainLoopFuture?.isDone)

        connectESTFuture = null

        // These resets return the login and deferral flags to their initial values, so a later
        // onCreate on this instance starts from the same point.
        oneShoot = true

        copyJob = null

        isNeedConnect = false

        connectDisposable.clear()
        suspendDisposables.clear()

        EstLogger.d(TAG, "-onDestroy- suspend=${EstSpiceProxy.isEstSuspend()}")
        // The suspend and audio-pause flags are reset so they do not persist past this presenter.
        EstSpiceProxy.setEstSuspend(false)
        EstSpiceProxy.setAudioPause(false)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        EstLogger.d(TAG, "onStop customAudioSuspendTag=${customAudioSuspendTag}")
        EstLogger.d(TAG, "onStop customEstSuspendTag=${customEstSuspendTag}")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        EstLogger.i(TAG, "onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        EstLogger.i(TAG, "onResume")
    }

    /**
     * Stores the params, then runs the auth check with the package name and activationCode when
     * the network is available. Without a network it sets DISCONNECTED and returns without trying
     * to connect.
     */
    fun connect(params: EstSessionParams) {
        this.params = params
        // AAT检测包名签名
        if (EstNetworkUtils.isAvailable(EstAppHolder.getApplicationContext())) {
            EstSpiceProxy.estAuthCertCheck(EstAppHolder.getApplication().packageName, activationCode)
        } else {
            EstLogger.d(TAG, "no net connect direct disconnected")
            state = EstDeskSessionState.DISCONNECTED
            return
        }
        connectEx()
    }

    private fun connectEx() {
        // A second call made while CONNECTING is retried once after 2 seconds; if the state is
        // still CONNECTING then, the call is only logged and dropped.
        if (state == EstDeskSessionState.CONNECTING) {
            EstLogger.w(TAG, "error connect1 state == EstDeskSessionState.CONNECTING")
            // 防止重复连接
            postDelayed(2_000L) {
                if (state == EstDeskSessionState.CONNECTING) {
                    EstLogger.e(TAG, "error connect2 state == EstDeskSessionState.CONNECTING")
                } else {
                    connect()
                }
            }
        } else {
            connect()
        }
    }

    /**
     * Example: when called during onCreate before the copy finishes, only isNeedConnect is set and
     * the copy completion logs in. After a finished loop, the loop is resubmitted and the login is
     * delayed. Otherwise it logs in immediately.
     */
    fun connect() {
        // Queries the screen content for model.contentParams; here the result is only logged.
        val displayPoint = EstScreenManager.getStatusInstance().getContent(model.contentParams)
        EstLogger.d(TAG, "connect init hw displayPoint=$displayPoint")
        if (copyJob?.isCompleted == true) {
            EstLogger.d(TAG, "copyJob?.isCompleted == true")
            // If mainLoopFuture is null this block is skipped and the login proceeds directly
            // below.
            mainLoopFuture?.run {
                // MainLoop已结束时重新启动
                if (isDone || isCancelled) {
                    EstLogger.d(TAG, "mainLoopRun reconnect")
                    mainLoopRun()
                    state = EstDeskSessionState.CONNECTING
                    // The delayed login sits in connectDisposable, so a clear of that set before
                    // 500 ms would drop it.
                    connectDisposable.add(Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(EstRxSchedulers.mainThread())
                            .subscribe {
                                loginConnectSpice()
                            })
                    // The early return prevents a second, immediate loginConnectSpice from running
                    // next to the delayed one.
                    return // 此处提前return 防止并行调用了loginConnectSpice
                }
            }

            state = EstDeskSessionState.CONNECTING
            loginConnectSpice()
        } else {
            // 此时证书尚未拷贝完毕，标记即可，证书拷贝完毕后自动发起连接
            EstLogger.d(TAG, "copyJob?.isCompleted == false")
            isNeedConnect = true
        }
    }

    /**
     * Without a network, it continues only while suspended. It returns early in DISCONNECTED or
     * UNDEFINE. CONNECT_FAIL is only logged and still falls through to the UI exit request.
     */
    fun disconnect() {
        if (!EstNetworkUtils.isAvailable(EstAppHolder.getApplicationContext())) {
            if (EstSpiceProxy.isEstSuspend()) {
                EstLogger.e(TAG, "net is no available suspend=true  need disconnect")
            } else {
                EstLogger.e(TAG, "net is no available suspend=false no need disconnect")
                    return
            }
        }
        if (state == EstDeskSessionState.DISCONNECTED) {
            EstLogger.e(TAG, "1 disconnect filter has disconnected")
            return
        } else if (state == EstDeskSessionState.UNDEFINE) {
            EstLogger.w(TAG, "1 disconnect UNDEFINE")
            return
        } else if (state == EstDeskSessionState.CONNECT_FAIL) {
            EstLogger.w(TAG, "1 disconnect CONNECT_FAIL from 47 timeout")
        }
        EstLogger.d(TAG, "client EstConnectPresenter.disconnect")
        ui.uiConnectExitManual(false)
    }

    /**
     * The submitted task occupies a pool thread for as long as ESTGlueMainLoopRun runs; each call
     * replaces the stored future.
     */
    private fun mainLoopRun() {
        this.mainLoopFuture = EstThreadPool.submitTask {
            EstLogger.d(TAG, "ESTGlueMainLoopRun start")
            EstSpiceProxy.ESTGlueMainLoopRun()
            EstLogger.d(TAG, "ESTGlueMainLoopRun end")
        }
    }

    /**
     * The IO block copies both assets. The completion is then posted to the main looper, where the
     * ready callback and any deferred login run. The second lambda shows an error toast.
     */
    private fun copyAndLogin() {
        EstLogger.d(TAG, "copy cert file and login")
        // copy certifies.
        this.copyJob = owner.launch({
            withContext(Dispatchers.IO) {
                val cerFilePath = InnerEstFilePathModel.getCertFilePath(application)
                val filePath2 = InnerEstFilePathModel.getCertFilePath2(application)
                // Empty paths are only logged; both copies are still attempted.
                if (cerFilePath.isEmpty()) {
                    EstLogger.e(TAG, "cerFilePath.isEmpty()")
                }
                if (filePath2.isEmpty()) {
                    EstLogger.e(TAG, "cerFilePath2.isEmpty()")
                }
                val assetManager = application.assets
                val certFile = File(cerFilePath)
                EstFileUtil.copyFileFromAssert(assetManager, "ca-cert.pem", certFile)
                val certFile2 = File(filePath2)
                EstFileUtil.copyFileFromAssert(assetManager, "ca-cert2.pem", certFile2)
            }

            Handler(Looper.getMainLooper()).post {
                deskReadyCallback?.onReady()

                if (isNeedConnect) {
                    // 尝试连接
                    EstLogger.d(TAG, "isNeedConnect auto connect")
                    state = EstDeskSessionState.CONNECTING
                    loginConnectSpice()
                }
            }
        }, {
            EstToastUtil.show(R.string.est_error_copy)
        })
    }

    /**
     * Initialises the proxy with conBean and clears connectDisposable, cancelling any earlier
     * timeout or pending delayed login. It then arms a 47000 ms timer. Example: if the state is
     * still CONNECTING when the timer fires, estConnectFailed runs; if it is CONNECTED or
     * DISCONNECTED, the timer only logs.
     */
    private fun connectTimeoutInit() {
        EstSpiceProxy.init(model.conBean)
        EstLogger.i(TAG, "connectTimeoutInit...0")
        connectDisposable.clear()
        val disposable = Observable
                .timer(LOGIN_TIME_OUT_MILLS.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(EstRxSchedulers.mainThread())
                .doOnDispose {
                    EstLogger.d(TAG, "doOnDispose has connected")
                }.subscribe {
                    EstLogger.d(TAG, "connect time out... $LOGIN_TIME_OUT_MILLS   currentState=$state")
                    if (state != EstDeskSessionState.CONNECTED && state != EstDeskSessionState.DISCONNECTED) {
                        EstLogger.i(TAG, "error connect time out... $LOGIN_TIME_OUT_MILLS", true)
                        estConnectFailed()
                    } else {
                        EstLogger.i(TAG, "connect time out. has connected or disconnected")
                    }
                }
        connectDisposable.add(disposable)
    }

    /**
     * The order is: arm the timeout, reset oneShoot, configure the proxy, then build the params on
     * the calling thread before connectDirect runs on a pool thread.
     */
    private fun loginConnectSpice() {
        connectTimeoutInit()
        oneShoot = true
        EstLogger.d("est_client", "loginConnectSpice prepare login ${model.conBean}")
        EstSpiceProxy.configureProxy(model.conBean.estSessionParams?.proxy)
        EstLogger.d("est_client", " EstSpiceProxy.configureProxy= ${model.conBean.estSessionParams?.proxy}")
        val estSpiceConnectParamsBean = model.createSpiceParams()
        this.connectESTFuture = EstThreadPool.submitTask {
            EstSpiceProxy.connectDirect(
                estSpiceConnectParamsBean
            )
        }
    }

    /**
     * The state is set before disconnect so that disconnect sees CONNECT_FAIL, which it lets
     * through to the UI exit request unless the network is down and the session is not suspended.
     */
    private fun estConnectFailed() {
        state = EstDeskSessionState.CONNECT_FAIL
        EstLogger.e(TAG, "estConnectFailed time out disconnect CONNECT_FAIL")
        disconnect()
    }

    fun getDeskSessionDiagnosticInfo(): EstSessionDiagnosticInfo {
        return EstSpiceProxy.getDeskSessionDiagnosticInfo()
    }

    private fun printInputDevicesToLog() {
        // A null device is logged as null names and sources rather than skipped.
        val ids = InputDevice.getDeviceIds()
        EstLogger.d(TAG, "printInputDevicesToLog Found " + ids.size)
        for (id in ids) {
            val device = InputDevice.getDevice(id)
            EstLogger.d(TAG, "printInputDevicesToLog name:" + device?.name + " Sources:" + device?.sources)
        }
    }

    // ==========================Event Lisetener=============================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(estNotifyEvent: EstSpiceNotifyEvent<*>) {
        when (estNotifyEvent.code) {
            // 连接成功
            EstSpiceConst.SPICE_CONNECT_SUCCESS -> {
                EstLogger.d("est_client", "Constant.SPICE_CONNECT_SUCCESS")
                // This guard makes the success handling run only once per login.
                if (oneShoot) {
                    oneShoot = false
                    ui.uiConnectSuccess()
                    state = EstDeskSessionState.CONNECTED
                    // Clearing the set cancels the pending login timeout.
                    connectDisposable.clear()
                    // 连接成功后初始化分辨率
                    val displayPoint = EstScreenManager.getStatusInstance().getContent(model.contentParams)
                    EstLogger.d(TAG, "connect success displayPoint=$displayPoint")
                }
            }

            // 连接错误
            EstSpiceConst.SPICE_ERROR_RECONNECT -> {
                EstLogger.e(TAG, "EstSpiceConst.SPICE_ERROR_RECONNECT")
                // A null payload becomes an empty error message.
                val errorMsg = estNotifyEvent.obj as String? ?: ""
                ui.uiConnectError(errorMsg)
                // The login timer is not cleared here; if it later fires while the state is still
                // CONNECT_FAIL, it calls estConnectFailed and disconnect.
                state = EstDeskSessionState.CONNECT_FAIL
            }

            // 锁屏
            EstSpiceConst.SPICE_SCREEN_LOCKED -> {
                ui.uiConnectLockScreen()
            }

            else -> {}
        }
    }

    /**
     * Priority only orders this handler against other subscribers to the same event type.
     */
    @Subscribe(priority = 98, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EstForceDisconnectEvent) {
        EstLogger.d(TAG, "EstForceDisconnectEvent $event")
        state = EstDeskSessionState.DISCONNECTING
        ui.uiConnectExitManual(false)
    }

    @Subscribe(priority = 99, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EstSpiceDisconnectEvent) {
        EstLogger.d(TAG, "--DisconnectEvent-- ${event.msg}")
        // The suspend and audio-pause flags are reset along with the state, as in onDestroy.
        state = EstDeskSessionState.DISCONNECTED
        EstSpiceProxy.setEstSuspend(false)
        EstSpiceProxy.setAudioPause(false)
    }

    /**
     * With no threadMode this handler runs on the posting thread, unlike the other handlers.
     */
    @Subscribe
    fun onMessageEvent(versionEvent: EstSpiceNotifyVersionEvent) {
        // 版本有所更新
        if (versionEvent.version != mESTVersion) {
            mESTVersion = versionEvent.version
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EstSpiceAgentEvent) {
        // The quality params are serialized fresh on each agent event, so the latest deskConfig
        // values are sent.
        val strategySetting = Gson().toJson(deskConfig.qualityOption.qualityParams)
        EstLogger.d(TAG, "model.estDeskQualityParams= ${deskConfig.qualityOption.qualityParams}")
        EstLogger.d(TAG, "OnAgentStarted EstSetStrategySetting json= $strategySetting")
        EstSpiceProxy.setQualityJson(strategySetting)
    }

    /**
     * 挂起后开始计时，超时后仍处于挂起则断开
     */
    fun onEstDeskSuspend() {
        // The suspend flag is set before the timer starts; suspendDisconnect reads it later to
        // decide whether to disconnect.
        EstSpiceProxy.setEstSuspend(true)
        suspendDisposables.clear()
        EstLogger.i(TAG, "suspend timer")
        suspendDisposables.add(
                Observable.interval(1, TimeUnit.SECONDS)
                        .doOnDispose {
                            EstLogger.i(TAG, "suspend timer doOnDispose=${EstSpiceProxy.isEstSuspend()}")
                        }
                        .doOnSubscribe {
                            EstLogger.i(TAG, "suspend timer start 0")
                            startTimerT = System.currentTimeMillis()
                        }
                        .observeOn(EstRxSchedulers.mainThread())
                        .subscribe {
                            // The interval emits 0, 1, 2… about one second apart; this logs at
                            // ticks 10, 20 … 80.
                            if (it / 10 != 0L && it % 10 == 0L) {
                                EstLogger.i(TAG, "suspend timeout 10s= $it  suspend=${EstSpiceProxy.isEstSuspend()}")
                            }
                            // Tick 90 (90 / 10 = 9) arrives about 91 s after subscription. The
                            // wall-clock branch covers delayed ticks: whole elapsed seconds
                            // greater than 90 means at least 91 s.
                            if ((it / 10) >= 9L) {
                                EstLogger.i(TAG, "suspend timeout 10 times")
                                suspendDisconnect(it)
                            } else if (((System.currentTimeMillis() - startTimerT) / 1000) > 90L) {
                                EstLogger.i(TAG, "suspend timeout 90s")
                                suspendDisconnect(it)
                            }
                        }
        )
    }

    /**
     * Disconnects only if still suspended; the timer is cleared either way, so a timeout fires
     * once.
     */
    private fun suspendDisconnect(time: Long) {
        if (EstSpiceProxy.isEstSuspend()) {
            EstLogger.i(TAG, "suspend timeout disconnect time=" + time + " realT=" + (System.currentTimeMillis() - startTimerT) / 1000)
            disconnect()
        } else {
            EstLogger.i(TAG, "suspend timeout is false yet")
        }
        suspendDisposables.clear()
    }

    /**
     * Clears the suspend flag and cancels any running suspend timer; onStop logs
     * customEstSuspendTag.
     */
    fun onEstDeskResume() {
        customEstSuspendTag = true
        EstSpiceProxy.setEstSuspend(false)
        suspendDisposables.clear()
    }

    companion object {
        // 连接超时时间 ms
        const val LOGIN_TIME_OUT_MILLS = 47000
        /**
         * Shared by all instances; connect(params) passes it to estAuthCertCheck.
         */
        var activationCode = ""
        var customAudioSuspendTag = false
        var customEstSuspendTag = false
    }
}
