/*
 * Holds the home-page banner list and builds it from a JSONArray. load parses each array element
 * into a CityBannerItem with Gson, sorts the items by ascending sort value, then fills a fresh
 * list with them, which getBannerItemList returns. CityBannerItem is a plain inner holder of one
 * banner's fields. The getter returns null until load or setBannerItemList has run.
 */
package com.gardetia.smartcity.model.main.city;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页banner的模型类
 */
public class CityBanner {

    /**
     * Null until load or setBannerItemList runs; each load call replaces it with a new list rather
     * than appending to the old one.
     */
    private List<CityBannerItem> bannerItemList;

    public List<CityBannerItem> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(List<CityBannerItem> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    /**
     * 将json数组转为banner元素，并按sort升序放入列表
     * @param localCityBanner JSONArray，每个元素为一个banner的json字符串
     */
    public void  load(Object localCityBanner){
        // The argument must be a JSONArray; any other type throws ClassCastException here, before
        // the previous list is replaced.
        JSONArray cityBannerArray = (JSONArray) localCityBanner;
        bannerItemList = new ArrayList<>();
        // Items go into a fixed-size array first so they can be sorted in one step before the list
        // is filled; an empty JSONArray yields an empty list.
        CityBannerItem[] cityBannerItems = new CityBannerItem[cityBannerArray.length()];
        for (int i = 0; i < cityBannerArray.length(); i++) {
            // optString returns the element as text, so an element stored as a JSON object reaches
            // Gson as its JSON text.
            String bannergsonString = cityBannerArray.optString(i);
            Gson gson = new Gson();
            CityBannerItem cityBannerItem = gson.fromJson(bannergsonString, CityBannerItem.class);
            cityBannerItems[i] = cityBannerItem;
        }
        // Arrays.sort on objects is stable, so banners with equal sort values keep the order they
        // had in the JSON array.
        Arrays.sort(cityBannerItems,new Comparator<CityBannerItem>() {
            @Override
            public int compare(CityBannerItem cityBannerItem, CityBannerItem t1) {
                // Negative when the first item's sort is smaller; e.g. sort values 3, 1, 2 give 1
                // - 3 = -2 and end up ordered 1, 2, 3.
                return cityBannerItem.sort - t1.sort;
            }
        });
        // Copies the sorted array in index order, so the list keeps ascending sort order.
        for (int i = 0; i < cityBannerItems.length; i++) {
            bannerItemList.add(cityBannerItems[i]);
        }

    }

    /**
     * banner里的元素
     */
    public class CityBannerItem {
        // banner 标题。
        private String title;
        // banner 图片地址
        private String image_url;
        // banner 内容跳转地址
        private String redirect_url;
        /**
         * bannner 排序
         */
        private int sort;
        /**
         * banner 的菜单标识
         */
        private String menu_key ;

        // 小程序的path
        private String path;
        //小程序的isMiniProgram
        private String isMiniProgram;
        //小程序的程序类型
        private String miniProgramType;
        //小程序的userName
        private String userName;
        // 获取标题
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getMenu_key() {
            return menu_key;
        }

        public void setMenu_key(String menu_key) {
            this.menu_key = menu_key;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getIsMiniProgram() {
            return isMiniProgram;
        }

        public void setIsMiniProgram(String isMiniProgram) {
            this.isMiniProgram = isMiniProgram;
        }

        public String getMiniProgramType() {
            return miniProgramType;
        }

        public void setMiniProgramType(String miniProgramType) {
            this.miniProgramType = miniProgramType;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
