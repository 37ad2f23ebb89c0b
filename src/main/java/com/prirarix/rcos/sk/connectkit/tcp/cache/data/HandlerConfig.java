/*
 * Mutable holder that bundles a compatible handler, a frame codec typed to TcpFrame and a
 * serialization name behind plain getters and setters. It extends EqualsHashcodeSupport, and its
 * toString reflects over all three fields through Commons Lang.
 */
package com.prirarix.rcos.sk.connectkit.tcp.cache.data;

import com.prirarix.rcos.sk.base.support.EqualsHashcodeSupport;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Description: Handler配置
 */
public class HandlerConfig extends EqualsHashcodeSupport {

    private CompatibleHandler compatibleHandler;

    private TcpFrameCodec<TcpFrame> frameCodec;

    private String serialization;

    public CompatibleHandler getCompatibleHandler() {
        return compatibleHandler;
    }

    public void setCompatibleHandler(CompatibleHandler compatibleHandler) {
        this.compatibleHandler = compatibleHandler;
    }

    public String getSerialization() {
        return serialization;
    }

    public void setSerialization(String serialization) {
        this.serialization = serialization;
    }

    public TcpFrameCodec<TcpFrame> getFrameCodec() {
        return frameCodec;
    }

    public void setFrameCodec(TcpFrameCodec<TcpFrame> frameCodec) {
        this.frameCodec = frameCodec;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
