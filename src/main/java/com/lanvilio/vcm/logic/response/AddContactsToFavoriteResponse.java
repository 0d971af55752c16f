package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to AddContactsToFavoriteRequest; nothing reads it.
 */
public class AddContactsToFavoriteResponse extends Model {
}
