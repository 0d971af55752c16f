package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * Answer to opening the city code; the screen only needs its success.
 */
public class BsOpenCityCodeSuccessBean implements Serializable {
}
