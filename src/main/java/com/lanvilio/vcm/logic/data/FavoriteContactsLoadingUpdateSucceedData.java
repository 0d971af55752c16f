package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification FAVORITE_CONTACTS_LOADING_UPDATE_SUCCEED.
 */
public class FavoriteContactsLoadingUpdateSucceedData extends NotifyData {
}
