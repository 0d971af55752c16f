package com.lanvilio.sdk;

/**
 * The SDK's facade type, implemented by LanvilioApi.
 */
public interface LanvilioInterface {
}
