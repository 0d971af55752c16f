/*
 * Supplies the cells of a drag-sortable module grid on the city main screen. getCount and getView
 * pick one of three cell states from the tab title and login mode: a clickable login prompt, an
 * empty-tab tip, or a normal module cell with icon, name, badge dot and edit-mode marker. Cells
 * come from the shared MoreCellCache singleton when the parent is a DragGrid not opened from the
 * shortcut bar; otherwise a fresh NewMoreCell is built. In edit mode, each module key is checked
 * against the first grid of the passed MoreChannelAdapter, and icons load by URL with the module's
 * own drawable as fallback.
 */
package com.gardetia.smartcity.views.drag;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache2.DiskLruImageCache;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.utils.StoragePaths;

import java.io.File;
import java.util.List;

/**
 * 区域主界面city-main后面的.xml对应的gridview的adapter
 * 
 *
 */
public final class CityMainGridAdapter extends BaseAdapter {
	Context context;
	/**
	 * Read only by isModuleInGrid, which looks up the module list of its first channel's first
	 * entry.
	 */
	MoreChannelAdapter dragState;
	private AllInfo cityInfo;
	private String logoutText;
	private String loginText;
	List<ZjsyCityMainName> modules;
	private AllInfo moreInfo;
	/**
	 * -1 matches no position, so no cell gets the city_main_select background until a real index
	 * is set.
	 */
	int selectedPosition = -1;
	/**
	 * When false, the last module cell is made INVISIBLE, so it keeps its slot in the grid but
	 * shows nothing.
	 */
	boolean showLastDivider = true;
	/**
	 * Read on every getView call, so a change shows only in cells built after it.
	 */
	boolean inEditMode;
	ImageLoader imageLoader;
	BaseActivity activity;
	
	public CityMainGridAdapter(BaseActivity activity,Context context ,AllInfo cityInfo,AllInfo moreInfo,MoreChannelAdapter dragState) {
		this.activity = activity;
		this.context = context;
		modules = cityInfo.getGridModuleList();
		this.cityInfo = cityInfo;
		this.moreInfo = moreInfo;
		this.dragState = dragState;
		// The cache is a singleton, so only the first adapter creates the disk cache, request
		// queue and loader; later adapters reuse that loader.
		MoreCellCache cellCache = MoreCellCache.getInstance();
		// 首次使用时创建磁盘缓存和图片加载器
		if (cellCache.imageLoader == null) {
			cellCache.diskCache = new DiskLruImageCache();
			DiskLruImageCache diskCache = cellCache.diskCache;
			diskCache.cacheName = "" + IpApplication.getInstance().getPackageName();
			// The cache folder is imagesDirPath, a separator, then the package name, and it is
			// created if absent.
			diskCache.cachePath = StoragePaths.imagesDirPath + File.separator + diskCache.cacheName;
			diskCache.cacheDir = new File(diskCache.cachePath);
			if (!diskCache.cacheDir.exists()) {
				diskCache.cacheDir.mkdirs();
			}
			cellCache.requestQueue = Volley.newRequestQueue(context);
			cellCache.imageLoader = new ImageLoader(cellCache.requestQueue, cellCache.diskCache);
		}
		imageLoader = cellCache.imageLoader;
		// loginText is the plain tip for an empty home tab; logoutText is the prompt with a login
		// link.
		loginText = context.getResources().getString(R.string.more_my_login);
		logoutText = context.getResources().getString(R.string.more_my_unlogin);
	}

