/*
 * Holds the settings for opening a SPICE desktop connection: address, plain and TLS ports,
 * credentials, certificate details, local address, audio and transport options. Callers fill the
 * public fields directly, then may call checkStrNull to log any string setting that is missing.
 */
package com.prirarix.est.deskkit.bean;

import com.bradetro.frame.utils.log.EstLogger;

/**
 * spice连接参数
 */
public class EstSpiceConnectParamsBean {
    /**
     * Log tag taken from the simple class name.
     */
    private final String TAG = EstSpiceConnectParamsBean.class.getSimpleName();
    /**
     * SPICE连接地址
     */
    public String ip;

    /**
     * SPICE端口号
     */
    public String port;
    /**
     * SPICE TLS端口号
     */
    public String tport;
    /**
     * 密码
     */
    public String password;
    /**
     * 证书
     */
    public String certFile;
    /**
     * 证书主机名
     */
    public String certSubject;
    /**
     * 本地ip地址，默认127.0.0.1
     */
    public String localIp = "127.0.0.1";
    /**
     * 是否开启音频
     */
    public boolean sound;
    /**
     * 终端音量
     */
    public int terminalVolume;

    /**
     * 桌面传输协议
     */
    public int transportProtocol;

    /**
     * Only logs an error for each null string and never throws, so a connection can still go ahead
     * with missing values. Primitive fields are not checked because they cannot be null.
     */
    public void checkStrNull() {
        checkNull("ip", ip);
        checkNull("port", port);
        checkNull("tport", tport);
        checkNull("cf", certFile);
        checkNull("cs", certSubject);
        checkNull("localIp", localIp);
    }

    /**
     * The key is printed as given, so some entries appear under short labels such as "cf" and
     * "cs".
     */
    private void checkNull(String key, String value) {
        if (value == null) {
            EstLogger.e(TAG, key + "= NULL");
        }
    }

    /**
     * Fields are printed in declaration order, with the short labels used by checkStrNull.
     */
    @Override
    public String toString() {
        return "EstConnectParamsBean{" +
                "ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", tport='" + tport + '\'' +
                ", password='" + password + '\'' +
                ", cf='" + certFile + '\'' +
                ", cs='" + certSubject + '\'' +
                ", localIp='" + localIp + '\'' +
                ", sound=" + sound +
                ", terminalVolume=" + terminalVolume +
                ", transportProtocol=" + transportProtocol +
                '}';
    }
}
