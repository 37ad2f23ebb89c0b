/*
 * Plain stand-in for the maker's USB redirection engine (libusbp.so), not the engine: it forwards no
 * USB traffic. usbpmainloop reports itself ready through UsbpCommunicator.onUsbpConnected() and blocks
 * until exitUsbp; checkSpecial refuses only what it has a rule for (hubs, which cannot be redirected);
 * connectOneDevice records the device handed over (vendor, product, fd) and reports it through
 * onUsbMessage; disconnectOneDevice forgets it. Only the natives the Java side calls are here, and
 * connectOneDevice takes the parameters its caller passes. Every call is logged to stderr.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_beldara_opaque_UsbpCommunicator_##name
#define LOG(...) do { fprintf(stderr, "[libusbp stand-in] " __VA_ARGS__); fputc('\n', stderr); } while (0)

#define USB_CLASS_HUB 9
#define MAX_DEVICES 32
/* onUsbMessage types */
#define MSG_DEVICE_CONNECTED 1
#define MSG_DEVICE_DISCONNECTED 2

struct device { int vid, pid, fd, session; };

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static int loops_running, quit, next_session = 1, ndevices;
static struct device devices[MAX_DEVICES];

static void call_static(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (!m) {
        (*env)->ExceptionClear(env);
        LOG("callback %s%s not found", name, sig);
    } else {
        LOG("-> %s%s", name, sig);
        va_list ap;
        va_start(ap, sig);
        (*env)->CallStaticVoidMethodV(env, cls, m, ap);
        va_end(ap);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
    }
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL FN(usbpmainloop)(JNIEnv *env, jobject thiz, jobjectArray args)
{
    int n = args ? (*env)->GetArrayLength(env, args) : 0;
    fprintf(stderr, "[libusbp stand-in] usbpmainloop");
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, args, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        fprintf(stderr, " %s", c ? c : "(null)");
        if (c)
            (*env)->ReleaseStringUTFChars(env, s, c);
        if (s)
            (*env)->DeleteLocalRef(env, s);
    }
    fputc('\n', stderr);

    pthread_mutex_lock(&mu);
    loops_running++;
    pthread_mutex_unlock(&mu);

    call_static(env, thiz, "onUsbpConnected", "()V");

    pthread_mutex_lock(&mu);
    while (!quit)
        pthread_cond_wait(&cv, &mu);
    if (--loops_running == 0)
        quit = 0;
    pthread_mutex_unlock(&mu);
    LOG("usbpmainloop returns");
    return 0;
}

JNIEXPORT void JNICALL FN(exitUsbp)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&mu);
    LOG("exitUsbp (loops running: %d, devices: %d)", loops_running, ndevices);
    ndevices = 0;
    if (loops_running)
        quit = 1;
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
}

static int refuses(int dev_class, int if_count, JNIEnv *env, jintArray if_class)
{
    if (dev_class == USB_CLASS_HUB)
        return 1;
    int len = if_class ? (*env)->GetArrayLength(env, if_class) : 0;
    if (if_count > len)
        if_count = len;
    if (if_count <= 0)
        return 0;
    jint *c = (*env)->GetIntArrayElements(env, if_class, NULL);
    int hub = 0;
    for (int i = 0; c && i < if_count; i++)
        hub |= c[i] == USB_CLASS_HUB;
    if (c)
        (*env)->ReleaseIntArrayElements(env, if_class, c, JNI_ABORT);
    return hub;
}

/* 0 = the device may be redirected; 1 = refused (a hub). */
JNIEXPORT jint JNICALL FN(checkSpecial)(JNIEnv *env, jobject thiz, jint vid, jint pid, jint dev_class,
        jint dev_subclass, jint dev_protocol, jstring version, jint if_count, jintArray if_class,
        jintArray if_subclass, jintArray if_protocol)
{
    int r = refuses(dev_class, if_count, env, if_class);
    LOG("checkSpecial vid=%04x pid=%04x class=%d/%d/%d interfaces=%d -> %d", vid, pid, dev_class, dev_subclass,
        dev_protocol, if_count, r);
    return r;
}

JNIEXPORT void JNICALL FN(connectOneDevice)(JNIEnv *env, jobject thiz, jint vid, jint pid, jint fd, jint dev_class,
        jint dev_subclass, jint dev_protocol, jstring version, jint if_count, jintArray if_class,
        jintArray if_subclass, jintArray if_protocol)
{
    LOG("connectOneDevice vid=%04x pid=%04x fd=%d class=%d/%d/%d interfaces=%d", vid, pid, fd, dev_class,
        dev_subclass, dev_protocol, if_count);
    pthread_mutex_lock(&mu);
    int i;
    for (i = 0; i < ndevices && devices[i].fd != fd; i++)
        ;
    if (i == MAX_DEVICES) {
        pthread_mutex_unlock(&mu);
        LOG("device table full, fd=%d not recorded", fd);
        return;
    }
    if (i == ndevices)
        ndevices++;
    devices[i] = (struct device){vid, pid, fd, next_session++};
    int session = devices[i].session;
    pthread_mutex_unlock(&mu);
    call_static(env, thiz, "onUsbMessage", "(II)V", MSG_DEVICE_CONNECTED, session);
}

JNIEXPORT void JNICALL FN(disconnectOneDevice)(JNIEnv *env, jobject thiz, jint vid, jint pid, jint fd)
{
    pthread_mutex_lock(&mu);
    int session = 0;
    for (int i = 0; i < ndevices; i++) {
        if (devices[i].fd == fd && devices[i].vid == vid && devices[i].pid == pid) {
            session = devices[i].session;
            devices[i] = devices[--ndevices];
            break;
        }
    }
    pthread_mutex_unlock(&mu);
    LOG("disconnectOneDevice vid=%04x pid=%04x fd=%d -> %s", vid, pid, fd, session ? "forgotten" : "not connected");
    if (session)
        call_static(env, thiz, "onUsbMessage", "(II)V", MSG_DEVICE_DISCONNECTED, session);
}
