package com.galtaria.model;

/**
 * One key entry of the key list answer: terminal id, key index and key terminal id.
 */
public final class KeyInfo {
    /**
     * All three fields are null until something sets them; the class has no constructor or checks.
     */
    public String tid;
    public String keyIndex;
    public String keyTid;
}
