/*
 * Lazily created singleton that tracks NewMoreCell views in shared lists. markActive records a
 * cell in activeCells, and the task that MoreChannelAdapter posts after each row bind moves each
 * recyclable active cell into cellRefs as a soft reference. While cellRefs holds fewer than 80
 * entries, that task also adds the cell to idleCells.
 */
package com.gardetia.smartcity.views.drag;

import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gardetia.smartcity.cache2.DiskLruImageCache;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

public final class MoreCellCache
{
  private static MoreCellCache instance;
  DiskLruImageCache diskCache;
  ImageLoader imageLoader;
  RequestQueue requestQueue;
  List<NewMoreCell> activeCells = new LinkedList<NewMoreCell>();
  static int nullCount;
  static int createdCount;
  static int reusedCount;
  List<SoftReference<NewMoreCell>> cellRefs = new LinkedList();
  List<NewMoreCell> idleCells = new LinkedList<NewMoreCell>();

  public static MoreCellCache getInstance()
  {
    if (instance == null)
      instance = new MoreCellCache();
    return instance;
  }

  public final void markActive(NewMoreCell paramMoreCell)
  {
    // Uses equals-based contains, so each cell sits in activeCells at most once and the recycling
    // pass never handles it twice.
    if (this.activeCells.contains(paramMoreCell))
      return;
    this.activeCells.add(paramMoreCell);
  }

  // A cell can be recycled once it is detached but still carries a tag
  static boolean isRecyclable(View paramView)
  {
    return (paramView != null) && (paramView.getParent() == null) && (paramView.getTag() != null);
  }
}
