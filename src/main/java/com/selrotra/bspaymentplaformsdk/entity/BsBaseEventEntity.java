/*
 * An empty Serializable base type with no fields or behaviour of its own.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;


public class BsBaseEventEntity implements Serializable {

}
