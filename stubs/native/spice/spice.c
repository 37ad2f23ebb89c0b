/*
 * Plain stand-in for the maker's SPICE client engine (libspice.so), not the engine: it speaks no SPICE
 * protocol and decodes no stream. It opens a plain TCP connection to the host and port it is given and
 * keeps a small desktop of its own — one solid colour that changes with each key press and a square at
 * the last pointer position (dark while a button is held) — which it reports through SpiceCommunicator's
 * On* callbacks, so that the Java side can connect, show a frame, take input and disconnect.
 * Only the natives the Java side calls are here. Callbacks run on the thread inside ESTGlueMainLoopRun
 * (a Java thread); every call is logged to stderr.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_com_prirarix_est_client_SpiceCommunicator_##name
#define LOG(...) do { fprintf(stderr, "[libspice stand-in] " __VA_ARGS__); fputc('\n', stderr); } while (0)

#define DEFAULT_W 1024
#define DEFAULT_H 768
#define SQUARE 16
#define CONNECT_TIMEOUT_MS 10000

/* Work the main loop hands to Java, in this order. */
enum {
    EV_ERROR = 1, EV_SETTINGS = 2, EV_SETTING_MSG = 4, EV_AGENT = 8, EV_FRAME = 16,
    EV_CLIPBOARD = 32, EV_STRATEGY = 64, EV_DIAG = 128, EV_RESLIST = 256
};

static const jint palette[] = {
    (jint)0xFF1E5AA0, (jint)0xFF2E8B57, (jint)0xFF8B3A3A, (jint)0xFF6A5ACD, (jint)0xFFB8860B, (jint)0xFF2F4F4F
};

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static int loops_running, quit, paused, connected, sock = -1;
static unsigned pending;
static int desk_w = DEFAULT_W, desk_h = DEFAULT_H, setting_result, error_info, error_type;
static int key_presses, ptr_x, ptr_y, buttons, ctrl_keys;
static char *guest_clipboard, *strategy;
static long rtt_ms;
static struct timespec session_start, last_sample;
static unsigned long frames, frame_bytes, input_events, sent_bytes, sample_bytes, peak_kbps;

static char *dup_str(JNIEnv *env, jstring s)
{
    if (!s)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *d = c ? strdup(c) : NULL;
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

static double seconds_since(const struct timespec *t)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (double)(now.tv_sec - t->tv_sec) + (now.tv_nsec - t->tv_nsec) / 1e9;
}

/* Caller holds mu. */
static void post(unsigned ev)
{
    pending |= ev;
    pthread_cond_broadcast(&cv);
}

static void call_static(JNIEnv *env, jclass cls, const char *name, const char *sig, ...)
{
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (!m) {
        (*env)->ExceptionClear(env);
        LOG("callback %s%s not found", name, sig);
        return;
    }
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

static void call_with_string(JNIEnv *env, jclass cls, const char *name, const char *sig, const char *text, int extra)
{
    jstring s = (*env)->NewStringUTF(env, text ? text : "");
    call_static(env, cls, name, sig, s, extra);
    (*env)->DeleteLocalRef(env, s);
}

/* Opens a TCP connection to host:port within CONNECT_TIMEOUT_MS; returns the socket or -1 (*timed_out set). */
static int tcp_connect(const char *host, const char *port, int *timed_out)
{
    struct addrinfo hints = {0}, *res = NULL, *ai;
    int fd = -1;
    *timed_out = 0;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    int rc = getaddrinfo(host, port, &hints, &res);
    if (rc != 0) {
        LOG("getaddrinfo(%s, %s): %s", host, port, gai_strerror(rc));
        return -1;
    }
    for (ai = res; ai && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0)
            continue;
        fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
        int err = 0;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            err = errno;
            if (err == EINPROGRESS) {
                struct pollfd p = {fd, POLLOUT, 0};
                int n = poll(&p, 1, CONNECT_TIMEOUT_MS);
                socklen_t len = sizeof err;
                if (n == 0) {
                    err = ETIMEDOUT;
                    *timed_out = 1;
                } else if (n < 0 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) != 0) {
                    err = errno;
                }
            }
        }
        if (err != 0) {
            LOG("connect to %s:%s failed: %s", host, port, strerror(err));
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    return fd;
}

