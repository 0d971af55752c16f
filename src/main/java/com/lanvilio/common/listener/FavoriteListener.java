package com.lanvilio.common.listener;

/**
 * Notified by NotifyManager of the results of favourite (common contacts) changes.
 */
public interface FavoriteListener {
    /**
     * An interface, so every implementer must supply all five callbacks; none has a default body.
     */
    void favoriteGroupAddResult(boolean success);

    void favoriteGroupDeleteResult(boolean success);

    void favoriteGroupEditResult(boolean success);

    void favoriteContactUpdateResult(boolean success);

    void favoriteContactAvailableChanged(boolean available);
}
