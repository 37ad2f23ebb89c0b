/*
 * Hands USB devices attached to this device to UsbpCommunicator for the USB Direct feature; both
 * lifecycle callbacks do nothing on HarmonyOS. initUsbp registers receivers for attach, detach and
 * permission results, starts UsbpService, and polls the device list until UsbpCommunicator reports
 * it is inited. Each device goes through tryGetOneUsbPermission, then afterGetUsbPermission,
 * either directly or via the permission broadcast. doOpenUsbDevice opens it only when checkSpecial
 * returns 0 and UsbpCommunicator is inited. Open devices are held in two maps keyed by file
 * descriptor and are released on detach or by onStopUsbp.
 */
package com.prirarix.est.deskkit.mvp.presenter.manager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.bradetro.frame.EstSpaceLifecycleObserver;
import com.bradetro.frame.rx.EstRxSchedulers;
import com.bradetro.frame.utils.EstAppUtils;
import com.bradetro.frame.utils.helper.EstAppHolder;
import com.bradetro.frame.utils.log.EstLogger;
import com.beldara.opaque.UsbpCommunicator;
import com.beldara.opaque.UsbpService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * USB Direct功能的管理
 */
public class EstInputUsbpManager implements EstSpaceLifecycleObserver {
    private static final String TAG = "UsbpCommunicator";

    /**
     * Shared by the PendingIntent given to requestPermission and by the filter of
     * mUsbPermissionActionReceiver, so the user's answer comes back to that receiver.
     */
    private final String ACTION_USB_PERMISSION = "com.prirarix.est.client.USB_PERMISSION";
    /**
     * String constant used as the lock for every change to the two device maps, so the fd keys in
     * both maps stay paired.
     */
    private final static String usbdevice_map_sync_flags = "est_usb_device_map_sync";
    private PendingIntent mPermissionIntent = null;
    private UsbManager mUsbManager = null;
    /**
     * Open devices keyed by the fd of their connection. The same fd in mUsbDeviceConnectMap holds
     * that connection, and both entries are added and removed together.
     */
    private ConcurrentHashMap<Integer, UsbDevice> mUsbDeviceMap;
    private ConcurrentHashMap<Integer, UsbDeviceConnection> mUsbDeviceConnectMap;
    private USBReceiver mUsbReceiver = null;
    private Intent serviceUsbpIntent = null;
    private Context mContext;
    /**
     * Subscription of the polling timer; it is disposed before a new timer starts and on destroy.
     */
    private Disposable disposable = null;