	@Override
	public int getCount() {
		// On the "首页模块" tab, a login mode other than "0" or an empty module list reports one item,
		// so the single tip cell still has a slot.
		if("首页模块".equals(cityInfo.getTitle())){
			//退出了清空模块
			if(!"0".equals(ZjsyApplication.getInstance().getLoginMode())){
				return 1;
			}
			if(modules.size()==0){
				return 1;
			}else{
				return modules.size();
			}
		}else{
			return modules.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return getModule(position);
	}

	/**
	 * Returns null past the end of the list, e.g. position 0 of the one-slot tip when modules is
	 * empty.
	 */
	public ZjsyCityMainName getModule(int position) {
		if (position < modules.size()) {
			return modules.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static final class ViewHolder2 {
		RelativeLayout cellLayout;
		TextView title;
		ImageView icon, topImage, bottomImage, leftImage, rightImage,selectImage;//selectImage选中或删除图标
		ZjsyCityMainName module;
		RelativeLayout moduleLayout ;
		RelativeLayout emptyTipLayout;
		TextView tipText;
		ImageView redDot;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewMoreCell moreCell = null;
		
		// Pooled cells are used only for a DragGrid parent that was not opened from the shortcut
		// bar.
		if(parent instanceof DragGrid){
			DragGrid dragGrid = (DragGrid) parent;
			if(!dragGrid.fromShortcutBar){// 不是从快捷栏里进来的
				MoreCellCache cellCache = MoreCellCache.getInstance();
				// 从缓存中取一个可复用的cell，没有则新建
				while (true) {
					if (cellCache.cellRefs.size() <= 0) {
						moreCell = new NewMoreCell(context);
						MoreCellCache.createdCount++;
						new StringBuilder("------morecell---new-:").append(MoreCellCache.createdCount).append("--:").append(MoreCellCache.reusedCount)
								.append("----cache:").append(cellCache.cellRefs.size()).append("--active:").append(cellCache.activeCells.size())
								.append("null:").append(MoreCellCache.nullCount);
						cellCache.markActive(moreCell);
						break;
					}
					moreCell = cellCache.cellRefs.get(0).get();
					// A cell still attached to a parent cannot be added again, so it is dropped
					// from the idle set and the references, and the next entry is tried.
					if (moreCell != null && moreCell.getParent() != null) {
						cellCache.idleCells.remove(moreCell);
						cellCache.cellRefs.remove(0);
						new StringBuilder("------morecell-notnull:").append(moreCell.getParent());
						continue;
					}
					// The reference no longer yields a cell; it is counted and removed.
					if (moreCell == null) {
						MoreCellCache.nullCount++;
						cellCache.cellRefs.remove(0);
						new StringBuilder("------morecell---null-:").append(MoreCellCache.createdCount).append("------:").append(MoreCellCache.reusedCount)
								.append("----cachesize:").append(cellCache.cellRefs.size());
						continue;
					}
					// A usable cell is set VISIBLE, marked active and taken off the idle set and
					// the reference list.
					MoreCellCache.reusedCount++;
					moreCell.setVisibility(View.VISIBLE);
					cellCache.markActive(moreCell);
					cellCache.idleCells.remove(moreCell);
					cellCache.cellRefs.remove(0);
					break;
				}
			}else{
				moreCell = new NewMoreCell(context);
			}
		}else{
			moreCell = new NewMoreCell(context);
		}
		// A new holder is bound to the cell's child views on each call and stored as the cell's
		// tag.
		final ViewHolder2 holder = new ViewHolder2();
		holder.cellLayout = moreCell.getCellItemLayout();
		holder.title= moreCell.getTextView();
		holder.icon = moreCell.getImageView();
		holder.topImage = moreCell.getImgTop();
		holder.bottomImage = moreCell.getImgBottom();
		holder.leftImage = moreCell.getImgLeft();
		holder.rightImage = moreCell.getImgRight();
		holder.selectImage = moreCell.getImgSelect();
		holder.moduleLayout = moreCell.getRelateNotNull();
		holder.emptyTipLayout = moreCell.getRelateNull();
		holder.tipText = moreCell.getTextTip();
		holder.redDot = moreCell.getImgRedDot();
		moreCell.setTag(holder);
			
		/*************************根据不同的情况展示不一样的内容***每一个页面都可展示空tip和正常展示两种情况**************************************/
		
		//首页模块tab页
		if("首页模块".equals(cityInfo.getTitle()) && !"0".equals(ZjsyApplication.getInstance().getLoginMode())){//未登录状态展示登录提示
			holder.emptyTipLayout.setVisibility(View.VISIBLE);
			holder.moduleLayout.setVisibility(View.GONE);
			
			final TextView tip  = holder.tipText ;
			SpannableString spStr  = new SpannableString(logoutText);
			
			// Characters 0 to 2 of logoutText get the click span and the base_color span, so the
			// text must be at least two characters long.
			spStr.setSpan(new ListenerSpan(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZjsyApplication.getInstance().startLogin(context);
				
				}
			}), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
				// link text is inert.
				tip.setMovementMethod(LinkMovementMethod.getInstance());
				tip.setText(spStr);
		}else if("首页模块".equals(cityInfo.getTitle()) && modules.size()==0){//没有模块时展示提示
			
			// Empty home tab: shows the loginText tip in place of module cells.
			holder.emptyTipLayout.setVisibility(View.VISIBLE);
			holder.moduleLayout.setVisibility(View.GONE);
			holder.tipText.setText(loginText);
			
		}else{

			holder.emptyTipLayout.setVisibility(View.GONE);
			holder.moduleLayout.setVisibility(View.VISIBLE);
			
			if(!showLastDivider && position ==modules.size()-1){
				holder.cellLayout.setVisibility(View.INVISIBLE);
			}else{
				holder.cellLayout.setVisibility(View.VISIBLE);
			}
				
			if(selectedPosition == position){
				moreCell.setBackgroundResource(R.drawable.city_main_select);
			}else{
				moreCell.setBackgroundResource(R.drawable.transparent);
			}
		/***********************为每一个cell展示模块（网格）或者登录内容提示**********************************/
			
		//为每一个cell展示模块(网格)
			
			holder.icon.setImageResource(R.drawable.city_webdefault);
			
		// Edit mode shows the marker icon, hides the four edge images and the badge dot, and gives
		// the cell layout the selection background.
		if(inEditMode){
			holder.selectImage.setVisibility(View.VISIBLE);
			
			//首页模块特殊显示“删除”图标		
			if("首页模块".equals(cityInfo.getTitle())){
				holder.selectImage.setImageResource(R.drawable.more_delete);
			}else{
				// On other tabs, a module already in the top grid gets the check icon and one not
				// there gets the add icon.
				if(isModuleInGrid(modules.get(position).getKey())){
					holder.selectImage.setImageResource(R.drawable.more_select);
				}else{
					holder.selectImage.setImageResource(R.drawable.more_add);
				}
			}
			
			holder.bottomImage.setVisibility(View.GONE);
			holder.rightImage.setVisibility(View.GONE);
			holder.leftImage.setVisibility(View.GONE);
			holder.topImage.setVisibility(View.GONE);
			
			holder.redDot.setVisibility(View.INVISIBLE);//编辑模式设置角标为隐藏
			
			holder.cellLayout.setBackgroundResource(R.drawable.city_main_select);//edit模式下加个背景
		}else{
			//不是编辑模式下不显示"删除"图标
			holder.selectImage.setVisibility(View.GONE);
			
			holder.bottomImage.setVisibility(View.GONE);
			holder.rightImage.setVisibility(View.GONE);
			holder.leftImage.setVisibility(View.GONE);
			holder.topImage.setVisibility(View.GONE);
			holder.cellLayout.setBackgroundResource(R.drawable.transparent);
			
			// The badge is looked up by module key, and any count above zero shows the red dot.
			int count = IpApplication.getInstance().getBadgeCount(modules.get(position).getKey());
			if (count > 0) {
				holder.redDot.setVisibility(View.VISIBLE);
			} else {
				holder.redDot.setVisibility(View.INVISIBLE);
			}
			
		}
			
			holder.title.setText(modules.get(position).getName());
			
			String urlpic = "";
			urlpic += modules.get(position).getMoudlePicUrl();
			holder.module = modules.get(position);
			final ImageView imageView = holder.icon;
			
			// The icon is tagged with its URL; before loading, it shows the city_webdefault
			// placeholder set above.
			holder.icon.setTag(urlpic);
			// An empty URL uses the module's own drawable, as does a failed load in
			// onErrorResponse.
			if(null == urlpic || urlpic.equals("")){
				holder.icon.setImageResource(holder.module.getPicId());
			}else{
				
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						imageView.setImageResource(holder.module.getPicId());
					}
			
					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						// Volley may call onResponse at once with a null bitmap when the image is
						// not cached, so the placeholder stays until a later call brings the
						// bitmap.
						if (response.getBitmap() != null) {
							imageView.setImageBitmap(response.getBitmap());
							}
						}
					};
					ZjsyApplication.getInstance().getImageLoader().get(urlpic,listener);
			}
			
			
			// The icon is sized as a square whose side is getColumnWidth.
			LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			layoutparams.height = getColumnWidth();
			layoutparams.width = getColumnWidth();
			
			moreCell.setClickable(false);
			
			//+ 号
			if (modules.get(position).getPicId() == R.drawable.city_drag_add) {
				holder.title.setTextColor(Color.parseColor("#a6a6a6"));
			} 
		}
		return moreCell;
	}
	
	/**
	 * One ninth of the screen width by integer division: 1080 px gives 120, and 1000 px gives 111.
	 */
	private int getColumnWidth(){
		int bestColumnWidth = 0 ;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		bestColumnWidth = outMetrics.widthPixels/9 ;
		
		return bestColumnWidth ;
	}
	
	/**
	 * Scans the top grid's modules in order and returns true at the first equal key, so
	 * instanceName must not be null.
	 */
	private boolean isModuleInGrid(String instanceName){
		List<ZjsyCityMainName> topModules = dragState.channels.get(0).get(0).getGridModuleList();
		int topModulesSize = topModules.size();
		for(int i=0;i<topModulesSize;i++){
			if(instanceName.equals(topModules.get(i).getKey())){
				return true;
			}else{
				continue;
			}
		}
		return false;
	}
	
	/**
	 * Adapts a View.OnClickListener to a ClickableSpan, forwarding the tapped widget to it.
	 */
	public final class ListenerSpan extends ClickableSpan {
		private final View.OnClickListener listener;
	
		public ListenerSpan(View.OnClickListener listener) {
			this.listener = listener;
		}
	
		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}
	}
}
