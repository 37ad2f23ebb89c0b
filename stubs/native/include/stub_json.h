/*
 * Plain JSON scanning and string building shared by the native stand-ins (FileManager,
 * RutpConnection, rcdproxy, sk_analytics). It only finds the raw text of a key's value in the
 * JSON the Java side sends, so values can be read or copied unchanged into a reply.
 */
#ifndef STUB_JSON_H
#define STUB_JSON_H

#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static inline const char *sj_ws(const char *p)
{
    while (p && (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n'))
        p++;
    return p;
}

/* End of the string starting at the opening quote p, just past the closing quote. */
static inline const char *sj_string_end(const char *p)
{
    for (p++; *p; p++) {
        if (*p == '\\' && p[1])
            p++;
        else if (*p == '"')
            return p + 1;
    }
    return NULL;
}

/* End of the JSON value starting at p, or NULL when it is cut short. */
static inline const char *sj_value_end(const char *p)
{
    int depth = 0;
    p = sj_ws(p);
    if (*p == '"')
        return sj_string_end(p);
    if (*p != '{' && *p != '[') {
        while (*p && *p != ',' && *p != '}' && *p != ']' && *p != ' ' && *p != '\n' && *p != '\r' && *p != '\t')
            p++;
        return p;
    }
    for (; *p; p++) {
        if (*p == '"') {
            p = sj_string_end(p);
            if (!p)
                return NULL;
            p--;
        } else if (*p == '{' || *p == '[') {
            depth++;
        } else if (*p == '}' || *p == ']') {
            if (--depth == 0)
                return p + 1;
        }
    }
    return NULL;
}

/* Raw value of the first member named key, at any depth; *len gets its length. NULL if absent. */
static inline const char *sj_find(const char *json, const char *key, size_t *len)
{
    size_t klen = strlen(key);
    const char *p = json;
    while (p && *p) {
        if (*p != '"') {
            p++;
            continue;
        }
        const char *end = sj_string_end(p);
        if (!end)
            return NULL;
        const char *colon = sj_ws(end);
        if (*colon == ':' && (size_t)(end - p - 2) == klen && strncmp(p + 1, key, klen) == 0) {
            const char *v = sj_ws(colon + 1);
            const char *vend = sj_value_end(v);
            if (!vend)
                return NULL;
            *len = (size_t)(vend - v);
            return v;
        }
        p = end;
    }
    return NULL;
}

/* Copy of the raw value of key (a JSON text), or NULL if absent. The caller frees it. */
static inline char *sj_raw(const char *json, const char *key)
{
    size_t len;
    const char *v = json ? sj_find(json, key, &len) : NULL;
    return v ? strndup(v, len) : NULL;
}

static inline void sj_put_utf8(char **o, unsigned cp)
{
    char *q = *o;
    if (cp < 0x80) {
        *q++ = (char)cp;
    } else if (cp < 0x800) {
        *q++ = (char)(0xC0 | (cp >> 6));
        *q++ = (char)(0x80 | (cp & 0x3F));
    } else {
        *q++ = (char)(0xE0 | (cp >> 12));
        *q++ = (char)(0x80 | ((cp >> 6) & 0x3F));
        *q++ = (char)(0x80 | (cp & 0x3F));
    }
    *o = q;
}

/* Text of key's value: a string is unescaped, any other value is given as its raw text. */
static inline char *sj_text(const char *json, const char *key)
{
    char *raw = sj_raw(json, key);
    if (!raw || raw[0] != '"')
        return raw;
    char *out = malloc(strlen(raw) + 1), *o = out;
    for (const char *p = raw + 1; *p && *p != '"'; p++) {
        if (*p != '\\' || !p[1]) {
            *o++ = *p;
            continue;
        }
        switch (*++p) {
        case 'n': *o++ = '\n'; break;
        case 't': *o++ = '\t'; break;
        case 'r': *o++ = '\r'; break;
        case 'b': *o++ = '\b'; break;
        case 'f': *o++ = '\f'; break;
        case 'u': {
            unsigned cp = 0;
            if (sscanf(p + 1, "%4x", &cp) == 1 && strlen(p + 1) >= 4) {
                sj_put_utf8(&o, cp);
                p += 4;
            }
            break;
        }
        default: *o++ = *p; break;
        }
    }
    *o = '\0';
    free(raw);
    return out;
}

/* Number held by key (a number or a numeric string), or dflt if absent. */
static inline long long sj_number(const char *json, const char *key, long long dflt)
{
    char *t = sj_text(json, key);
    if (!t)
        return dflt;
    char *end;
    long long n = strtoll(t, &end, 10);
    if (end == t)
        n = dflt;
    free(t);
    return n;
}

/* Walks the elements of a JSON array: *cursor starts at the '[' and moves past each element. */
static inline const char *sj_next_element(const char **cursor, size_t *len)
{
    const char *p = sj_ws(*cursor);
    if (*p == '[' || *p == ',')
        p = sj_ws(p + 1);
    if (!*p || *p == ']')
        return NULL;
    const char *end = sj_value_end(p);
    if (!end)
        return NULL;
    *len = (size_t)(end - p);
    *cursor = end;
    return p;
}

/* A growing string for building replies. */
typedef struct {
    char *s;
    size_t len, cap;
} sj_buf;

static inline void sj_add(sj_buf *b, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (b->len + (size_t)n + 1 > b->cap) {
        b->cap = (b->len + (size_t)n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    va_start(ap, fmt);
    vsnprintf(b->s + b->len, b->cap - b->len, fmt, ap);
    va_end(ap);
    b->len += (size_t)n;
}

/* Adds s as a JSON string literal. */
static inline void sj_add_string(sj_buf *b, const char *s)
{
    sj_add(b, "\"");
    for (; *s; s++) {
        if (*s == '"' || *s == '\\')
            sj_add(b, "\\%c", *s);
        else if ((unsigned char)*s < 0x20)
            sj_add(b, "\\u%04x", (unsigned char)*s);
        else
            sj_add(b, "%c", *s);
    }
    sj_add(b, "\"");
}

#endif
