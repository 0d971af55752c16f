package com.selrotra.bspaymentplaformsdk.utils.offline;

/**
 * 离线二维码的载荷字段
 */
public final class QrPayloadFields {
    /*固定前缀 01*/
    String prefix;
    /*平台证书截取部分(十六进制)*/
    String certificatePart;
    /*交易系列号*/
    String serialNumber;
    /*离线二维码创建时间*/
    String createTime;
    /*离线二维码过期时间*/
    String expireTime;
    /*付款码 的唯一标识*/
    String userTag;
    /*用户标签*/
    String userLabel;
    /*二维码载荷包*/
    String payloadPacket;
    /*签名*/
    String signature;
}
