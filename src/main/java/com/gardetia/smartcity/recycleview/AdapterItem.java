/*
 * Describes one list row for ItemAdapter. The layout id also serves as the view type, and
 * subclasses override onBindData to fill the inflated view. With the layout-less constructor the
 * type is 0, and createView must supply the view, since the base version returns null.
 */
package com.gardetia.smartcity.recycleview;

import android.content.Context;
import android.view.View;

import java.io.PrintStream;

public class AdapterItem {

    public Object data;

    int viewType;

    private int layoutId;

    private Context context;

    public AdapterItem(Context context, int layoutId){
        this.context = context;
        this.viewType = layoutId;
        this.layoutId = layoutId;
    }

    public AdapterItem(Context context ){
        this.context = context;
        this.viewType = 0; // 0 表示使用 createView() 创建的自定义View
    }


    public void onBindData(int t, View view, Object data) {
        PrintStream out = System.out;
        new StringBuilder("----onBindData----t:").append(t).append(" d:").append(data);
    }

    /**
     * 手动创建View, 在未指定布局时使用
     */
    public View createView(){
        return null;
    }

}
