/*
 * Keeps the BsPermissionUtils passed to its constructor in a final field.
 */
package com.selrotra.bspaymentplaformsdk.utils;

final class BsPermissionUtils$1 {


    final BsPermissionUtils utils;

    BsPermissionUtils$1(BsPermissionUtils paramBsPermissionUtils) {
        utils = paramBsPermissionUtils;
    }


}
