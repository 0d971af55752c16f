package com.selrotra.bspaymentplaformsdk.utils.offline;

/**
 * 离线二维码的支付载荷包字段
 */
final class PayQrPacket {
    /*包头*/
    String headerCode;
    /*卡信息*/
    String cardInfo;
    /*状态字节*/
    String statusByte;
    /*第一数据块*/
    String firstBlock;
    /*第二数据块*/
    String secondBlock;
    /*短字段*/
    String shortField;
    /*字字段*/
    String wordField;
    /*支付方式*/
    String payWayId;
    /*尾字段*/
    String tailField;
    /*结束字节*/
    String endByte;
}