    public EstInputUsbpManager(Context context) {
        mUsbDeviceMap = new ConcurrentHashMap<>();
        mUsbDeviceConnectMap = new ConcurrentHashMap<>();
        mContext = context;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        EstLogger.d(TAG, "onCreate");
        if (!EstAppUtils.isHarmonyOS()) {
            initUsbp();
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        EstLogger.d(TAG, "onDestroy");
        if (!EstAppUtils.isHarmonyOS()) {
            // Calls the private no-argument overload, which releases the receivers, the timer and
            // all devices.
            onDestroy();
        }
    }

    /**
     * 初始化
     */
    public void initUsbp() {
        // Sets mUsbManager, which the scans started below rely on.
        registerUsbReceiver(mContext);

        int requestCode = 0;
        int flags = 0;
        Intent usbPermissionIntent = new Intent(ACTION_USB_PERMISSION);

        mPermissionIntent = PendingIntent.getBroadcast(mContext, requestCode, usbPermissionIntent, flags);

        // create USB connection service now
        if (serviceUsbpIntent != null) {
            mContext.stopService(serviceUsbpIntent);
        }

        serviceUsbpIntent = new Intent(mContext.getApplicationContext(), UsbpService.class);
        mContext.startService(serviceUsbpIntent);

        // Nothing is opened here; the timer's ticks do the scanning.
        openUsbDevice();
    }

    /**
     * 退出，释放
     */
    private void onDestroy() {
        EstLogger.d(TAG, "usbp onDestroy");
        try {
            // Receivers are unregistered and the timer is disposed before the devices are closed,
            // so later broadcasts and ticks no longer reach the open path. An exception here is
            // logged, and onStopUsbp still runs.
            unregisterUsbReceiver(mContext);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception e) {
            Log.d(TAG, "e=", e);
        }
        onStopUsbp();
    }

    public void onStopUsbp() {
        EstLogger.d(TAG, "onStopUsbp");
        synchronized (usbdevice_map_sync_flags) {
            // ConcurrentHashMap allows removal while iterating. Each connection is closed and its
            // fd is removed from both maps.
            for (Map.Entry<Integer, UsbDeviceConnection> entry : mUsbDeviceConnectMap.entrySet()) {
                UsbDeviceConnection deviceConn = entry.getValue();
                int fd = entry.getKey();
                EstLogger.d(TAG, "onStopUsbp key " + entry.getKey() + ", FileDescriptor " + deviceConn.getFileDescriptor());
                deviceConn.close();
                mUsbDeviceMap.remove(fd);
                mUsbDeviceConnectMap.remove(fd);
            }
        }
        // serviceUsbpIntent is non-null only after initUsbp and is cleared here, so this part runs
        // once per start. Marking UsbpCommunicator not inited first makes USBReceiver ignore
        // broadcasts and makes afterGetUsbPermission skip opening.
        if (serviceUsbpIntent != null) {
            UsbpCommunicator.setUsbInited(false);
            mContext.stopService(serviceUsbpIntent);
            serviceUsbpIntent = null;
            EstLogger.d(TAG, "0--exitUsbp()");
            UsbpCommunicator.instance().exitUsbp();
            EstLogger.d(TAG, "1--exitUsbp() 完成");
        }
    }

    /**
     * 连接查询打开设备
     */
    private void openUsbDevice() {
        // A timer left from an earlier call is disposed so only one poll runs.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EstLogger.d(TAG, "定时 0 openUsbDevice ");
        // The first tick fires after 2000 ms, then one every 1000 ms, handled on the main thread.
        // Each tick scans all attached devices. Polling completes on the first tick whose check
        // finds getUsbInited true, so devices attached before init are still picked up.
        disposable = Observable.interval(2 * 1000, 1000, TimeUnit.MILLISECONDS)
                .observeOn(EstRxSchedulers.mainThread())
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        boolean x = UsbpCommunicator.instance().getUsbInited();
                        EstLogger.d(TAG, "1 UsbpCommunicator.instance().getUsbInited()= " + x);
                        if (x) {
                            EstLogger.d(TAG, "停止定时查询");
                        }
                        return x;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //执行查询
                        EstLogger.d(TAG, "定时 2 tryGetUsbPermission");
                        tryGetUsbPermission(null);
                    }
                });
    }

    private void tryGetUsbPermission(UsbDevice usbDevice) {

        // A non-null device comes from an attach broadcast; null means scanning the full device
        // list from mUsbManager.
        if(usbDevice!=null){
            tryGetOneUsbPermission(usbDevice);
        }
        else {
            HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
            Collection<UsbDevice> collection = devices.values();
            if(collection==null || collection.isEmpty()){
                EstLogger.d(TAG, "usbDevice is empty");
                return;
            }
            for (UsbDevice dev : collection) {
                tryGetOneUsbPermission(dev);
            }
        }
    }

    private void tryGetOneUsbPermission(UsbDevice dev){
        // With permission, the device goes straight on. Without it, permission is requested only
        // if checkSpecialDevices returns 0, and the answer arrives later at
        // mUsbPermissionActionReceiver; a device refused by the check gets no request.
        if (mUsbManager.hasPermission(dev)) {
            EstLogger.d(TAG, "3 UsbManager hasPermission getProductId " + dev.getProductId() + ", getVendorId " + dev.getVendorId());
            afterGetUsbPermission(dev);
        } else {
            int ret = checkSpecialDevices(dev);
            if (ret == 0) {
                EstLogger.d(TAG, "3-2 UsbManager requestPermission getProductId " + dev.getProductId() + ", getVendorId " + dev.getVendorId());
                mUsbManager.requestPermission(dev, mPermissionIntent);
            } else {
                EstLogger.d(TAG, "UsbManager not requestPermission getProductId " + dev.getProductId() + ", getVendorId " + dev.getVendorId());
            }
        }
    }

    /**
     * 注册广播
     *
     * @param context
     */
    private void registerUsbReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        mUsbReceiver = new USBReceiver();
        context.registerReceiver(mUsbReceiver, filter);

        // Only while mUsbManager is still null is it fetched and the permission receiver
        // registered; the attach/detach receiver is created and registered on every call.
        if (mUsbManager == null) {
            //获取usb设备服务，发送usb相关请求
            mUsbManager = (UsbManager) EstAppHolder.getApplication().getSystemService(Context.USB_SERVICE);
            IntentFilter permissionFilter = new IntentFilter(ACTION_USB_PERMISSION);
            context.registerReceiver(mUsbPermissionActionReceiver, permissionFilter);
        }
    }

    /**
     * 反注册广播
     *
     * @param context
     */
    public void unregisterUsbReceiver(Context context) {
        if (null != mUsbReceiver)
            context.unregisterReceiver(mUsbReceiver);

        if (null != mUsbPermissionActionReceiver)
            context.unregisterReceiver(mUsbPermissionActionReceiver);
    }

    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {


        //需要权限授予进行用户选择，这边监听权限结果的回调
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // A grant with a device continues through afterGetUsbPermission, like a device
                    // that already had permission; a denial is only logged.
                    UsbDevice usbdev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        //授权通过
                        if (usbdev != null) {
                            String logInfo = "mUsbPermissionActionReceiver EXTRA_PERMISSION_GRANTED getProductId " +
                                    usbdev.getProductId() + ", getVendorId " + usbdev.getVendorId();
                            EstLogger.d(TAG, logInfo);
                            EstLogger.d(TAG, "重定向广播，授权成功");
                            afterGetUsbPermission(usbdev);
                        }
                    } else if (usbdev != null) {
                        //授权失败
                        String logInfo = "UsbManager EXTRA_PERMISSION deny getProductId " +
                                usbdev.getProductId() + ", getVendorId " + usbdev.getVendorId();
                        EstLogger.d(TAG, logInfo);

                    }
                }
            }
        }
    };

    private class USBReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Attach and detach broadcasts are ignored until UsbpCommunicator is inited; devices
            // present before that are found by the polling scan instead.
            if (!UsbpCommunicator.instance().getUsbInited())
                return;
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    EstLogger.d(TAG, "UsbManager ACTION_USB_DEVICE_ATTACHED");
                    // An attach is handled like a single scan entry for that device.
                    tryGetUsbPermission(usbDevice);
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    EstLogger.d(TAG, "UsbManager ACTION_USB_DEVICE_DETACHED " + usbDevice);
                    synchronized (usbdevice_map_sync_flags) {
                        for (Map.Entry<Integer, UsbDevice> entry : mUsbDeviceMap.entrySet()) {
                            int fd = entry.getKey();
                            UsbDevice dev = entry.getValue();
                            // A detach is matched by vendor id, product id and device name.
                            // Only the first match is disconnected.
                            if (dev.getVendorId() == usbDevice.getVendorId() &&
                                    dev.getProductId() == usbDevice.getProductId() &&
                                    dev.getDeviceName().equals(usbDevice.getDeviceName())) {
                                EstLogger.d(TAG, "UsbManager disconnect device fd " + fd);
                                // The native side is told first. Then the connection stored under
                                // the same fd is closed, and the fd is removed from both maps.
                                UsbpCommunicator.instance().disconnectOneDevice(dev.getVendorId(), dev.getProductId(), fd);
                                UsbDeviceConnection deviceConn = mUsbDeviceConnectMap.get(fd);
                                deviceConn.close();
                                mUsbDeviceMap.remove(fd);
                                mUsbDeviceConnectMap.remove(fd);
                                break;
                            }
                        }
                        System.gc();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void doOpenUsbDevice(UsbDevice usbDevice) {//alreadypermit

        EstLogger.d(TAG, "5 打开重定向 doOpenUsbDevice");
        // check whether the device is already opened
        synchronized (usbdevice_map_sync_flags) {
            // A device already in the map, matched by vendor id, product id and name, is not
            // opened again, so repeated ticks or grants for it end here.
            for (Map.Entry<Integer, UsbDevice> entry : mUsbDeviceMap.entrySet()) {
                int fd = entry.getKey();
                UsbDevice mapDevice = entry.getValue();
                if (mapDevice.getVendorId() == usbDevice.getVendorId() && mapDevice.getProductId() == usbDevice.getProductId() &&
                        mapDevice.getDeviceName().equals(usbDevice.getDeviceName())) {
                    EstLogger.d(TAG, "5 UsbManager devices already opened fd " + fd);
                    EstLogger.d(TAG, "5 UsbManager mapDevice " + mapDevice.getDeviceName() + ", usbDevice " + usbDevice.getDeviceName());
                    return;
                }
            }
        }

        //create usb device connect(open device for use)
        UsbDeviceConnection usbDeviceConnection = mUsbManager.openDevice(usbDevice);
        if (usbDeviceConnection != null) {
            //通过usb设备连接获取文件描述符
            int fd = usbDeviceConnection.getFileDescriptor();
            EstLogger.d(TAG, "UsbManager Get fd = " + fd);
            // Only a positive fd is passed on and recorded; it becomes the key in both maps.
            if (fd > 0) {
                int deviceClass = usbDevice.getDeviceClass();
                int deviceSubclass = usbDevice.getDeviceSubclass();
                int deviceProtocol = usbDevice.getDeviceProtocol();
                // Fixed 32 slots per array; only the first interface_count entries are filled, and
                // the rest stay 0.
                int interface_class[] = new int[32];
                int interface_subclass[] = new int[32];
                int interface_protocol[] = new int[32];
                int interface_count = 0;
                String version = null;
                // Below API 24, version stays null, interface_count stays 0 and the arrays stay
                // all 0. On API 24 and up, only configuration 0 is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//仅在 API 24 及以上读取版本和接口信息
                    version = usbDevice.getVersion();
                    UsbConfiguration configuration = usbDevice.getConfiguration(0);
                    interface_count = configuration.getInterfaceCount();
                    for (int i = 0; i < interface_count; ++i) {
                        interface_class[i] = configuration.getInterface(i).getInterfaceClass();
                        interface_subclass[i] = configuration.getInterface(i).getInterfaceSubclass();
                        interface_protocol[i] = configuration.getInterface(i).getInterfaceProtocol();
                    }
                }

                // pass fd and device information to NDK
                UsbpCommunicator.instance().connectOneDevice(
                        usbDevice.getVendorId(), usbDevice.getProductId(), fd,
                        deviceClass, deviceSubclass, deviceProtocol,
                        version, interface_count, interface_class,
                        interface_subclass, interface_protocol);

                EstLogger.d(TAG, "重定向connect");

                // The connection and the device go in under the same fd in one locked step, the
                // pairing that onStopUsbp and the detach handler rely on.
                synchronized (usbdevice_map_sync_flags) {
                    mUsbDeviceConnectMap.put(fd, usbDeviceConnection);
                    mUsbDeviceMap.put(fd, usbDevice);
                }
            }
        }
    }

    private void afterGetUsbPermission(UsbDevice usbDevice) {
        // Manufacturer and product names are read only on API 24 and up, and only for the log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String usbDeviceManufacturerName = usbDevice.getManufacturerName();
            String usbDeviceProductName = usbDevice.getProductName();
            String deviceInfors = "发现USB设备: " + usbDeviceManufacturerName + " " + usbDeviceProductName;
            EstLogger.d(TAG, "devicesInfos " + deviceInfors);

        }

        // A device that already had permission reaches here without having been checked, so a
        // non-zero result here is what keeps it closed on that path.
        int ret = checkSpecialDevices(usbDevice);
        EstLogger.d(TAG, "UsbManager checkSpecial ret = " + ret);
        if (ret != 0) {
            //设备被特殊检查拒绝，不处理

        } else {
            // If UsbpCommunicator is not inited, nothing is opened now; while the poll is running,
            // a later tick tries the device again.
            if (UsbpCommunicator.instance().getUsbInited()) {

                EstLogger.d(TAG,"已经初始化完成，可以开始");
                doOpenUsbDevice(usbDevice);
            } else {
                EstLogger.d(TAG,"初始化还没有成功");
            }
        }
    }


    /**
     * Gathers the same descriptor fields that doOpenUsbDevice sends to connectOneDevice and asks
     * UsbpCommunicator.checkSpecial about them. Callers go on with a device only when it returns
     * 0.
     */
    private int checkSpecialDevices(UsbDevice usbDevice) {
        int vendorID = usbDevice.getVendorId();
        int productID = usbDevice.getProductId();
        int deviceClass = usbDevice.getDeviceClass();
        int deviceSubclass = usbDevice.getDeviceSubclass();
        int deviceProtocol = usbDevice.getDeviceProtocol();
        int interface_class[] = new int[32];
        int interface_subclass[] = new int[32];
        int interface_protocol[] = new int[32];
        int interface_count = 0;
        String version = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            version = usbDevice.getVersion();
            UsbConfiguration configuration = usbDevice.getConfiguration(0);
            interface_count = configuration.getInterfaceCount();
            for (int i = 0; i < interface_count; ++i) {
                interface_class[i] = configuration.getInterface(i).getInterfaceClass();
                interface_subclass[i] = configuration.getInterface(i).getInterfaceSubclass();
                interface_protocol[i] = configuration.getInterface(i).getInterfaceProtocol();
            }
        }
        return UsbpCommunicator.instance().checkSpecial(vendorID, productID,
                deviceClass, deviceSubclass, deviceProtocol,
                version, interface_count, interface_class,
                interface_subclass, interface_protocol);

    }

}
