/*
 * Serializable holder for one string key and its value.
 */
package com.ixlavik.intelligenceportal.session;

import java.io.Serializable;

/**
 * 简单的 key-value POJO。
 *
 */
public final class LoginCredentials implements Serializable {

    public String key;
    public String value;
}
