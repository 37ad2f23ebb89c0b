/*
 * Bundles the environment type, the external directory and the active profiles that are passed to
 * each config loader during loading. The constructor rejects a null type, a blank directory or a
 * null profile array, and the two-argument form supplies an empty array. The array is stored and
 * returned as given, so changes made by the caller or by a loader are seen by every holder.
 */
package com.prirarix.rcos.sk.base.config;

import com.prirarix.rcos.sk.base.env.EnviromentType;

import org.springframework.util.Assert;

/**
 * Description:  项目启动初始化配置时的上下文
 * 
 */
public class ConfigInitializerContext {

    private final EnviromentType enviromentType;

    private final String externalDir;

    private final String[] activeProfileArr;

    public ConfigInitializerContext(EnviromentType enviromentType, String externalDir) {
        this(enviromentType, externalDir, new String[0]);
    }

    public ConfigInitializerContext(EnviromentType enviromentType, String externalDir, String[] activeProfileArr) {
        Assert.notNull(enviromentType, "enviromentType cannot be null.");
        Assert.hasText(externalDir, "externalDir cannot be empty.");
        Assert.notNull(activeProfileArr, "activeProfileArr cannot be null.");
        this.enviromentType = enviromentType;
        this.externalDir = externalDir;
        this.activeProfileArr = activeProfileArr;
    }

    public EnviromentType getEnviromentType() {
        return enviromentType;
    }

    public String getExternalDir() {
        return externalDir;
    }

    public String[] getActiveProfileArr() {
        return activeProfileArr;
    }
}
