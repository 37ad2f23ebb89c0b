/*
 * Plain stand-in for the maker's native proxy library (librcdproxy.so), which the app reaches
 * through JNA (ProxyLib). It forwards no traffic: it keeps the proxy process state (initialised,
 * running, manager address, services), answers an added service with its own address as the
 * address to use, and tells the registered callback when the state changes. Each call is logged
 * to stderr. Return codes: 0 success, 1 not initialised, 2 not running, 3 bad message,
 * 4 no such service, 5 reply buffer too small.
 */
#include <pthread.h>

#include "stub_json.h"

enum { OK = 0, ERR_NOT_INIT = 1, ERR_NOT_RUNNING = 2, ERR_BAD_MSG = 3, ERR_NO_SERVICE = 4, ERR_BUFFER = 5 };

typedef int (*proxy_cb)(const char *data);

typedef struct service {
    struct service *next;
    char *name;        /* raw JSON text of Name */
    char *entry;       /* {"Name","ProxyAddr","AddrType","Port"} as given */
} service;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int lib_init;
static char *module, *log_path, *etc_path;
static proxy_cb callback;
static int running;
static char *manager_addr;       /* raw JSON text */
static long long manager_port, manager_type;
static service *services;

#define LOG(...) (fprintf(stderr, "[rcdproxy] " __VA_ARGS__), fputc('\n', stderr))

static void replace(char **slot, char *value)
{
    free(*slot);
    *slot = value;
}

/* The state event, built under the lock. The caller sends it with send_event. */
static char *state_event(void)
{
    sj_buf b = {0};
    sj_add(&b, "{\"EventType\":\"OTHER\",\"Module\":");
    sj_add_string(&b, module ? module : "");
    sj_add(&b, ",\"State\":\"%s\"", running ? "RUNNING" : "STOPPED");
    if (manager_addr)
        sj_add(&b, ",\"ManagerAddr\":%s,\"AddrType\":%lld,\"Port\":%lld", manager_addr, manager_type, manager_port);
    sj_add(&b, "}");
    return b.s;
}

static void send_event(char *event, proxy_cb cb)
{
    if (event && cb) {
        LOG("event %s", event);
        cb(event);
    }
    free(event);
}

int proxyLibInit(const char *moduleName, const char *logPath, const char *etcPath)
{
    LOG("proxyLibInit module=%s log=%s etc=%s", moduleName, logPath, etcPath);
    pthread_mutex_lock(&lock);
    replace(&module, strdup(moduleName ? moduleName : ""));
    replace(&log_path, strdup(logPath ? logPath : ""));
    replace(&etc_path, strdup(etcPath ? etcPath : ""));
    lib_init = 1;
    pthread_mutex_unlock(&lock);
    return OK;
}

int proxyInit(const char *moduleName, proxy_cb cb)
{
    LOG("proxyInit module=%s", moduleName);
    pthread_mutex_lock(&lock);
    int rc = lib_init ? OK : ERR_NOT_INIT;
    if (rc == OK)
        callback = cb;
    pthread_mutex_unlock(&lock);
    return rc;
}

int rcdProxyStartProcess(void)
{
    char *event = NULL;
    pthread_mutex_lock(&lock);
    int rc = lib_init ? OK : ERR_NOT_INIT;
    if (rc == OK && !running) {
        running = 1;
        event = state_event();
    }
    proxy_cb cb = callback;
    pthread_mutex_unlock(&lock);
    LOG("rcdProxyStartProcess -> %d", rc);
    send_event(event, cb);
    return rc;
}

int rcdProxyStopProcess(void)
{
    char *event = NULL;
    pthread_mutex_lock(&lock);
    if (running) {
        running = 0;
        event = state_event();
    }
    proxy_cb cb = callback;
    pthread_mutex_unlock(&lock);
    LOG("rcdProxyStopProcess -> 0");
    send_event(event, cb);
    return OK;
}

int rcdProxySetProxyInfo(const char *msgBody)
{
    char *event = NULL;
    char *addr = sj_raw(msgBody, "ManagerAddr");
    pthread_mutex_lock(&lock);
    int rc = !lib_init ? ERR_NOT_INIT : !addr ? ERR_BAD_MSG : OK;
    if (rc == OK) {
        replace(&manager_addr, addr);
        addr = NULL;
        manager_port = sj_number(msgBody, "Port", 0);
        manager_type = sj_number(msgBody, "AddrType", 0);
        event = state_event();
    }
    proxy_cb cb = callback;
    pthread_mutex_unlock(&lock);
    free(addr);
    LOG("rcdProxySetProxyInfo %s -> %d", msgBody, rc);
    send_event(event, cb);
    return rc;
}

static service **find_service(const char *name)
{
    service **pp = &services;
    while (*pp && strcmp((*pp)->name, name) != 0)
        pp = &(*pp)->next;
    return pp;
}

static int check_running(void)
{
    return !lib_init ? ERR_NOT_INIT : !running ? ERR_NOT_RUNNING : OK;
}

int rcdProxyAddServices(const char *msgBody, unsigned char *result, int resultLen)
{
    char *servers = sj_raw(msgBody, "Servers");
    pthread_mutex_lock(&lock);
    int rc = check_running();
    if (rc == OK && (!servers || servers[0] != '['))
        rc = ERR_BAD_MSG;
    sj_buf reply = {0};
    sj_add(&reply, "{\"Results\":[");
    const char *cursor = servers, *el;
    size_t len;
    int n = 0;
    while (rc == OK && (el = sj_next_element(&cursor, &len))) {
        char *entry = strndup(el, len);
        char *name = sj_raw(entry, "Name");
        if (!name) {
            free(entry);
            rc = ERR_BAD_MSG;
            break;
        }
        service **pp = find_service(name);
        if (!*pp) {
            *pp = calloc(1, sizeof(service));
            (*pp)->name = name;
        } else {
            free(name);
        }
        replace(&(*pp)->entry, entry);
        sj_add(&reply, "%s%s", n++ ? "," : "", entry);
    }
    sj_add(&reply, "]}");
    pthread_mutex_unlock(&lock);
    if (rc == OK) {
        if (!result || reply.len + 1 > (size_t)resultLen)
            rc = ERR_BUFFER;
        else
            memcpy(result, reply.s, reply.len + 1);
    }
    LOG("rcdProxyAddServices %s -> %d %s", msgBody, rc, rc == OK ? reply.s : "");
    free(reply.s);
    free(servers);
    return rc;
}

int rcdProxyDeleteServices(const char *msgBody)
{
    char *servers = sj_raw(msgBody, "Servers");
    pthread_mutex_lock(&lock);
    int rc = check_running();
    if (rc == OK && (!servers || servers[0] != '['))
        rc = ERR_BAD_MSG;
    const char *cursor = servers, *el;
    size_t len;
    while (rc == OK && (el = sj_next_element(&cursor, &len))) {
        char *entry = strndup(el, len);
        char *name = sj_raw(entry, "Name");
        service **pp = name ? find_service(name) : NULL;
        if (!pp || !*pp) {
            rc = name ? ERR_NO_SERVICE : ERR_BAD_MSG;
        } else {
            service *gone = *pp;
            *pp = gone->next;
            free(gone->name);
            free(gone->entry);
            free(gone);
        }
        free(name);
        free(entry);
    }
    pthread_mutex_unlock(&lock);
    LOG("rcdProxyDeleteServices %s -> %d", msgBody, rc);
    free(servers);
    return rc;
}
