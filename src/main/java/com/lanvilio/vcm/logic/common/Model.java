package com.lanvilio.vcm.logic.common;

/**
 * Base of the logic layer's JSON models: every request, response, notification and nested part
 * extends it, so LogicTask and NotifyManager can carry any of them as one type.
 */
public class Model {
}
