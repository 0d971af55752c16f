package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification FAVORITE_CONTACTS_EDIT_GROUP_RESULT.
 */
public class FavoriteContactsEditGroupResultData extends NotifyData {
}
