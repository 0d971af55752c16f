package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to GetTreeNodeInfoByIdsRequest.
 */
public class GetTreeNodeInfoByIdsResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        /**
         * One entry per node that the answer carries. It stays null if the body has no list.
         */
        private List<ListOrgTreeNode> listOrgTreeNode;

        public List<ListOrgTreeNode> getListOrgTreeNode() {
            return listOrgTreeNode;
        }

        /**
         * One node of the organisation tree as the engine sends it. Fields are kept as parsed:
         * strings stay null and leavesNum stays 0 when they are absent.
         */
        public static class ListOrgTreeNode extends Model {
            private String id;
            /**
             * parentId links a node to another node's id. This class never checks that the parent
             * is present in the same list.
             */
            private String parentId;
            private String oldId;
            private String type;
            private int leavesNum;
            private Data data;

            public String getId() {
                return id;
            }

            public String getParentId() {
                return parentId;
            }

            public String getOldId() {
                return oldId;
            }

            public String getType() {
                return type;
            }

            public int getLeavesNum() {
                return leavesNum;
            }

            public Data getData() {
                return data;
            }

            /**
             * Display data of a node. index is an int, so an absent index reads as 0, the same
             * value as a real first position.
             */
            public static class Data extends Model {
                private String i18nKey;
                private String name;
                private String namePinyin;
                private String namePinyinAlia;
                private String email;
                private int index;
                private String extension;
                private String number;

                public String getI18nKey() {
                    return i18nKey;
                }

                public String getName() {
                    return name;
                }

                public String getNamePinyin() {
                    return namePinyin;
                }

                public String getNamePinyinAlia() {
                    return namePinyinAlia;
                }

                public String getEmail() {
                    return email;
                }

                public int getIndex() {
                    return index;
                }

                public String getExtension() {
                    return extension;
                }

                public String getNumber() {
                    return number;
                }
            }
        }
    }
}
