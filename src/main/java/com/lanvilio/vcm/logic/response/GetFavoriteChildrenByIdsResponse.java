package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.FavoriteNodeId;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to GetFavoriteChildrenByIdsRequest.
 */
public class GetFavoriteChildrenByIdsResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private List<ListChildrenIds> listChildrenIds;

        public List<ListChildrenIds> getListChildrenIds() {
            return listChildrenIds;
        }

        /**
         * Adds nothing to FavoriteNodeId; entries can be passed wherever a FavoriteNodeId is
         * expected.
         */
        public static class ListChildrenIds extends FavoriteNodeId {
        }
    }
}