JNIEXPORT jint JNICALL FN(SpiceClientConnect)(JNIEnv *env, jobject thiz, jstring jhost, jstring jport, jstring jtport,
        jstring jpassword, jstring jsport, jstring jchannel, jboolean tls, jstring jsubject, jint width, jint height,
        jint screen_id, jint security)
{
    char *host = dup_str(env, jhost), *port = dup_str(env, jport), *tport = dup_str(env, jtport);
    char *password = dup_str(env, jpassword), *sport = dup_str(env, jsport), *channel = dup_str(env, jchannel);
    char *subject = dup_str(env, jsubject);
    /* A port of "-1" means "not this one": the plain port first, else the TLS port. */
    const char *use_port = (port && *port && strcmp(port, "-1") != 0) ? port : tport;
    LOG("SpiceClientConnect host=%s port=%s tport=%s password=%s cert=%s subject=%s tls/sound=%d local=%s "
        "size=%dx%d volume=%d transport=%d", host ? host : "(null)", port ? port : "(null)", tport ? tport : "(null)",
        password && *password ? "(given)" : "(none)", sport ? sport : "(null)", channel ? channel : "(null)", tls,
        subject ? subject : "(null)", width, height, screen_id, security);

    struct timespec t0;
    clock_gettime(CLOCK_MONOTONIC, &t0);
    int timed_out = 0;
    int fd = (host && use_port) ? tcp_connect(host, use_port, &timed_out) : -1;
    long elapsed = (long)(seconds_since(&t0) * 1000);

    pthread_mutex_lock(&mu);
    if (sock >= 0)
        close(sock);
    sock = fd;
    connected = fd >= 0;
    if (connected) {
        desk_w = width > 0 ? width : DEFAULT_W;
        desk_h = height > 0 ? height : DEFAULT_H;
        ptr_x = desk_w / 2;
        ptr_y = desk_h / 2;
        buttons = ctrl_keys = key_presses = 0;
        rtt_ms = elapsed;
        frames = frame_bytes = input_events = sent_bytes = sample_bytes = peak_kbps = 0;
        clock_gettime(CLOCK_MONOTONIC, &session_start);
        last_sample = session_start;
        LOG("connected to %s:%s in %ld ms, desktop %dx%d", host, use_port, elapsed, desk_w, desk_h);
        post(EV_SETTINGS | EV_AGENT);
    } else {
        error_info = (int)elapsed;
        error_type = timed_out ? 1 : 0;
        post(EV_ERROR);
    }
    pthread_mutex_unlock(&mu);
    free(host); free(port); free(tport); free(password); free(sport); free(channel); free(subject);
    return fd >= 0 ? 0 : -1;
}

