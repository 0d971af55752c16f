/*
 * Shows a list menu as an overlay laid over the activity's content view, wrapped in a fragment
 * that is added to the back stack so the system back action can close it. show() adds the fragment
 * with no container, and initView() then places the layout in android.R.id.content and attaches a
 * MenuAdapter. The adapter builds each row through an IRender that the IRenderFactory picks by the
 * item's type. The mDismissed flag is shared by show, dismiss and onDestroyView and keeps showing
 * and dismissing paired.
 */
package com.lanvilio.base.view.menu;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.R;
import com.lanvilio.base.YlCompatFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDrawerMenu extends YlCompatFragment {
    private final static String TAG = "AbsDrawerMenu";
    protected MenuAdapter mAdapter;
    protected InnerListView mListView;
    private IRenderFactory mRenderFactory;
    /**
     * True while the menu is not showing, so a repeated show() or dismiss() call is ignored
     * instead of adding the fragment twice or popping an unrelated back stack entry.
     */
    private boolean mDismissed = true;
    protected View mContentView;
    protected ViewGroup mRootView;

    public void show(FragmentManager fm, String tag) {

        if (!mDismissed) {
            return;
        }
        mDismissed = false;

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // No container id is given, so the fragment has no host view, and initView attaches the
        // layout to the activity's content view itself.
        fragmentTransaction.add(this, tag);
        fragmentTransaction.addToBackStack(null);
        // Allowing state loss means a call made after the activity saved its state does not throw,
        // but the menu may then be gone after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void show(FragmentManager fm) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        final FragmentManager manager = getFragmentManager();
        try {
            // Pops the entry that show() pushed, then removes the fragment in a separate
            // transaction as well; any exception is only printed, and mDismissed stays true.
            manager.popBackStackImmediate();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter that counts distinct item types so ListView can recycle rows per type, and builds
     * rows through the fragment's render factory.
     */
    public class MenuAdapter<T extends IData> extends CommonAdapter<T> {
        private int mTypeMax;

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<T> data) {
            // Keeps each type once; for items of types 0, 0, 1 the list is [0, 1], so mTypeMax
            // becomes 2.
            final List<Integer> types = new ArrayList<Integer>();
            for (T menu : data) {
                if (!types.contains(menu.getType())) {
                    types.add(menu.getType());
                }
            }
            final int oldTypeMax = mTypeMax;
            mTypeMax = types.size();
            super.setData(data);
            if (mTypeMax != oldTypeMax && mListView != null && mListView.getAdapter() == this) {
                // ListView reads getViewTypeCount() only when the adapter is attached.
                mListView.setAdapter(this);
            }
        }

        @Override
        public int getViewTypeCount() {
            // Empty data yields 0 distinct types, but ListView needs at least one view type.
            return mTypeMax > 0 ? mTypeMax : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView uses this value as an index into its recycle pools, so each IData type must
            // run from 0 up to getViewTypeCount() minus one.
            return ((IData) getItem(position)).getType();
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            IRender render;
            // A new row gets a render from the factory and keeps it in the view's tag, so a
            // recycled row reuses the render that built it.
            if (view == null) {
                if (null == mRenderFactory) {
                    throw new IllegalArgumentException("Not set DrawerMenu's RenderFactory");
                }
                render = mRenderFactory.create((IData) getItem(i));
                view = render.create(mContext, viewGroup);
                view.setTag(render);
            } else {
                render = (IRender) view.getTag();
            }
            // Runs for new and recycled rows alike, so the render must reset everything it shows
            // from the item at this position.
            render.setData(this, i);
            return view;
        }
    }

    public void setRenderFactory(IRenderFactory factory) {
        mRenderFactory = factory;
    }

    public static interface IRenderFactory {
        IRender create(IData data);
    }


    public static interface IRender {
        View create(Context context, ViewGroup parent);

        void setData(MenuAdapter adapter, int position);
    }

    public static interface IData {
        int getType();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bs_drawer_menu;
    }

    @Override
    public void initView(View view) {
        // Setting a click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath; the touch listener returns false so that normal click
        // handling still runs.
        view.setOnClickListener(mOnClickLsnr);
        view.setOnTouchListener(mTouchLsnr);
        mContentView = view;
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mContentView);

        mListView = (InnerListView) mContentView.findViewById(R.id.listview);
        // The adapter starts empty; subclasses fill it after calling this method.
        mAdapter = new MenuAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also covers removal by the back action, so show() works again afterwards.
        mDismissed = true;
        if (mRootView != null && mContentView != null) {
            mRootView.removeView(mContentView);
        }
    }

    @Override
    public void println(String msg) {

    }

    private View.OnClickListener mOnClickLsnr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 不做任何事情
        }
    };

    private View.OnTouchListener mTouchLsnr = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;// 返回false没有拦截事件
        }
    };
}
