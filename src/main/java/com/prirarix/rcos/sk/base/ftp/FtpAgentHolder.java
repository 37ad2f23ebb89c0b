/*
 * Keeps FtpAgent instances in a static Guava cache keyed by UUID so a later caller can fetch an
 * agent by its id; both methods reject a null id with an IllegalArgumentException.
 */
package com.prirarix.rcos.sk.base.ftp;

import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

class FtpAgentHolder {

    /**
     * An entry is evicted after one hour without a read or write, so getIfPresent returns absent
     * for an id left idle that long.
     */
    private static final Cache<UUID, FtpAgent> CACHE_FTP_AGENT = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.HOURS).build();

    private FtpAgentHolder() {

    }

    static void put(UUID id, FtpAgent ftpAgent) {
        Assert.notNull(id, "id can not be null");
        Assert.notNull(ftpAgent, "ftpAgent can not be null");
        CACHE_FTP_AGENT.put(id, ftpAgent);
    }

    static Optional<FtpAgent> getIfPresent(UUID id) {
        Assert.notNull(id, "id can not be null");
        return Optional.fromNullable(CACHE_FTP_AGENT.getIfPresent(id));
    }

}
