// Stand-in for com.chinaums.pppay.a.c_2, the chinaums unified-pay client's payment request: a is
// the order data, b the payment channel ("01" WeChat, "02" Alipay, "04" Alipay mini program).
package com.chinaums.pppay.a;

public class c_2 {
    public String a;
    public String b;
}
