package com.ixlavik.intelligenceportal.session.placeholder;

import java.io.Serializable;

/**
 * 表示「空载荷」的占位类。
 *
 */
public final class EmptyPayload implements Serializable {
}
