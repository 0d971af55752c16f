package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification FAVORITE_CONTACTS_AVAILABLE_CHANGED.
 */
public class FavoriteContactsAvailableChangedData extends NotifyData {
}
