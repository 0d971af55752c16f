// Stand-in for com.alipay.deviceid.module.nativelib.NativeBootstrap, the bootstrap of the Alipay
// device-id module that loads its native library. That library cannot be had here: load() loads
// nothing, so NativeStore's native methods stay unlinked.
package com.alipay.deviceid.module.nativelib;

final class NativeBootstrap {

    private NativeBootstrap() {
    }

    static final class Loader {
        private Loader() {
        }

        static void load() {
        }
    }
}
