/*
 * Declares an empty final class with no declared members.
 */
package com.ixlavik.intelligenceportal.f;

public final class Constants {
}
