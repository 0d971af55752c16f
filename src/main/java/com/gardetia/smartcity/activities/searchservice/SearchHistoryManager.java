/*
 * Keeps the module-search keyword history and draws it, and a list of popular modules, as wrapped
 * rows of tappable labels. getInstance lazily creates a shared instance, whose constructor loads
 * the saved keywords from preferences. addKeyword appends a keyword or moves it to the end, drops
 * the oldest so that at most 15 remain, and writes the whole list back as a JSON array. The two
 * show methods measure each inflated label and pack the labels into horizontal rows that fit the
 * screen width minus the side margins. Taps are passed to the keyword or module listener field
 * when it is set.
 */
package com.gardetia.smartcity.activities.searchservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.DensityUtil;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 模块搜索记录
 * 
 * @ClassName: SearchHistoryManager
 */
public final class SearchHistoryManager {

    /**
     * Created on the first getInstance call; later calls return the same object, so every caller
     * of getInstance shares one keywords list.
     */
    private static SearchHistoryManager instance;

    /**
     * 搜索关键字
     */
    List<String> keywords = new ArrayList<String>();
    /**
     * 热门模块
     */
    List<ZjsyCityModuleEntity> popularModules = new ArrayList<ZjsyCityModuleEntity>();

    /**
     * Read at tap time by the keyword labels' click handlers; while it is null, taps on keyword
     * labels do nothing.
     */
    OnKeywordClickListener keywordListener;
    /**
     * Read at tap time by the popular-module labels' click handlers; while it is null, those taps
     * do nothing.
     */
    OnModuleClickListener moduleListener;
    private static final int MAXSIZE = 15; // 最大历史记录数

    /**
     * Public, so an instance built here gets its own list, loaded from the same preference key as
     * the shared one.
     */
    public SearchHistoryManager() {
        // 加载搜索记录关键字
        loadKeywords();
    }

    public static SearchHistoryManager getInstance() {
        if (instance == null)
            instance = new SearchHistoryManager();
        return instance;
    }

    /**
     * Keeps keywords ordered oldest first: a new key is appended, and a repeated key is removed
     * and re-appended, e.g. [a, b, c] plus b gives [a, c, b]. A null or empty key leaves the list
     * unchanged but still goes through the trim and the save.
     */
    public final void addKeyword(String key) {
        if (key != null && !key.equals("")) {
            if (!this.keywords.contains(key)) {
                this.keywords.add(key);
            } else {
                // 如果返回的关键字在历史记录之中，去掉历史记录，返回的关键字添加到最后（最先上来的记录显示在最上面）
                this.keywords.remove(key);
                this.keywords.add(key);
            }
        }
        /**
         * 最多保留15条历史记录，超出时删除最早的记录
         */
        int nRemoved = 0;
        int size = this.keywords.size();
        if (size > MAXSIZE)
            nRemoved = size - MAXSIZE;
        // With 15 stored keys a new key makes the size 16, so nRemoved is 1 and only index 0, the
        // oldest keyword, is dropped.
        if (nRemoved > 0) {
            for (int i = 0; i < nRemoved; i++) {
                this.keywords.remove(0);
            }
        }

        // Persists after every call, including ignored null or empty keys, so the stored history
        // always matches the list in memory.
        saveKeywords();
    }

