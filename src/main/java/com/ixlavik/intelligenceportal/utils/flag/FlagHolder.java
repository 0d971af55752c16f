/*
 * Holds one public boolean flag, reached through a static instance field.
 */
package com.ixlavik.intelligenceportal.utils.flag;

public final class FlagHolder {

    public static FlagHolder instance;

    public boolean flag;
}
