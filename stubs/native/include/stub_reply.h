/*
 * Reply memory for the FileManager and RutpConnection stand-ins. A reply is a JSON object in
 * memory allocated here; it names its own address in "pointer", and the caller hands that back
 * in {"pointer":"..."} to free it. Only addresses handed out and not yet freed are released.
 */
#ifndef STUB_REPLY_H
#define STUB_REPLY_H

#include <inttypes.h>
#include <pthread.h>
#include <stdint.h>

#include "stub_json.h"

typedef struct sr_block {
    struct sr_block *next;
    char text[];
} sr_block;

static sr_block *sr_live;
static pthread_mutex_t sr_lock = PTHREAD_MUTEX_INITIALIZER;

/* Ends the object begun in body (an open "{..." without the closing brace) with its own
 * "pointer" and returns it; the memory stays live until sr_free gets that pointer. */
static inline char *sr_reply(const sj_buf *body)
{
    size_t size = body->len + 64;
    sr_block *blk = malloc(sizeof(sr_block) + size);
    snprintf(blk->text, size, "%s%s\"pointer\":\"%#" PRIxPTR "\"}", body->s,
             body->len > 1 ? "," : "", (uintptr_t)blk->text);
    pthread_mutex_lock(&sr_lock);
    blk->next = sr_live;
    sr_live = blk;
    pthread_mutex_unlock(&sr_lock);
    return blk->text;
}

/* Frees the reply named by the "pointer" in msg. Returns its address, or 0 if msg names none
 * that is live. */
static inline uintptr_t sr_free(const char *msg)
{
    char *text = sj_text(msg, "pointer");
    uintptr_t addr = text ? (uintptr_t)strtoull(text, NULL, 0) : 0;
    free(text);
    sr_block *found = NULL;
    pthread_mutex_lock(&sr_lock);
    for (sr_block **pp = &sr_live; *pp; pp = &(*pp)->next) {
        if ((uintptr_t)(*pp)->text == addr) {
            found = *pp;
            *pp = found->next;
            break;
        }
    }
    pthread_mutex_unlock(&sr_lock);
    free(found);
    return found ? addr : 0;
}

#endif
