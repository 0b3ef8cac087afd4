// Stand-in for the KLog logging library (com.socks.library), which the package registry does not serve.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private KLog() {
    }

    public static void i(String msg) {
        Log.i("KLog", String.valueOf(msg));
    }
}
