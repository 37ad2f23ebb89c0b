/*
 * Plain stand-in for the maker's native file-manager library (libFileManager.so), which the app
 * reaches through JNA (FileManagerLib). It transfers nothing: each message is answered with a
 * JSON reply built from the request ({"handle", "code", "data", "freeSpace" when a space
 * interface is set, "pointer"}), reported as a file event to the registered callback, and logged
 * to stderr and to the registered log callback.
 */
#include <stdint.h>

#include "stub_json.h"
#include "stub_reply.h"

typedef void (*log_cb)(const char *line);
typedef int64_t (*space_cb)(void);
typedef void (*file_cb)(const char *resp);

static log_cb volatile log_callback;
static space_cb volatile space_callback;
static file_cb volatile file_callback;

static void log_line(const char *level, const char *fmt, ...)
{
    char line[1024];
    int n = snprintf(line, sizeof line, "[%s] FileManager ", level);
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line + n, sizeof line - (size_t)n, fmt, ap);
    va_end(ap);
    fprintf(stderr, "%s\n", line);
    log_cb cb = log_callback;
    if (cb)
        cb(line);
}

const char *sendMessage(const char *request)
{
    log_line("Info", "sendMessage %s", request ? request : "(null)");
    char *handle = sj_raw(request, "handle");
    if (!handle) {
        log_line("Warning", "sendMessage: no handle, no reply");
        return NULL;
    }
    char *data = sj_raw(request, "data");
    sj_buf body = {0};
    sj_add(&body, "{\"handle\":%s,\"code\":0", handle);
    if (data)
        sj_add(&body, ",\"data\":%s", data);
    space_cb space = space_callback;
    if (space)
        sj_add(&body, ",\"freeSpace\":%" PRId64, space());

    file_cb cb = file_callback;
    if (cb) {
        sj_buf event = {0};
        sj_add(&event, "{\"event\":\"message\",\"handle\":%s", handle);
        if (data)
            sj_add(&event, ",\"data\":%s", data);
        sj_add(&event, "}");
        cb(event.s);
        free(event.s);
    }
    char *reply = sr_reply(&body);
    free(body.s);
    free(handle);
    free(data);
    log_line("Info", "sendMessage reply %s", reply);
    return reply;
}

void freeMemory(const char *resp)
{
    uintptr_t freed = sr_free(resp);
    if (freed)
        log_line("Info", "freeMemory %#" PRIxPTR " freed", freed);
    else
        log_line("Warning", "freeMemory %s: no such reply", resp ? resp : "(null)");
}

void setLog(log_cb callback)
{
    log_callback = callback;
    log_line("Info", "setLog");
}

void setSpaceInterface(space_cb callback)
{
    space_callback = callback;
    log_line("Info", "setSpaceInterface");
}

void setCallback(file_cb callback)
{
    file_callback = callback;
    log_line("Info", "setCallback");
}
