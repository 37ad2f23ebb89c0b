package com.bradetro.frame.noproguard;

/**
 * Marker for classes whose names and members must be kept by the obfuscator (JSON beans,
 * classes reached from native code). Declares no members.
 */
public interface NoProguardInterface {
}