static void end_session(const char *why)
{
    pthread_mutex_lock(&mu);
    LOG("%s (main loops running: %d)", why, loops_running);
    if (sock >= 0)
        close(sock);
    sock = -1;
    connected = 0;
    if (loops_running)
        quit = 1;
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(SpiceClientDisconnect)(JNIEnv *env, jobject thiz, jstring jreason)
{
    char *reason = dup_str(env, jreason);
    char msg[512];
    snprintf(msg, sizeof msg, "SpiceClientDisconnect reason=%s", reason ? reason : "(null)");
    free(reason);
    end_session(msg);
}

JNIEXPORT void JNICALL FN(abort)(JNIEnv *env, jobject thiz)
{
    end_session("abort");
}

JNIEXPORT void JNICALL FN(ESTGlueMainLoopRun)(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    pthread_mutex_lock(&mu);
    loops_running++;
    LOG("ESTGlueMainLoopRun start (running: %d)", loops_running);
    for (;;) {
        /* While paused, frames wait until SetActivityPause(false). */
        while (!quit && !(pending & (paused ? ~(unsigned)EV_FRAME : ~0u)))
            pthread_cond_wait(&cv, &mu);
        if (quit)
            break;
        unsigned mask = paused ? ~(unsigned)EV_FRAME : ~0u;
        unsigned ev = pending & mask;
        pending &= ~mask;
        int w = desk_w, h = desk_h, result = setting_result, info = error_info, type = error_type;
        char *clip = (ev & EV_CLIPBOARD) && guest_clipboard ? strdup(guest_clipboard) : NULL;
        char *strat = (ev & EV_STRATEGY) && strategy ? strdup(strategy) : NULL;
        double secs = seconds_since(&session_start);
        int kbps = (int)(frame_bytes * 8 / 1000 / (secs > 1 ? secs : 1));
        long rtt = rtt_ms;
        if (ev & EV_FRAME)
            frames++;
        pthread_mutex_unlock(&mu);

        if (ev & EV_ERROR)
            call_static(env, cls, "OnErrorReconnect", "(II)V", info, type);
        if (ev & EV_SETTINGS)
            call_static(env, cls, "OnSettingsChanged", "(IIII)V", 32, w, h, w * 4);
        if (ev & EV_SETTING_MSG)
            call_static(env, cls, "OnSettingMsg", "(II)V", 1, result);
        if (ev & EV_AGENT)
            call_static(env, cls, "OnAgentStarted", "()V");
        if (ev & EV_FRAME)
            call_static(env, cls, "OnGraphicsUpdate", "(IIIII)V", w * 4, 0, 0, w, h);
        if (ev & EV_CLIPBOARD)
            call_with_string(env, cls, "onClipboardGotFromGuest", "(Ljava/lang/String;)V", clip, 0);
        if (ev & EV_STRATEGY)
            call_with_string(env, cls, "SetDebugInfo", "(Ljava/lang/String;I)V", strat, strat ? (int)strlen(strat) : 0);
        if (ev & EV_DIAG)
            call_static(env, cls, "onRemoteDiagnosticInfo", "(III)V", (int)rtt, 0, kbps);
        if (ev & EV_RESLIST) {
            char json[128];
            snprintf(json, sizeof json, "[{\"id\":0,\"resolutionList\":[{\"width\":%d,\"height\":%d}]}]", w, h);
            call_with_string(env, cls, "onResolutionList", "(Ljava/lang/String;)V", json, 0);
        }
        free(clip);
        free(strat);
        pthread_mutex_lock(&mu);
    }
    if (--loops_running == 0) {
        quit = 0;
        pending = 0;
    }
    pthread_mutex_unlock(&mu);
    call_static(env, cls, "OnAgentStopped", "()V");
    LOG("ESTGlueMainLoopRun returns");
    (*env)->DeleteLocalRef(env, cls);
}

static int bitmap_int(JNIEnv *env, jobject bitmap, const char *getter)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID m = (*env)->GetMethodID(env, cls, getter, "()I");
    int v = m ? (*env)->CallIntMethod(env, bitmap, m) : -1;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        v = -1;
    }
    (*env)->DeleteLocalRef(env, cls);
    return v;
}

JNIEXPORT jint JNICALL FN(SetSurfaceData)(JNIEnv *env, jobject thiz, jobject bitmap)
{
    if (!bitmap) {
        LOG("SetSurfaceData null");
        return -1;
    }
    LOG("SetSurfaceData %dx%d", bitmap_int(env, bitmap, "getWidth"), bitmap_int(env, bitmap, "getHeight"));
    pthread_mutex_lock(&mu);
    if (connected)
        post(EV_FRAME);
    pthread_mutex_unlock(&mu);
    return 0;
}

