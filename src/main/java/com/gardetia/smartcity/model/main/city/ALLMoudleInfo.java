package com.gardetia.smartcity.model.main.city;

import java.util.List;

/**
 * One category of the cached "citygrid" layout as Gson reads it: its name (classify) and its
 * groups, each with a name and the module keys and names shown under it.
 */
public class ALLMoudleInfo {

    /**
     * Gson fills these by field name, so the names must stay equal to the keys "classify" and
     * "moduleList". Getters return null when a key is absent.
     */
    private String classify;
    private List<ModuleListBeanX> moduleList;

    public String getClassify() {
        return classify;
    }

    public List<ModuleListBeanX> getModuleList() {
        return moduleList;
    }

    /**
     * The second level: a group named by classify, holding modules.
     */
    public static class ModuleListBeanX {
        private String classify;
        private List<ModuleListBean> moduleList;

        public String getClassify() {
            return classify;
        }

        public List<ModuleListBean> getModuleList() {
            return moduleList;
        }

        /**
         * A single module: its key and the name shown for it.
         */
        public static class ModuleListBean {
            private String key;
            private String name;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }
        }
    }
}
