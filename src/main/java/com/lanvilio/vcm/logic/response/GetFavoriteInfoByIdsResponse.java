package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.FavoriteNodeId;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to GetFavoriteInfoByIdsRequest.
 */
public class GetFavoriteInfoByIdsResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private List<ListFavoriteNodes> listFavoriteNodes;

        /**
         * Null rather than empty when no list was set.
         */
        public List<ListFavoriteNodes> getListFavoriteNodes() {
            return listFavoriteNodes;
        }

        /**
         * id and data are null when missing, and leavesNum reads 0, the same as an actual count of
         * 0.
         */
        public static class ListFavoriteNodes extends Model {
            private FavoriteNodeId id;
            private Data data;
            private int leavesNum;

            public FavoriteNodeId getId() {
                return id;
            }

            public Data getData() {
                return data;
            }

            public int getLeavesNum() {
                return leavesNum;
            }

            /**
             * The three strings are null when missing.
             */
            public static class Data extends Model {
                private String i18nKey;
                private String name;
                private String number;

                public String getI18nKey() {
                    return i18nKey;
                }

                public String getName() {
                    return name;
                }

                public String getNumber() {
                    return number;
                }
            }
        }
    }
}
