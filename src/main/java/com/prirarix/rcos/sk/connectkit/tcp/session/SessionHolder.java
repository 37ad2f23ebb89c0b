/*
 * Keeps a process-wide registry of live sessions in two concurrent maps, one keyed by session ID
 * and one by alias, so a session can be found either way. addSession registers a session under its
 * ID and, if it already carries an alias, under that alias too. removeSessionById undoes both, but
 * leaves an alias entry alone if it now points to another session. setAndCloseWithSameAlias moves
 * a session to a new alias and closes whichever session held that alias before. All methods that
 * change the maps synchronize on the class so both maps change together, while the two lookups
 * read without that lock.
 */
package com.prirarix.rcos.sk.connectkit.tcp.session;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.base.util.StringUtils;
import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 会话容器
 * <p>
 * set/addSession与getSession关系：
 *                      |   session存在         |   session不存在
 * --------------------------------------------------------------------
 *    set-alias      |   移除别名、关闭session  |   无
 *--------------------------------------------------------------------
 *   add-session     |      非法状态            |   无
 *--------------------------------------------------------------------
 */
public class SessionHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionHolder.class);

    /**
     * 用于保存session对象
     * key:channelID;value:session对象
     */
    private static final ConcurrentHashMap<String, Session> ID_TO_SESSION_MAP = new ConcurrentHashMap<String, Session>(128);

    /**
     * 用于保存session对象
     * key:sessionAlias;value:session对象
     */
    private static final ConcurrentHashMap<String, Session> ALIAS_TO_SESSION_MAP = new ConcurrentHashMap<String, Session>(128);

    /**
     * 设置新的会话别名(若存在相同的别名的会话，则将旧的关闭)
     * @param sessionId 旧的会话ID
     * @param newAlias 新的会话别名
     */
    public synchronized static void setAndCloseWithSameAlias(String sessionId, String newAlias) {
        // Spring's Assert throws IllegalArgumentException for a null or blank argument, before any
        // map is touched.
        Assert.hasText(sessionId, "sessionId is null.");
        Assert.hasText(newAlias, "sessionAlias is null.");

        Session newSession = getSessionById(sessionId);

        // The session must already be registered by ID through addSession, otherwise this fails
        // and both maps stay unchanged.
        Assert.notNull(newSession, "session is null when set session alias: " + newAlias);

        String oldSessionAlias = newSession.getSessionAlias();

        // Without this check, setting a session's own alias again would find that session in the
        // alias map and close it.
        if (newAlias.equals(oldSessionAlias)) {
            LOGGER.info("[sk-conneckit-tcp] set same session alias{}",newAlias);
            return;
        }

        // The previous holder is read before the put below overwrites it, because it is needed
        // afterwards to close it.
        Session oldSession = ALIAS_TO_SESSION_MAP.get(newAlias);

        // 设置新的sessionAlias
        TcpSession tcpSession = (TcpSession) newSession;
        // fillSessionAlias only stores the field; setSessionAlias would call back into this
        // method. The cast throws ClassCastException for any Session that is not a TcpSession.
        tcpSession.fillSessionAlias(newAlias);

        ALIAS_TO_SESSION_MAP.put(newAlias, newSession);
        // Example: session S with alias "a" moved to "b" takes the map from {a:S} to {a:S, b:S} to
        // {b:S}. The old alias key is removed whatever session it maps to.
        if (StringUtils.isNotBlank(oldSessionAlias)) {
            ALIAS_TO_SESSION_MAP.remove(oldSessionAlias);
        }

        if (oldSession != null) {
            // 关闭旧连接
            LOGGER.warn("[sk-conneckit-tcp] kick old session alias{}", newAlias);
            // Closing happens after the maps already point to the new session; it does not remove
            // the old session from the ID map.
            oldSession.close();
        }
    }

    /**
     * 添加会话对象(通过sessionId获取)
     * @param session 会话对象
     */
    public synchronized static void addSession(Session session) {
        Assert.notNull(session, "session is null.");

        String key = session.getId();
        Assert.hasText(key, "session id is null.");

        // putIfAbsent checks and inserts in one atomic step; on a duplicate ID the first
        // registration is kept and the call throws.
        Session oldSession = ID_TO_SESSION_MAP.putIfAbsent(key, session);

        if (oldSession != null) {
            throw new IllegalStateException("cannot repeated add same session:" + key);
        }

        // An alias already in use is overwritten here without closing the session that held it,
        // unlike in setAndCloseWithSameAlias.
        if (StringUtils.isNotBlank(session.getSessionAlias())) {
            // 设置缓存
            ALIAS_TO_SESSION_MAP.put(session.getSessionAlias(), session);
        }
    }

    /**
     * 移除会话对象(通过sessionId获取)
     * @param key 会话ID
     * @return 会话对象
     */
    public synchronized static Session removeSessionById(String key) {
        Assert.hasText(key, "sessionId is null.");
        // Returns null and changes nothing when the ID is not registered.
        Session session = ID_TO_SESSION_MAP.remove(key);
        if (null != session) {
            String sessionAliasKey = session.getSessionAlias();
            if (StringUtils.isNotBlank(sessionAliasKey)) {
                // Example: A had alias "x", then B took "x"; removing A finds B under "x" with a
                // different ID, so "x" stays mapped to B.
                Session aliasSession = ALIAS_TO_SESSION_MAP.get(sessionAliasKey);

                // 避免新建的相同别名的连接在这里被置为null
                if (aliasSession != null && StringUtils.equals(key, aliasSession.getId())) {
                    ALIAS_TO_SESSION_MAP.remove(sessionAliasKey);
                }
            }
        }

        return session;
    }

    /**
     * 获取会话对象(通过sessionId获取)
     * @param key 会话ID
     * @return 会话对象
     */
    public static Session getSessionById(String key) {
        Assert.hasText(key, "sessionId is null.");
        // Returns null if absent; the read skips the class lock and can land between the two map
        // updates of a concurrent change.
        Session session = ID_TO_SESSION_MAP.get(key);
        return session;
    }


    /**
     * 获取会话对象(通过sessionAlias获取)
     * @param key 会话名称
     * @return 会话对象
     */
    public static Session getSessionByAlias(String key) {
        Assert.hasText(key, "sessionAlias is null.");
        // Returns null for an unknown alias.
        Session session = ALIAS_TO_SESSION_MAP.get(key);
        return session;
    }
}
