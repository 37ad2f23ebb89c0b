/*
 * Plain stand-in for the maker's native RUTP connection library (libRutpConnection.so), which
 * the app reaches through JNA (RutpConnectionLib). It has no peer: a synchronous message is
 * answered with a JSON reply built from the request ({"handle", "code", "data", "pointer"}) in
 * memory that freeMemory releases. Each call is logged to stderr.
 */
#include <stdint.h>

#include "stub_json.h"
#include "stub_reply.h"

const char *syncMessage(const char *request)
{
    fprintf(stderr, "[Info] RutpConnection syncMessage %s\n", request ? request : "(null)");
    char *handle = sj_raw(request, "handle");
    if (!handle) {
        fprintf(stderr, "[Warning] RutpConnection syncMessage: no handle, no reply\n");
        return NULL;
    }
    char *data = sj_raw(request, "data");
    sj_buf body = {0};
    sj_add(&body, "{\"handle\":%s,\"code\":0", handle);
    if (data)
        sj_add(&body, ",\"data\":%s", data);
    char *reply = sr_reply(&body);
    free(body.s);
    free(handle);
    free(data);
    fprintf(stderr, "[Info] RutpConnection syncMessage reply %s\n", reply);
    return reply;
}

void freeMemory(const char *resp)
{
    uintptr_t freed = sr_free(resp);
    if (freed)
        fprintf(stderr, "[Info] RutpConnection freeMemory %#" PRIxPTR " freed\n", freed);
    else
        fprintf(stderr, "[Warning] RutpConnection freeMemory %s: no such reply\n", resp ? resp : "(null)");
}
