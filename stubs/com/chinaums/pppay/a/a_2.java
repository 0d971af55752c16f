// Stand-in for com.chinaums.pppay.a.a_2, the chinaums unified-pay client's result listener.
package com.chinaums.pppay.a;

public interface a_2 {
    void onResult(String resultCode, String resultMsg);
}
