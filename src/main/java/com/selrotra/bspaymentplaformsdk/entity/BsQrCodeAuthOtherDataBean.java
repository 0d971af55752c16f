package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * Further authorisation data of the pay code screen.
 */
public class BsQrCodeAuthOtherDataBean implements Serializable {
}