/* Paints the rect of the stand-in's desktop into the Java bitmap with Bitmap.setPixels; 1 = could not. */
JNIEXPORT jint JNICALL FN(UpdateBitmap)(JNIEnv *env, jobject thiz, jobject bitmap, jint x, jint y, jint w, jint h,
        jint stride)
{
    LOG("UpdateBitmap x=%d y=%d w=%d h=%d stride=%d", x, y, w, h, stride);
    if (!bitmap)
        return 1;
    if (w <= 0 || h <= 0)
        return 0;
    pthread_mutex_lock(&mu);
    int dw = desk_w, dh = desk_h, px = ptr_x - SQUARE / 2, py = ptr_y - SQUARE / 2;
    jint bg = palette[key_presses % (int)(sizeof palette / sizeof palette[0])];
    jint fg = buttons ? (jint)0xFF202020 : (jint)0xFFFFFFFF;
    pthread_mutex_unlock(&mu);

    jint *pixels = malloc(sizeof(jint) * (size_t)w * (size_t)h);
    if (!pixels)
        return 1;
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            int X = x + i, Y = y + j;
            jint c = (X >= dw || Y >= dh) ? (jint)0xFF000000 : bg;
            if (X >= px && X < px + SQUARE && Y >= py && Y < py + SQUARE && X < dw && Y < dh)
                c = fg;
            pixels[(size_t)j * w + i] = c;
        }
    }
    int rc = 1;
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (arr) {
        (*env)->SetIntArrayRegion(env, arr, 0, w * h, pixels);
        jclass cls = (*env)->GetObjectClass(env, bitmap);
        jmethodID set = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
        if (set)
            (*env)->CallVoidMethod(env, bitmap, set, arr, 0, w, x, y, w, h);
        if ((*env)->ExceptionCheck(env)) {
            LOG("setPixels threw; reporting the bitmap as not lockable");
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        } else if (set) {
            rc = 0;
        }
        (*env)->DeleteLocalRef(env, cls);
        (*env)->DeleteLocalRef(env, arr);
    } else {
        (*env)->ExceptionClear(env);
    }
    free(pixels);
    if (rc == 0) {
        pthread_mutex_lock(&mu);
        frame_bytes += (unsigned long)w * h * 4;
        sample_bytes += (unsigned long)w * h * 4;
        pthread_mutex_unlock(&mu);
    }
    return rc;
}

JNIEXPORT jint JNICALL FN(UpdateCursor)(JNIEnv *env, jobject thiz, jobject bitmap, jint w, jint h)
{
    /* The pointer is drawn into the desktop itself; the cursor bitmap is left as it is. */
    LOG("UpdateCursor %dx%d", w, h);
    return bitmap ? 0 : -1;
}

