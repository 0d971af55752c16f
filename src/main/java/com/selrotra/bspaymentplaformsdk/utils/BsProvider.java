/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import android.support.v4.content.FileProvider;

public class BsProvider extends FileProvider {
}
