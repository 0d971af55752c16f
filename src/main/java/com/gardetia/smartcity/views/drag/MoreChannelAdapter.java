/*
 * Binds a list in which each row is one channel group: a title, an optional horizontal tab strip
 * that picks one of the group's AllInfo entries, and a DragGrid of that entry's modules backed by
 * a new CityMainGridAdapter. The first entry of row 0 is the home entry; in edit mode a tap on a
 * home module removes it, and a tap in another row adds that module to home up to maxAddNum. The
 * selected tab of each row is kept in selectedTabs, and a tab change calls
 * refreshListener.refresh(). Callers must call resetAdapters and set titles before rows are bound,
 * because getView writes dragAdapters and reads titles. After each bind, a task posted to the
 * handler sweeps MoreCellCache.
 */
package com.gardetia.smartcity.views.drag;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.ixlavik.intelligenceportal.utils.plugin.PackageScanner;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoreChannelAdapter extends BaseAdapter
{
  /**
   * The home row's grid, taken when that row is bound, so that a tap in another row can switch it
   * back to 4 enabled columns when the first module goes into an empty home list.
   */
  private DragGrid currentGrid;
  private Context context;
  private BaseActivity activity;
  /**
   * Outer index is the row; the inner list holds that row's tab entries. channels.get(0).get(0) is
   * the home entry whose module list is edited.
   */
  public List<List<AllInfo>> channels;
  /**
   * One grid adapter per row, indexed by row position and replaced on each bind; it stays null
   * until resetAdapters runs.
   */
  CityMainGridAdapter[] dragAdapters;
  /**
   * Taken from the first entry of row 0 in the constructor and published to
   * ZjsyApplication.homeModuleInfo again after each home change.
   */
  private AllInfo homeInfo;
  private ApiRequest requestor;
  private PackageScanner cacheLoader;
  private Handler handler;
  /**
   * Copied into each new grid adapter; it switches taps between editing the home list and handing
   * the module to PasswordVerifyHelper.
   */
  public Boolean editMode;
  private Vibrator vibrator;
  /**
   * Upper bound on the home module list, read from R.integer.moreAddNum and checked before each
   * add.
   */
  public int maxAddNum;
  /**
   * Set to true on every add or remove; nothing in this class sets it back to false.
   */
  public boolean modified;
  /**
   * Only the listener for non-home rows checks this flag; taps on the home grid ignore it.
   */
  boolean locked;
  public List<String> titles;
  private int screenWidth;
  private RadioGroup tabGroup;
  private RadioButton tabButton;
  /**
   * Index of the checked tab for each row, always read through
   * channels.get(row).get(selectedTabs[row]).
   */
  private int[] selectedTabs;
  private List<Map<String, String>> tabs;
  public MoreChannelAdapter.RefreshListener refreshListener;

  /**
   * paramList and its first inner list must be non-empty, otherwise reading the home entry fails.
   */
  public MoreChannelAdapter(BaseActivity paramBaseActivity, Context paramContext, List<List<AllInfo>> paramList, Handler paramHandler)
  {
    this.locked = false;
    this.tabs = new ArrayList();
    this.context = paramContext;
    this.activity = paramBaseActivity;
    this.channels = paramList;
    this.handler = paramHandler;
    this.homeInfo = ((AllInfo)((List)paramList.get(0)).get(0));
    ZjsyApplication.getInstance().homeModuleInfo=(this.homeInfo);
    this.requestor = new ApiRequest(paramContext, paramHandler);
    this.cacheLoader = new PackageScanner(paramContext);
    this.editMode = Boolean.valueOf(false);
    this.vibrator = ((Vibrator)paramContext.getSystemService("vibrator"));
    this.maxAddNum = paramContext.getResources().getInteger(R.integer.moreAddNum);
    this.modified = false;
    // One slot per row, so every row starts on its first tab.
    this.selectedTabs = new int[paramList.size()];
    for (int i = 0; i < paramList.size(); i++)
      this.selectedTabs[i] = 0;
  }

  /**
   * Only the size of the list is used: it allocates an empty array of that many slots and does not
   * change channels.
   */
  public final void resetAdapters(List<List<AllInfo>> paramList)
  {
    this.dragAdapters = new CityMainGridAdapter[paramList.size()];
  }

  public final int getCount()
  {
    // A null channel list shows no rows.
    if (this.channels == null)
      return 0;
    return this.channels.size();
  }

  public final Object getItem(int paramInt)
  {
    return this.channels.get(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    MoreChannelAdapter.ViewHolder2 holder;
    // A new row view is inflated and its child views are looked up once; a recycled row gets them
    // back from its tag.
    if (paramView == null)
    {
      holder = new MoreChannelAdapter.ViewHolder2();
      paramView = LayoutInflater.from(this.context).inflate(R.layout.layout_more_adapter, null);
      holder.title = ((TextView)paramView.findViewById(R.id.textTitle));
      holder.markText = ((TextView)paramView.findViewById(R.id.tv_mark));
      holder.gridView = ((GridView)paramView.findViewById(R.id.newGridView));
      holder.tabScroll = ((HorizontalScrollView)paramView.findViewById(R.id.hvChannel));
      holder.horizontalLayout = ((LinearLayout)paramView.findViewById(R.id.lin_hor));
      // The plain GridView stays hidden (8 is View.GONE); modules are shown in the DragGrid.
      holder.gridView.setVisibility(8);
      holder.dragGrid = ((DragGrid)paramView.findViewById(R.id.newDragGridView));
      paramView.setTag(holder);
    }
    else
    {
      holder = (MoreChannelAdapter.ViewHolder2)paramView.getTag();
    }
    final AllInfo info;
    holder.dragGrid.setNumColumns(4);
    holder.dragGrid.setEnabled(true);
    // Reset the selected tabs when the data no longer matches them
    if ((this.channels.size() != this.selectedTabs.length) || (((List)this.channels.get(paramInt)).size() - 1 < this.selectedTabs[paramInt]))
    {
      // For example, if row 2 has two entries but selectedTabs[2] is still 3 from earlier data, 2
      // - 1 < 3, so every row goes back to tab 0 before the entry is read.
      this.selectedTabs = new int[this.channels.size()];
      for (int i = 0; i < this.channels.size(); i++)
        this.selectedTabs[i] = 0;
    }
    info = this.channels.get(paramInt).get(this.selectedTabs[paramInt]);
    final List<ZjsyCityMainName> gridModules = info.getGridModuleList();
    // When the login mode is not "0", every row shows its title without the mark text, and only
    // the home row hides its tab strip.
    if (!"0".equals(ZjsyApplication.getInstance().getLoginMode()))
    {
      holder.title.setText((CharSequence)this.titles.get(paramInt));
      holder.markText.setVisibility(8);
      if ((paramInt == 0) && ("首页模块".equals(info.getTitle())))
        holder.horizontalLayout.setVisibility(8);
      else
      {
        holder.horizontalLayout.setVisibility(0);
        setupTabs(paramInt, holder, paramView, (List<AllInfo>)this.channels.get(paramInt));
      }
    }
    else if (paramInt == 0)
    {
      holder.title.setText((CharSequence)this.titles.get(paramInt));
      if ("首页模块".equals(info.getTitle()))
      {
        holder.markText.setText("（最多添加7个）");
        holder.markText.setVisibility(0);
        holder.horizontalLayout.setVisibility(8);
      }
      else
      {
        holder.markText.setVisibility(8);
        holder.horizontalLayout.setVisibility(0);
        setupTabs(paramInt, holder, paramView, (List<AllInfo>)this.channels.get(paramInt));
      }
    }
    else
    {
      holder.title.setText((CharSequence)this.titles.get(paramInt));
      holder.markText.setVisibility(8);
      setupTabs(paramInt, holder, paramView, (List<AllInfo>)this.channels.get(paramInt));
    }
    // A fresh adapter is made on every bind, so dragAdapters[i] always refers to the adapter last
    // attached to row i.
    CityMainGridAdapter localCityMainGridAdapter = new CityMainGridAdapter(this.activity, this.context, info, this.homeInfo, this);
    this.dragAdapters[paramInt] = localCityMainGridAdapter;
    localCityMainGridAdapter.inEditMode = this.editMode;
    // The home grid collapses to one disabled column when the login mode is not "0" or the home
    // list is empty; otherwise it gets 4 enabled columns. Only the home grid is given
    // setCanMove(true).
    if ("首页模块".equals(info.getTitle()))
    {
      holder.title.setVisibility(View.VISIBLE);
      if (!"0".equals(ZjsyApplication.getInstance().getLoginMode()))
      {
        holder.dragGrid.setNumColumns(1);
        holder.dragGrid.setEnabled(false);
      }
       else if ((((AllInfo)((List<AllInfo>)this.channels.get(0)).get(0)).getGridModuleList().size() == 0))
      {
        holder.dragGrid.setNumColumns(1);
        holder.dragGrid.setEnabled(false);
      }
      else
      {
        holder.dragGrid.setNumColumns(4);
        holder.dragGrid.setEnabled(true);
      }
      this.currentGrid = holder.dragGrid;
      holder.dragGrid.setCanMove(true);
      holder.dragGrid.setDragable(true);
      holder.dragGrid.setAdapter(localCityMainGridAdapter);
      // The grid height is set by DragGridHelper from the module count of the entry being shown.
      DragGridHelper.setGridHeight(this.context, holder.dragGrid, localCityMainGridAdapter, gridModules.size());
      holder.dragGrid.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.title.setVisibility(View.VISIBLE);
      holder.dragGrid.setAdapter(localCityMainGridAdapter);
      holder.dragGrid.setCanMove(false);
      holder.dragGrid.setDragable(true);
      holder.dragGrid.setEnabled(true);
      DragGridHelper.setGridHeight(this.context, holder.dragGrid, localCityMainGridAdapter, gridModules.size());
      holder.dragGrid.setVisibility(View.VISIBLE);
    }
    if ("首页模块".equals(info.getTitle()))
      holder.dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
          public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
        {
          // When the login mode is not "0", taps on home modules do nothing.
          if (!"0".equals(ZjsyApplication.getInstance().getLoginMode()))
            return;
          ((ZjsyCityMainName)gridModules.get(paramInt)).getPicId();
          if (MoreChannelAdapter.this.editMode.booleanValue())
          {
            // In edit mode a tap removes the module from the home grid
            MoreChannelAdapter.this.modified = true;
            String key = ((ZjsyCityMainName)gridModules.get(paramInt)).getKey();
            ZjsyCityMainName name = (ZjsyCityMainName)gridModules.get(paramInt);
            ((AllInfo)((List)MoreChannelAdapter.this.channels.get(0)).get(0)).getGridModuleList().remove(name);
            MoreChannelAdapter.this.homeInfo.getGridModuleList().remove(name);
            ZjsyApplication.getInstance().homeModuleInfo=(MoreChannelAdapter.this.homeInfo);
            // Removing the last module gives the same one-column disabled layout that getView uses
            // for an empty home list.
            if ((((AllInfo)((List)MoreChannelAdapter.this.channels.get(0)).get(0)).getGridModuleList().size() == 0))
            {
              holder.dragGrid.setNumColumns(1);
              holder.dragGrid.setEnabled(false);
            }
            MoreChannelAdapter.this.dragAdapters[0].notifyDataSetChanged();
            // Only the first entry of each non-home row is searched; if the key is found there and
            // that row has an adapter, its grid redraws against the new home list.
            int i = MoreChannelAdapter.this.findChannelIndex(key);
            if ((i == -1) || (MoreChannelAdapter.this.dragAdapters[i] == null))
              return;
            MoreChannelAdapter.this.dragAdapters[i].notifyDataSetChanged();
          }
          else
          {
            // Outside edit mode, the key, the grid id and whether the module's isPassword flag
            // equals "1" go to PasswordVerifyHelper.verify; a key with no module entity does
            // nothing.
            ZjsyCityMainName name = gridModules.get(paramInt);
            ZjsyApplication.getInstance();
            ZjsyCityModuleEntity entity = ZjsyApplication.getModuleEntity(name.getKey());
            if ((entity != null))
            {
              boolean needPassword = "1".equals(entity.getIsPassword());
              PasswordVerifyHelper.getInstance().verify(needPassword, name.getKey(), holder.dragGrid.getId(), MoreChannelAdapter.this.context);
            }
          }
          return;
        }
      });
    else
      holder.dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
          public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
        {
          if (MoreChannelAdapter.this.locked)
            return;
          ((ZjsyCityMainName)gridModules.get(paramInt)).getPicId();
          if (MoreChannelAdapter.this.editMode.booleanValue())
          {
            // The first module added to an empty home list turns the home grid back into 4 enabled
            // columns; this happens before the duplicate and limit checks.
            if ((((AllInfo)((List)MoreChannelAdapter.this.channels.get(0)).get(0)).getGridModuleList().size() == 0))
            {
              MoreChannelAdapter.this.currentGrid.setNumColumns(4);
              MoreChannelAdapter.this.currentGrid.setEnabled(true);
            }
            // In edit mode a tap adds the module to the home grid unless it is already there
            if (!MoreChannelAdapter.this.isOnHomeGrid(((ZjsyCityMainName)gridModules.get(paramInt)).getKey()))
            {
              // With a maxAddNum of 7, for example, a home list that already holds 7 modules shows
              // the toast and nothing is added.
              if ((((AllInfo)((List)MoreChannelAdapter.this.channels.get(0)).get(0)).getGridModuleList().size() >= MoreChannelAdapter.this.maxAddNum))
              {
                Toast.makeText(MoreChannelAdapter.this.context, "最多添加" + MoreChannelAdapter.this.maxAddNum + "个应用", 1).show();
                return;
              }
              MoreChannelAdapter.this.modified = true;
              ((AllInfo)((List)MoreChannelAdapter.this.channels.get(0)).get(0)).getGridModuleList().add(gridModules.get(paramInt));
              ZjsyApplication.getInstance().homeModuleInfo=(MoreChannelAdapter.this.homeInfo);
              if (MoreChannelAdapter.this.dragAdapters[0] != null)
                MoreChannelAdapter.this.dragAdapters[0].notifyDataSetChanged();
              ((CityMainGridAdapter)holder.dragGrid.getAdapter()).notifyDataSetChanged();
              return;
            }
          }
          else
          {
            ZjsyCityMainName name = gridModules.get(paramInt);
            ZjsyApplication.getInstance();
            ZjsyCityModuleEntity entity = ZjsyApplication.getModuleEntity(name.getKey());
            if ((entity != null))
            {
              boolean needPassword = "1".equals(entity.getIsPassword());
              PasswordVerifyHelper.getInstance().verify(needPassword, name.getKey(), holder.dragGrid.getId(), MoreChannelAdapter.this.context);
            }
          }
        }
      });
    // Drop cleared references and recycle cells that are detached from their parent
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        MoreCellCache mMoreCellCache=MoreCellCache.getInstance();
        new StringBuilder("------morecell---updateView--:").append(MoreCellCache.createdCount).append("--:").append(MoreCellCache.reusedCount).append("--cache:").append(mMoreCellCache.cellRefs.size());
        // First pass: entries whose soft reference was cleared are removed, and i is stepped back
        // so the element shifted into slot i is not skipped.
        for (int i = 0; ; i++)
        {
          if (i >= mMoreCellCache.cellRefs.size())
          {
            // Second pass: each recyclable active cell loses its tag and bitmap, gets a soft
            // reference in cellRefs, and leaves activeCells. Clearing the tag means the same cell
            // cannot qualify again.
            for (int j = 0; ; j++)
            {
              if (j >= mMoreCellCache.activeCells.size())
                return;
              NewMoreCell moreCell = mMoreCellCache.activeCells.get(j);
              if (!mMoreCellCache.isRecyclable(moreCell))
                continue;
              moreCell.setTag(null);
              moreCell.getImageView().setImageBitmap(null);
              mMoreCellCache.cellRefs.add(new SoftReference(moreCell));
              // The size is checked after the add, so with 79 references the new one makes 80 and
              // the cell does not join idleCells.
              if (mMoreCellCache.cellRefs.size() < 80)
                mMoreCellCache.idleCells.add(moreCell);
              mMoreCellCache.activeCells.remove(j);
              // Stepping j back keeps the next cell from being skipped after the removal.
              j--;
            }
          }
          if (mMoreCellCache.cellRefs.get(i).get() != null)
            continue;
          mMoreCellCache.cellRefs.remove(i);
          i--;
        }
      }
    });
    return paramView;
  }

  /**
   * Reads the screen width on each call. A row with fewer than two entries hides its strip;
   * otherwise a new RadioGroup replaces the container's old views and gets one button per entry,
   * and the row's selected tab is checked with the indicator placed under it.
   */
  private void setupTabs(int paramInt, final MoreChannelAdapter.ViewHolder2 holder2, View paramView, List<AllInfo> paramList)
  {
    WindowManager localWindowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    localWindowManager.getDefaultDisplay().getMetrics(metrics);
    this.screenWidth = metrics.widthPixels;
    if (paramList.size() < 2)
      holder2.horizontalLayout.setVisibility(8);
    else
    {
      holder2.horizontalLayout.setVisibility(0);
      // Fills the shared tabs list for this row only; it is overwritten by the next row and read
      // at once by the loop below.
      buildTabs(paramList);
      holder2.titleLayout = ((LinearLayout)paramView.findViewById(R.id.title_lay));
      holder2.tabContainer = ((LinearLayout)paramView.findViewById(R.id.lay));
      holder2.indicator = ((ImageView)paramView.findViewById(R.id.img1));
      this.tabGroup = new RadioGroup(this.context);
      this.tabGroup.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      this.tabGroup.setOrientation(0);
      if (holder2.tabContainer != null)
        holder2.tabContainer.removeAllViews();
      holder2.tabContainer.addView(this.tabGroup);
      // The loop ends through the break, after all buttons are added and the listener is
      // installed.
      for (int index = 0; ; index++)
      {
        if (index >= this.tabs.size())
        {
          this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
          {
              public final void onCheckedChanged(RadioGroup paramRadioGroup, int checkedId)
            {
              RadioButton localRadioButton1 = (RadioButton)paramRadioGroup.findViewById(paramRadioGroup.getCheckedRadioButtonId());
              holder2.indicatorLeft = localRadioButton1.getLeft();
              // Scroll so that the checked tab is centered
              holder2.tabScroll.smoothScrollTo((int)holder2.indicatorLeft - (MoreChannelAdapter.this.screenWidth / 2 - (localRadioButton1.getRight() - localRadioButton1.getLeft()) / 2), 0);
              int i = paramRadioGroup.indexOfChild(paramRadioGroup.findViewById(checkedId));
              // paramInt is the row captured when the strip was built; refreshListener must be set
              // before any tab is tapped.
              MoreChannelAdapter.this.selectedTabs[paramInt] = i;
              MoreChannelAdapter.this.refreshListener.refresh();
            }
          });
          break;
        }
        Map<String, String> tab = this.tabs.get(index);
        this.tabButton = ((RadioButton)LayoutInflater.from(this.context).inflate(R.layout.item_alltab, null));
        this.tabButton.setButtonDrawable(android.R.color.white);
        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(-2, -1, 17.0F);
        // Each tab is a third of the screen wide, so three tabs fill the width and more tabs
        // scroll.
        radioParams.width = this.screenWidth / 3;
        this.tabButton.setLayoutParams(radioParams);
        this.tabButton.setGravity(17);
        this.tabButton.setPadding(5, DensityUtil.dipToPx(this.context, 9.0F), 5, DensityUtil.dipToPx(this.context, 9.0F));
        // Button ids run from idBase upward, which is how the listener finds the checked button
        // and its position in the group.
        this.tabButton.setId(holder2.idBase + index);
        this.tabButton.setText((CharSequence)tab.get("title"));
        this.tabButton.setTag(tab);
        if (index == this.selectedTabs[paramInt])
        {
          this.tabButton.setChecked(true);
          this.tabButton.getPaint().measureText((String)tab.get("title"));
          LinearLayout.LayoutParams indParams = new LinearLayout.LayoutParams(this.screenWidth / 3, DensityUtil.dipToPx(this.context, 2.0F));
          // The indicator is shifted by whole tab widths: index 2 on a 1080 px screen gives a left
          // margin of 720.
          indParams.setMargins(index * this.screenWidth / 3, 0, 0, 0);
          holder2.indicator.setLayoutParams(indParams);
        }
          this.tabGroup.addView(this.tabButton);
      }
    }
  }

  /**
   * Builds one map per entry, holding only the entry's title under the key "title".
   */
  private void buildTabs(List<AllInfo> paramList)
  {
    new HashMap();
    this.tabs.clear();
    for (int i = 0; ; i++)
    {
      if (i >= paramList.size())
        return;
      Map<String, String> localHashMap = new HashMap<String, String>();
      localHashMap.put("title", ((AllInfo)paramList.get(i)).getTitle());
      this.tabs.add(localHashMap);
    }
  }

  // Index of the first channel after the home one that contains the key, or -1
  private int findChannelIndex(String key)
  {
    int size = this.channels.size();
    for (int i = 1; i < size; i++)
    {
      List<ZjsyCityMainName> modules = this.channels.get(i).get(0).getGridModuleList();
      int count = modules.size();
      for (int item = 0; item < count; item++)
      {
        if (key.equals(modules.get(item).getKey()))
          return i;
      }
    }
    return -1;
  }

  /**
   * Checks a key against the modules of the first entry of row 0, so that a module is never added
   * to home twice.
   */
  private boolean isOnHomeGrid(String key)
  {
    List<ZjsyCityMainName> modules = this.channels.get(0).get(0).getGridModuleList();
    int count = modules.size();
    for (int item = 0; item < count; item++)
    {
      if (key.equals(modules.get(item).getKey()))
        return true;
    }
    return false;
  }

  /**
   * Called after the checked tab of a row changes, once selectedTabs already holds the new index.
   */
  public static abstract interface RefreshListener
  {
    public abstract void refresh();
  }

  /**
   * Holds the child views of one row; idBase is the first tab button id, and indicatorLeft keeps
   * the left edge of the last checked tab.
   */
  final class ViewHolder2
  {
    int idBase = 1000;
    LinearLayout tabContainer;
    LinearLayout titleLayout;
    ImageView indicator;
    HorizontalScrollView tabScroll;
    LinearLayout horizontalLayout;
    GridView gridView;
    TextView title;
    float indicatorLeft;
    DragGrid dragGrid;
    TextView markText;

    public ViewHolder2()
    {
    }
  }
}
