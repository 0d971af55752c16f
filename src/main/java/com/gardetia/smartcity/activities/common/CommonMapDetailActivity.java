/*
 * Shows the detail page for one map point: it reads a title, a list of DetailBean rows and a
 * CommonBean from the starting Intent, fills a ListView with the rows and shows the bean's first
 * image with the image count. In lists built by DetailListBuilder.buildDetails the last row is the
 * telephone field, and the adapter makes only the last row tappable; tapping it places a call
 * after a confirm dialog and a CALL_PHONE permission request. Tapping the image opens
 * ImageDetailActivity with the bean's full image list. Without a CommonBean the list is hidden and
 * the no-data layout is shown.
 */
package com.gardetia.smartcity.activities.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.config.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.model.main.city.DetailBean;
import com.gardetia.smartcity.utils.FloatParser;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.view.StarBar;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共地图之详情
 * 
 */
public class CommonMapDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private RelativeLayout leftButton;
	private TextView noDataText;
	private ListView mapListView;
	private TextView numText;
	private ImageView picView;
	private LinearLayout noDataLayout;

	/**
	 * Rows read from the "listbean" extra; the adapter calls size() on them, so they must be
	 * non-null whenever commonBean is present.
	 */
	private List<DetailBean> detailBeans;
	/**
	 * Parcelable read from "commonbean"; when it is null the page shows the no-data state and the
	 * image click listener is never set, so onClick's img_pic branch only runs with a non-null
	 * bean.
	 */
	private CommonBean commonBean;
	private ImageLoader imageLoader;

	/**
	 * The extras are read without checks, so the starting Intent must carry extras (getExtras() is
	 * dereferenced directly).
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxrunmap_detail);

		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(getIntent().getStringExtra("title"));
		detailBeans = (List<DetailBean>) getIntent().getExtras().getSerializable("listbean");
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		noDataText = (TextView) findViewById(R.id.tv_no_data);
		mapListView = (ListView) findViewById(R.id.lv_map);
		numText = (TextView) findViewById(R.id.tv_num);
		picView = (ImageView) findViewById(R.id.img_pic);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);

		commonBean = (CommonBean) getIntent().getParcelableExtra("commonbean");
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton; it is configured with defaults here before any
		// displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		leftButton.setOnClickListener(this);

		if (commonBean != null) {
			picView.setOnClickListener(this);
			// 设置内容
			MapDetailAdapter adapter = new MapDetailAdapter(CommonMapDetailActivity.this, detailBeans);
			mapListView.setAdapter(adapter);

			// 图片展示:机构图片
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.load_default); // 正在加载图片
			builder.showImageOnFail(R.drawable.load_default); // 失败图片
			builder.showImageForEmptyUri(R.drawable.load_default); // 空图片
			builder.cacheInMemory(true); // 是否缓存到内存
			builder.cacheOnDisk(true); // 是否缓存到本地
			// RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888; the same drawable
			// stands in while loading, on failure and for an empty URI, and results are cached in
			// memory and on disk.
			DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

			// getImage() must be non-null; with an empty list the counter and picture keep their
			// layout defaults. Example: three URLs show "3" and load the first URL.
			if (commonBean.getImage().size() > 0) {
				numText.setText(commonBean.getImage().size() + "");
				imageLoader.displayImage((String) commonBean.getImage().get(0), picView, options);
			}
		} else {
			// No bean: the no-data message is set and its layout replaces the list.
			noDataText.setText("");
			noDataLayout.setVisibility(View.VISIBLE);
			mapListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left :// 返回
				finish();
				break;
			case R.id.img_pic :
				Intent intent = new Intent(CommonMapDetailActivity.this, ImageDetailActivity.class);
				// The image list goes out as an ArrayList under "img_pic", the key
				// ImageDetailActivity reads; overridePendingTransition(0, 0) right after
				// startActivity switches without animation.
				intent.putStringArrayListExtra("img_pic", (ArrayList<String>) commonBean.getImage());
				startActivity(intent);
				overridePendingTransition(0, 0);
				break;
			default :
				break;
		}
	}

	/**
	 * 详情列表adapter
	 * 
	 */
	final class MapDetailAdapter extends BaseAdapter {
		private List<DetailBean> details;
		private Context context;

		public MapDetailAdapter(Context context, List<DetailBean> details) {
			this.context = context;
			this.details = details;
		}

		@Override
		public final int getCount() {
			return details.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns the boxed position, not the row's DetailBean.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			final MapDetailViewHolder holder;

			// View holder pattern: a row is inflated only when no recycled view is offered,
			// otherwise its holder comes from the tag, so every view below must be reset for each
			// position.
			if (convertView == null) {
				holder = new MapDetailViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.item_map_detail, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
				holder.starBar = (StarBar) convertView.findViewById(R.id.starBar);
				convertView.setTag(holder);
			} else {
				holder = (MapDetailViewHolder) convertView.getTag();
			}
			// The position is stored on the content view and read straight back, so index always
			// equals position.
			holder.contentText.setTag(Integer.valueOf(position));

			final int index = ((Integer) holder.contentText.getTag()).intValue();
			holder.titleText.setText(details.get(index).getTitle());
			
			// Mark 0 marks a star-rating row (buildDetails uses it for reputation): the content
			// string is passed to FloatParser.parseFloatOrZero for the StarBar and the text is
			// hidden; any other mark, such as 1000, shows the content as text.
			if (details.get(index).getMark() == 0) { // 星星
				holder.contentText.setVisibility(View.GONE);
				holder.starBar.setVisibility(View.VISIBLE);
				holder.starBar.setStarMark(FloatParser.parseFloatOrZero((details.get(index).getContent())));
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.starBar.setVisibility(View.GONE);
				holder.contentText.setText(details.get(index).getContent());
			}

			// Only the last row gets a click listener; every other row clears it, which matters
			// because a recycled view may still carry the last row's listener. With seven rows,
			// index 6 is the tappable one.
			if (index == details.size()-1) {
				holder.contentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Content is read at click time; null or empty content shows no dialog.
						final String content = details.get(index).getContent();
						if (content != null && !"".equals(content)) {
							ConfirmDialog dialog = new ConfirmDialog(CommonMapDetailActivity.this, "",
									getResources().getString(R.string.sure_phone), "", "");
							dialog.show();
							dialog.callback = new ConfirmDialog.ConfirmListener() {
								@Override
								public void onCancel() {
								}

								@Override
								public void onConfirm() {
									// The call starts only after the user confirms and CALL_PHONE
									// is granted.
									XXPermissions.with(CommonMapDetailActivity.this).permission(Manifest.permission.CALL_PHONE).request(new OnPermissionCallback() {
										@Override
										public void onGranted(boolean all) {
											try {
												// Checked again after trimming, so whitespace-only
												// content shows the toast instead of dialing; the
												// untrimmed content is appended to "tel:".
												if (content != null && !"".equals(content.trim())) {
													AppState.phoneCallStarted = true;
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_CALL);
													String dialNumber = content;
													intent.setData(Uri.parse("tel:" + dialNumber));
													startActivity(intent);
												} else {
													Toast.makeText(CommonMapDetailActivity.this, "无法获得电话号码", 1).show();
												}

											} catch (Exception e) {
												// Exceptions from starting the call are only
												// printed.
												e.printStackTrace();
											}
										}

										@Override
										public void onDenied(List<String> list, boolean never) {
											// never is true when the permission was permanently
											// denied, so the user is told to grant it by hand;
											// otherwise PermissionToastUtils reports the denied
											// list.
											if (never) {
												Toast.makeText(CommonMapDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
											} else {
												PermissionToastUtils.showPermissionDeniedToast(CommonMapDetailActivity.this, list);
											}
										}
									});
								}
							};
						}
					}
				});
			} else {
				holder.contentText.setOnClickListener(null);
			}

			return convertView;
		}

		final class MapDetailViewHolder {
			TextView titleText;
			TextView contentText;
			StarBar starBar;
		}
	}
}
