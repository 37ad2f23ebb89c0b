/*
 * Plain stand-in for the maker's native analytics library (libsk_analytics.so), which the app
 * reaches through JNA (SkTrackLib). It uploads nothing: skAnalyticsInit takes "basePath" from its
 * JSON, and the start options, options, common data and each tracked event are then appended as
 * lines ("<kind>\t[<type>\t]<json>") to <basePath>/sk_analytics.log. Each call is logged to
 * stderr. Return codes: 0 success, 1 not initialised, 2 no basePath, 3 file error (errno logged).
 */
#include <errno.h>
#include <pthread.h>
#include <sys/stat.h>

#include "stub_json.h"

enum { OK = 0, ERR_NOT_INIT = 1, ERR_NO_PATH = 2, ERR_FILE = 3 };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *log_file;

#define LOG(...) (fprintf(stderr, "[sk_analytics] " __VA_ARGS__), fputc('\n', stderr))

/* mkdir -p */
static int make_dirs(const char *path)
{
    char *p = strdup(path);
    int rc = 0;
    for (char *s = p + 1; rc == 0; s++) {
        if (*s == '/' || *s == '\0') {
            char c = *s;
            *s = '\0';
            if (p[0] && mkdir(p, 0775) != 0 && errno != EEXIST)
                rc = -1;
            *s = c;
            if (c == '\0')
                break;
        }
    }
    free(p);
    return rc;
}

int skAnalyticsInit(const char *param)
{
    char *base = sj_text(param, "basePath");
    int rc = OK;
    if (!base || !base[0]) {
        rc = ERR_NO_PATH;
    } else if (make_dirs(base) != 0) {
        LOG("cannot create %s: %s", base, strerror(errno));
        rc = ERR_FILE;
    } else {
        size_t n = strlen(base);
        sj_buf path = {0};
        sj_add(&path, "%s%ssk_analytics.log", base, base[n - 1] == '/' ? "" : "/");
        pthread_mutex_lock(&lock);
        free(log_file);
        log_file = path.s;
        pthread_mutex_unlock(&lock);
    }
    LOG("skAnalyticsInit %s -> %d", param, rc);
    free(base);
    return rc;
}

static int append(const char *call, const char *kind, const char *type, const char *param)
{
    pthread_mutex_lock(&lock);
    int rc = OK;
    if (!log_file) {
        rc = ERR_NOT_INIT;
    } else {
        FILE *f = fopen(log_file, "a");
        if (!f) {
            LOG("cannot open %s: %s", log_file, strerror(errno));
            rc = ERR_FILE;
        } else {
            fprintf(f, "%s\t%s%s%s\n", kind, type ? type : "", type ? "\t" : "", param ? param : "");
            fclose(f);
        }
    }
    pthread_mutex_unlock(&lock);
    LOG("%s %s%s%s -> %d", call, type ? type : "", type ? " " : "", param ? param : "", rc);
    return rc;
}

int skAnalyticsStartWithOptions(const char *param)
{
    return append("skAnalyticsStartWithOptions", "start", NULL, param);
}

int skAnalyticsSetOptions(const char *param)
{
    return append("skAnalyticsSetOptions", "options", NULL, param);
}

int skAnalyticsSetCommonData(const char *param)
{
    return append("skAnalyticsSetCommonData", "common", NULL, param);
}

int skAnalyticsTrack(const char *type, const char *param)
{
    return append("skAnalyticsTrack", "track", type, param);
}
