package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

import java.util.ArrayList;

/**
 * Request "getTreeNodeInfoByIds".
 */
public class GetTreeNodeInfoByIdsRequest extends Request<GetTreeNodeInfoByIdsRequest.Param> {
    public GetTreeNodeInfoByIdsRequest() {
        super("getTreeNodeInfoByIds");
    }

    public static class Param extends Model {
        private ArrayList<String> listOrgNodeIds;

        /**
         * The list is held, not copied, so edits made before sending show up. Null drops the key,
         * while an empty list goes as [].
         */
        public void setListOrgNodeIds(ArrayList<String> listOrgNodeIds) {
            this.listOrgNodeIds = listOrgNodeIds;
        }
    }
}
