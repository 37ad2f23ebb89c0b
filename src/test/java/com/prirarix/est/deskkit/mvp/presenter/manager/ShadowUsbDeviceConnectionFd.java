package com.prirarix.est.deskkit.mvp.presenter.manager;

import android.hardware.usb.UsbDeviceConnection;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Robolectric's connection answers 0 for its file descriptor (no device node is opened); this one gives
 * each opened connection its own positive number, as the kernel does. Named in robolectric.properties,
 * so every test shares one sandbox configuration (the JNI libraries load once per JVM).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbDeviceConnectionFd extends ShadowUsbDeviceConnection {
    private static final AtomicInteger lastFd = new AtomicInteger(2);
    private final int fd = lastFd.incrementAndGet();

    @Implementation
    protected int getFileDescriptor() {
        return fd;
    }
}
