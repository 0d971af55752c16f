/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.ixlavik.intelligenceportal.e;

public interface ResponseMarker {

}
