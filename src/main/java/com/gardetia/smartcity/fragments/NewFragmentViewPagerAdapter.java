/*
 * Pages a fixed list of fragments through a ViewPager by adding each fragment to the
 * FragmentManager without a container and then placing its view in the pager directly. The
 * constructor installs the adapter as both the pager's adapter and its page-change listener, so
 * creating the adapter is enough to wire the pager. instantiateItem adds a fragment and runs the
 * transaction at once so that its view exists before insertion. destroyItem only detaches the view
 * and leaves the fragment added for reuse. Page selection forwards onPause and onResume by hand to
 * the outgoing and incoming fragments.
 */
package com.gardetia.smartcity.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NewFragmentViewPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {
    private List<NewMoudleTempFragment> fragments;
    /**
     * Index of the page last reported as selected; it starts at 0, so the first selection change
     * pauses the first fragment.
     */
    private int currentItem = 0;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    public NewFragmentViewPagerAdapter(FragmentManager fragmentManager,
                                       ViewPager viewPager, List<NewMoudleTempFragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        // This replaces any listener already on the pager, so the pause and resume forwarding
        // works only while this adapter stays the listener.
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The outgoing fragment is read from currentItem before that field is updated below. The
        // incoming fragment is resumed only if it is added, because an unadded fragment has no
        // view yet.
        fragments.get(currentItem).onPause(); // 调用切换前Fargment的onPause()
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume(); // 调用切换后Fargment的onResume()
        }
        currentItem = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's view as the page key, so an identity comparison
        // matches each page to its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragments.get(position).getView()); // 移出viewpager两边之外的page布局
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions();
        }

        // A view still attached from an earlier instantiate keeps its parent, so adding it again
        // is skipped.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }

        return fragment.getView();
    }

}
