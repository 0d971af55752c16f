package com.lanvilio.common.data;

/**
 * An item that can be picked in a list; two items are the same pick when their selected ids are
 * equal.
 */
public interface SelectableModel {
    /**
     * Contact returns whatever was set, which can be null, so compare ids null-safely.
     */
    String getSelectedId();
}
