/*
 * Holds SSL settings for a connection: a client-side enable flag, a key store, a trust store and
 * their passwords, an optional client-auth flag, and a user name and password. The hasClientAuth
 * field is a nullable Boolean, but its getter turns it into a plain boolean, so callers never see
 * null.
 */
package com.prirarix.rcos.sk.connectkit.api.connect;

/**
 * Description: SSL配置. 服务端配置了 keyStore 即启用SSL; 客户端由 enable 开关决定, 默认不启用
 */
public class SslConfig {

    /**
     * 客户端是否启用SSL
     */
    private boolean enable;

    private String keyStore;

    private String keyPass;

    private String trustStore;

    private String trustPass;

    /**
     * 服务端是否要求客户端认证
     */
    private Boolean hasClientAuth;

    private String userName;

    private String password;

    public boolean isEnable() {
        return enable;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyPass() {
        return keyPass;
    }

    public void setKeyPass(String keyPass) {
        this.keyPass = keyPass;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }

    public String getTrustPass() {
        return trustPass;
    }

    public void setTrustPass(String trustPass) {
        this.trustPass = trustPass;
    }

    /**
     * @return 未设置时为 false
     */
    public boolean getHasClientAuth() {
        // Comparing against Boolean.TRUE instead of unboxing keeps a null field from throwing a
        // NullPointerException, so null and FALSE both yield false.
        return Boolean.TRUE.equals(hasClientAuth);
    }

    public void setHasClientAuth(Boolean hasClientAuth) {
        this.hasClientAuth = hasClientAuth;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