    /**
     * Runs from the constructor. The list is replaced with a fresh one before parsing, so a
     * missing or empty stored value gives an empty history. A parse error is printed and
     * swallowed, leaving any keys read before it.
     */
    private void loadKeywords() {
        try {
            IpApplication app = IpApplication.getInstance();
            PreferenceStore store = new PreferenceStore(app);
            // 读取保存的搜索记录
            String old_keywords = store.getString("modulesearch_searchkeys"); // 搜索关键字

            keywords = new ArrayList<String>();
            if (old_keywords != null && !old_keywords.equals("")) {
                JSONArray searchkeysarray = new JSONArray(old_keywords);
                int keylength = searchkeysarray.length();
                for (int i = 0; i < keylength; i++) {
                    String keyword = searchkeysarray.getString(i);
                    keywords.add(keyword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the list in its current order, oldest first, as a JSON string array under the key
     * loadKeywords reads, overwriting the previous value.
     */
    final void saveKeywords() {
        IpApplication app = IpApplication.getInstance();
        PreferenceStore store = new PreferenceStore(app);
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < keywords.size(); i++) {
            jsonarray.put(keywords.get(i));
        }
        store.putString("modulesearch_searchkeys", jsonarray.toString());
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String key);
    }

    public interface OnModuleClickListener {
        void onModuleClick(ZjsyCityModuleEntity module);
    }

    /**
     * 显示搜索记录【关键字】
     */
    public final void showKeywordHistory(final Context context, final View parentView) {

        // parentView must contain the history containers; an empty history hides the whole section
        // and returns before any row is built.
        LayoutInflater factory = LayoutInflater.from(context);
        parentView.findViewById(R.id.modulesearch_searchhistory);
        LinearLayout historyContent = (LinearLayout) parentView.findViewById(R.id.modulesearch_searchhistorycontent);
        LinearLayout keysHistory = (LinearLayout) parentView.findViewById(R.id.modulesearch_keyscontent);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        if (keywords.size() == 0) {
            historyContent.setVisibility(View.GONE);
            return;
        } else {
            historyContent.setVisibility(View.VISIBLE);
            keysHistory.setBackgroundResource(R.drawable.transparent); // 背景透明
            // Removing the old rows first lets this method be called again after addKeyword to
            // rebuild the section rather than append duplicate rows.
            keysHistory.removeAllViews();
        }

        wm.getDefaultDisplay().getHeight();

        // 每行左右padding
        int margins = DensityUtil.dip2px(context, 10.0F);
        // padding
        context.getResources().getDimensionPixelSize(R.dimen.modulesearch_keywordsmargin);

        // Usable row width is the screen width minus the 10 dp left and right margins each row
        // gets later, e.g. 1080 px with 30 px margins gives 1020.
        int lefttotal = width - (margins * 2);
        int total = 0; // 当前行总宽度
        // Rows of label views; the first row is created up front so the first label has a row to
        // join.
        List<List<Object>> leftlists = new ArrayList<List<Object>>();
        List<Object> itemList = new ArrayList<Object>();
        leftlists.add(itemList);
        // 遍历关键字，组合到当前行
        for (int i = keywords.size() - 1; i >= 0; i--) {
            // The loop runs from the end of the list, so the most recent keyword is drawn first.
            View keyitem = factory.inflate(R.layout.modulesearch_keyworditem, null);
            TextView itemtext = (TextView) keyitem.findViewById(R.id.modulesearch_itemtext);
            // Captured per iteration, so each label's click handler reports its own keyword.
            final String key = keywords.get(i);
            itemtext.setText(key);

            int mode = View.MeasureSpec.AT_MOST;
            int maxwidth = lefttotal / 2; // itemtextview最大宽度
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxwidth, mode);
            // Each label is measured with at most half the usable width. A height spec of 0 means
            // UNSPECIFIED, so only the width is limited. Measuring here gives getMeasuredWidth a
            // value before the view is attached.
            keyitem.measure(widthMeasureSpec, 0);

            // 点击历史记录关键字跳转
            keyitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordListener != null)
                        keywordListener.onKeywordClick(key);
                }
            });

