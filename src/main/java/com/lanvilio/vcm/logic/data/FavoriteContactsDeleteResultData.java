package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification FAVORITE_CONTACTS_DELETE_RESULT.
 */
public class FavoriteContactsDeleteResultData extends NotifyData {
}
