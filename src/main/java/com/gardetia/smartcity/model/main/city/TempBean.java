package com.gardetia.smartcity.model.main.city;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home template (answer 100032, its "value" string) as Gson reads it. The screens write each
 * part back to the cache as JSON: navigation -> "navigationgrid", personalcenter ->
 * "personalcenter", more -> "citygrid", personality -> "homelist", citytemp -> "citytemp",
 * centralarea -> "centralarea"; the fields keep every key that the readers of those caches read.
 */
public class TempBean {

    /**
     * Fields without an annotation use the field name as the key, so renaming one of them drops
     * that key from parsing.
     */
    private List<Centralarea> centralarea;
    private List<City.LT> navigation;
    private List<City.LT> personalcenter;
    /**
     * The answer's key is "more". Gson takes the key from this annotation, so renaming the field
     * keeps the mapping.
     */
    @SerializedName("more")
    private List<City.LT> moretemp;
    /**
     * The answer's key is "personality". It holds a list of groups, and each group is a list of
     * entries.
     */
    @SerializedName("personality")
    private List<List<Myhome>> myhome;
    private List<CityTemp> citytemp;

    public List<Centralarea> getCentralarea() {
        return centralarea;
    }

    public List<City.LT> getNavigation() {
        return navigation;
    }

    public List<City.LT> getPersonalcenter() {
        return personalcenter;
    }

    public List<City.LT> getMoretemp() {
        return moretemp;
    }

    public List<List<Myhome>> getMyhome() {
        return myhome;
    }

    public List<CityTemp> getCitytemp() {
        return citytemp;
    }

    /** The picture in the middle of the home screen: its module key, picture address and name. */
    public static class Centralarea {
        private String key;
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }
    }

    public static class City {
        /**
         * One module entry: key and name (and the tile's line of text). A "more" entry is a group:
         * its classify and its moduleList of entries, which may be groups again.
         */
        public static class LT {
            private String key;
            private String name;
            private String content;
            private String classify;
            /**
             * Gson fills this recursively, so groups nested to any depth are read. An entry that
             * is not a group leaves it null.
             */
            private List<LT> moduleList;
        }
    }

    /** One group of the "more" modules. */
    public static class MoreTemp {
        private String classify;
        private List<City.LT> moduleList;
    }

    /** One entry of a group on the "my" page. */
    public static class Myhome {
        private String key;
        private String name;
    }

    /** One tab of the city template: its title and its pages of modules. */
    public static class CityTemp {
        private String classify;
        private List<VpList> vpList;

        public static class VpList {
            private String moudleType;
            private List<City.LT> moduleList;
        }
    }
}