            int currwidth = keyitem.getMeasuredWidth();
            total += currwidth;
            // Greedy wrap, e.g. with usable width 1020 and labels of 400, 500 and 300: the totals
            // 400 and 900 stay on the row, 1200 reaches the limit, so 300 starts a new row and
            // total is reset to 300.
            if ((total) < lefttotal) {
                // 没有全占，添加至当前行
                itemList.add(keyitem);
            } else {
                // 占满，新行
                itemList = new ArrayList<Object>();
                itemList.add(keyitem);
                leftlists.add(itemList);
                total = currwidth;
            }
        }

        // 显示关键字到页面
        for (int i = 0; i < leftlists.size(); i++) {
            List<Object> currlist = leftlists.get(i);
            LinearLayout leftitemlist = new LinearLayout(context);
            leftitemlist.setOrientation(LinearLayout.HORIZONTAL);

            // Each row fills the parent's width, takes a fixed height from dimens, and gets the
            // same 10 dp side margins that were subtracted for the usable width.
            LinearLayout.LayoutParams keyslayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeyheight));
            keyslayout.setMargins(DensityUtil.dip2px(context, 10.0F), context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding), DensityUtil.dip2px(context, 10.0F),
                    context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding));
            keysHistory.addView(leftitemlist, keyslayout);
            for (int j = 0; j < currlist.size(); j++) {
                // Labels keep the order in which they were packed into the row.
                leftitemlist.addView((View) currlist.get(j));
            }
        }
    }

    /**
     * 显示热门模块
     */
    public final void showPopularModules(final Context context, final View parentView) {

        // Uses the same packing as showKeywordHistory, but labels show module menu names in list
        // order. A single container is both hidden when the list is empty and filled with the
        // rows.
        LayoutInflater factory = LayoutInflater.from(context);
        LinearLayout popularContainer = (LinearLayout) parentView.findViewById(R.id.modulesearch_popular);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        if (popularModules.size() == 0) {
            popularContainer.setVisibility(View.GONE);
            return;
        } else {
            popularContainer.setVisibility(View.VISIBLE);
            popularContainer.setBackgroundResource(R.drawable.transparent); // 背景透明
            popularContainer.removeAllViews();
        }

        // 每行左右padding
        int margins = DensityUtil.dip2px(context, 10.0F);
        // padding
        context.getResources().getDimensionPixelSize(R.dimen.modulesearch_keywordsmargin);

        int lefttotal = width - (margins * 2);
        int total = 0; // 当前行总宽度
        List<List<Object>> leftlists = new ArrayList<List<Object>>();
        List<Object> itemList = new ArrayList<Object>();
        leftlists.add(itemList);
        // 遍历热门模块，组合到当前行
        for (int i = 0; i < popularModules.size(); i++) {
            View keyitem = factory.inflate(R.layout.modulesearch_keyworditem, null);
            TextView itemtext = (TextView) keyitem.findViewById(R.id.modulesearch_itemtext);
            // Captured per iteration, so a tap passes its own module to moduleListener.
            final ZjsyCityModuleEntity module = popularModules.get(i);
            itemtext.setText(module.getMenuName());

            int mode = View.MeasureSpec.AT_MOST;
            int maxwidth = lefttotal / 2; // itemtextview最大宽度
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxwidth, mode);
            keyitem.measure(widthMeasureSpec, 0);

            // 点击热门模块跳转
            keyitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moduleListener != null)
                        moduleListener.onModuleClick(module);
                }
            });

            int currwidth = keyitem.getMeasuredWidth();
            total += currwidth;
            if ((total) < lefttotal) {
                // 没有全占，添加至当前行
                itemList.add(keyitem);
            } else {
                // 占满，新行
                itemList = new ArrayList<Object>();
                itemList.add(keyitem);
                leftlists.add(itemList);
                // Starting the new row's total at this label's width keeps the next fit test
                // measuring only the new row.
                total = currwidth;
            }
        }

        // 显示热门模块到页面
        for (int i = 0; i < leftlists.size(); i++) {
            List<Object> currlist = leftlists.get(i);
            LinearLayout leftitemlist = new LinearLayout(context);
            leftitemlist.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams keyslayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeyheight));
            keyslayout.setMargins(DensityUtil.dip2px(context, 10.0F), context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding), DensityUtil.dip2px(context, 10.0F),
                    context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding));
            popularContainer.addView(leftitemlist, keyslayout);
            for (int j = 0; j < currlist.size(); j++) {
                leftitemlist.addView((View) currlist.get(j));
            }
        }
    }
}
