/*
 * Mutable bean with a getter and setter for each field, so a JSON binder can fill it from the
 * page's object; fields the page leaves out stay null, 0 or false. toString lists every field
 * except the password.
 */
package cn.com.prirarix.rcd.remote.desktop;

/**
 * The desktop to connect to, bound from the page's object for RemoteDesktopView.connect. The
 * password is AES-encrypted by the page (see AESEncrypt).
 */
public class DesktopConnectInfo {
    private String ip;
    private int port;
    private String password;
    private boolean useSsl;
    private boolean forceUseTcp;
    private String proxy;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The boolean getters use the get prefix rather than is, so bean property names come out as
     * useSsl and forceUseTcp.
     */
    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean getForceUseTcp() {
        return forceUseTcp;
    }

    public void setForceUseTcp(boolean forceUseTcp) {
        this.forceUseTcp = forceUseTcp;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    @Override
    public String toString() {
        return "DesktopConnectInfo{ip=" + ip + ", port=" + port + ", useSsl=" + useSsl
                + ", forceUseTcp=" + forceUseTcp + ", proxy=" + proxy + "}";
    }
}