JNIEXPORT void JNICALL FN(SpiceButtonEvent)(JNIEnv *env, jobject thiz, jint x, jint y, jint meta, jint mask)
{
    int code = mask & 0x7FFF, down = (mask & 0x8000) != 0;
    LOG("SpiceButtonEvent x=%d y=%d meta=%d button=%d %s", x, y, meta, code, down ? "down" : "up/move");
    pthread_mutex_lock(&mu);
    ptr_x = x;
    ptr_y = y;
    if (code >= 1 && code <= 3)
        buttons = down ? (buttons | 1 << code) : (buttons & ~(1 << code));
    input_events++;
    sent_bytes += 16;
    if (connected)
        post(EV_FRAME);
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(SpiceKeyEvent)(JNIEnv *env, jobject thiz, jboolean down, jint scancode)
{
    LOG("SpiceKeyEvent %s scancode=%d", down ? "down" : "up", scancode);
    pthread_mutex_lock(&mu);
    /* Left Ctrl 29, right Ctrl 0x11d (extended). */
    int ctrl_bit = scancode == 29 ? 1 : scancode == 0x11d ? 2 : 0;
    if (ctrl_bit)
        ctrl_keys = down ? (ctrl_keys | ctrl_bit) : (ctrl_keys & ~ctrl_bit);
    input_events++;
    sent_bytes += 8;
    if (down) {
        key_presses++;
        if (connected) {
            post(EV_FRAME);
            /* Ctrl+C in the guest copies: the guest reports what its clipboard holds. */
            if (scancode == 46 && ctrl_keys && guest_clipboard)
                post(EV_CLIPBOARD);
        }
    }
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(SendSoftKeyboardValueToSpice)(JNIEnv *env, jobject thiz, jstring jvalue, jint len)
{
    char *value = dup_str(env, jvalue);
    LOG("SendSoftKeyboardValueToSpice %s (%d)", value ? value : "(null)", len);
    pthread_mutex_lock(&mu);
    input_events++;
    sent_bytes += value ? strlen(value) : 0;
    key_presses++;
    if (connected)
        post(EV_FRAME);
    pthread_mutex_unlock(&mu);
    free(value);
}

JNIEXPORT void JNICALL FN(SpiceRequestResolution)(JNIEnv *env, jobject thiz, jint w, jint h)
{
    LOG("SpiceRequestResolution %dx%d", w, h);
    pthread_mutex_lock(&mu);
    if (!connected) {
        LOG("no session, request ignored");
    } else if (w <= 0 || h <= 0) {
        setting_result = 0;
        post(EV_SETTING_MSG);
    } else {
        setting_result = 1;
        if (w != desk_w || h != desk_h) {
            desk_w = w;
            desk_h = h;
            post(EV_SETTINGS);
        }
        post(EV_SETTING_MSG);
    }
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(requestResolutionList)(JNIEnv *env, jobject thiz)
{
    LOG("requestResolutionList");
    pthread_mutex_lock(&mu);
    post(EV_RESLIST);
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(EstSetStrategySetting)(JNIEnv *env, jobject thiz, jstring json)
{
    char *s = dup_str(env, json);
    LOG("EstSetStrategySetting %s", s ? s : "(null)");
    pthread_mutex_lock(&mu);
    free(strategy);
    strategy = s;
    post(EV_STRATEGY);
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(AndroidClipboardOwnerChange)(JNIEnv *env, jobject thiz, jstring text)
{
    char *s = dup_str(env, text);
    LOG("AndroidClipboardOwnerChange %s", s ? s : "(null)");
    pthread_mutex_lock(&mu);
    free(guest_clipboard);
    guest_clipboard = s;
    sent_bytes += s ? strlen(s) : 0;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(requestRemoteDiagnostic)(JNIEnv *env, jobject thiz)
{
    LOG("requestRemoteDiagnostic");
    pthread_mutex_lock(&mu);
    post(EV_DIAG);
    pthread_mutex_unlock(&mu);
}

/* Whether the TCP connection is still up: 0 = up, 1 = none or closed by the host. */
static int network_status(void)
{
    char b;
    if (sock < 0)
        return 1;
    ssize_t n = recv(sock, &b, 1, MSG_PEEK | MSG_DONTWAIT);
    return (n == 0 || (n < 0 && errno != EAGAIN && errno != EWOULDBLOCK)) ? 1 : 0;
}

static jobjectArray string_array(JNIEnv *env, int n, char values[][48])
{
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jobjectArray arr = (*env)->NewObjectArray(env, n, str, NULL);
    for (int i = 0; arr && i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, values[i]);
        (*env)->SetObjectArrayElement(env, arr, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    (*env)->DeleteLocalRef(env, str);
    return arr;
}

/* fps, receive bitrate (bps), send bitrate (bps), network status — measured since connect. */
JNIEXPORT jobjectArray JNICALL FN(getDiagnosticInfo)(JNIEnv *env, jobject thiz)
{
    char v[4][48];
    pthread_mutex_lock(&mu);
    double secs = connected ? seconds_since(&session_start) : 0;
    if (secs < 1)
        secs = 1;
    snprintf(v[0], 48, "%.1f", connected ? frames / secs : 0.0);
    snprintf(v[1], 48, "%lu", (unsigned long)(frame_bytes * 8 / secs));
    snprintf(v[2], 48, "%lu", (unsigned long)(sent_bytes * 8 / secs));
    snprintf(v[3], 48, "%d", network_status());
    pthread_mutex_unlock(&mu);
    LOG("getDiagnosticInfo fps=%s recv=%s send=%s net=%s", v[0], v[1], v[2], v[3]);
    return string_array(env, 4, v);
}

/* fps, rtt, received frames, sent input events, current/peak/average receive bandwidth. */
JNIEXPORT jobjectArray JNICALL FN(obtainDesktopStatisticsValue)(JNIEnv *env, jobject thiz)
{
    char v[7][48];
    pthread_mutex_lock(&mu);
    double secs = seconds_since(&session_start), interval = seconds_since(&last_sample);
    if (secs < 1)
        secs = 1;
    if (interval < 0.001)
        interval = 0.001;
    unsigned long cur = (unsigned long)(sample_bytes * 8 / 1000 / interval);
    if (cur > peak_kbps)
        peak_kbps = cur;
    clock_gettime(CLOCK_MONOTONIC, &last_sample);
    sample_bytes = 0;
    snprintf(v[0], 48, "%.1ffps", connected ? frames / secs : 0.0);
    snprintf(v[1], 48, "%ldms", rtt_ms);
    snprintf(v[2], 48, "%lu", frames);
    snprintf(v[3], 48, "%lu", input_events);
    snprintf(v[4], 48, "%lukbps", cur);
    snprintf(v[5], 48, "%lukbps", peak_kbps);
    snprintf(v[6], 48, "%lukbps", (unsigned long)(frame_bytes * 8 / 1000 / secs));
    pthread_mutex_unlock(&mu);
    LOG("obtainDesktopStatisticsValue %s %s %s %s %s %s %s", v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
    return string_array(env, 7, v);
}

JNIEXPORT jint JNICALL FN(getThreadPause)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&mu);
    int p = paused;
    pthread_mutex_unlock(&mu);
    LOG("getThreadPause -> %d", p);
    return p;
}

JNIEXPORT void JNICALL FN(SetActivityPause)(JNIEnv *env, jobject thiz, jboolean pause)
{
    LOG("SetActivityPause %d", pause);
    pthread_mutex_lock(&mu);
    paused = pause ? 1 : 0;
    /* On resume the whole desktop is sent again. */
    if (!paused && connected)
        post(EV_FRAME);
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(SetAudioAppPause)(JNIEnv *env, jobject thiz, jboolean pause)
{
    LOG("SetAudioAppPause %d (no audio in the stand-in)", pause);
}

JNIEXPORT void JNICALL FN(SetRecordPause)(JNIEnv *env, jobject thiz, jboolean pause)
{
    LOG("SetRecordPause %d (no recording in the stand-in)", pause);
}

JNIEXPORT void JNICALL FN(CanPermissionStartRecord)(JNIEnv *env, jobject thiz)
{
    LOG("CanPermissionStartRecord (no recording in the stand-in)");
}

JNIEXPORT void JNICALL FN(OpenKeyboardTip)(JNIEnv *env, jobject thiz)
{
    LOG("OpenKeyboardTip");
}

JNIEXPORT void JNICALL FN(CloseKeyboardTip)(JNIEnv *env, jobject thiz)
{
    LOG("CloseKeyboardTip");
}

JNIEXPORT void JNICALL FN(setDesktopStatisticsSwitch)(JNIEnv *env, jobject thiz, jboolean a, jboolean b, jboolean c,
        jboolean d)
{
    LOG("setDesktopStatisticsSwitch %d %d %d %d", a, b, c, d);
}

JNIEXPORT void JNICALL FN(SetPointerScale)(JNIEnv *env, jobject thiz, jboolean enable, jboolean update,
        jboolean pointer, jfloat sx, jfloat sy)
{
    LOG("SetPointerScale %d %d %d %f %f", enable, update, pointer, sx, sy);
}

JNIEXPORT void JNICALL FN(setTerminalVolume)(JNIEnv *env, jobject thiz, jint value)
{
    LOG("setTerminalVolume %d", value);
}

JNIEXPORT void JNICALL FN(setlogPath)(JNIEnv *env, jobject thiz, jboolean release, jboolean debug, jstring jpath,
        jstring jres)
{
    char *path = dup_str(env, jpath), *res = dup_str(env, jres);
    LOG("setlogPath release=%d debug=%d path=%s res=%s", release, debug, path ? path : "(null)", res ? res : "(null)");
    free(path);
    free(res);
}

JNIEXPORT void JNICALL FN(setDataFilePath)(JNIEnv *env, jobject thiz, jstring jdir)
{
    char *dir = dup_str(env, jdir);
    LOG("setDataFilePath %s", dir ? dir : "(null)");
    free(dir);
}

JNIEXPORT void JNICALL FN(configureProxy)(JNIEnv *env, jobject thiz, jstring jproxy)
{
    char *proxy = dup_str(env, jproxy);
    LOG("configureProxy %s (the stand-in connects directly)", proxy ? proxy : "(null)");
    free(proxy);
}
