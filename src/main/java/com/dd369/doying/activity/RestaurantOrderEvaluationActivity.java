/*
 * Lets the user rate a restaurant order with three rating bars, a free-text review capped at 140
 * characters and up to four photos. onCreate injects the annotated views, then initConfig sets up
 * the shared ImagePicker, a product list filled with ten sample entries, the character counter and
 * the photo grid. A tap on the grid removes a photo, opens a preview of it, or opens the picker.
 * The preview and picker screens answer through onActivityResult, where their image list replaces
 * the grid adapter's contents.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dd369.doying.adapter.ImgAdapter;
import com.dd369.doying.adapter.ImgAdapter.OnRecyclerViewItemClickListener;
import com.dd369.doying.adapter.RestaurantOrderEvaluationProductAdapter;
import com.dd369.doying.domain.EvaluationProductInfo;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.okgo.GlideImageLoader;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.ScrollEditText;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

public class RestaurantOrderEvaluationActivity extends Activity implements
		OnClickListener, OnRecyclerViewItemClickListener {
	@ViewInject(R.id.top_back)
	ImageButton ibBack;

	@ViewInject(R.id.ivState)
	ImageView ivState;
	@ViewInject(R.id.ivShopIcon)
	ImageView ivShopIcon;
	@ViewInject(R.id.rbTaste)
	RatingBar rbTaste;
	@ViewInject(R.id.rbService)
	RatingBar rbService;
	@ViewInject(R.id.rbBig)
	RatingBar rbBig;
	@ViewInject(R.id.tvState)
	TextView tvState;
	@ViewInject(R.id.tvShopName)
	TextView tvShopName;
	@ViewInject(R.id.rcvProduct)
	RecyclerView rcvProduct;
	@ViewInject(R.id.etEvaluation)
	ScrollEditText etEvaluation;
	@ViewInject(R.id.mgv_list)
	MyGridView myGridView;
	@ViewInject(R.id.tv_content_num)
	TextView tv_content_num;

	private RestaurantOrderEvaluationProductAdapter adapter;
	private ArrayList<EvaluationProductInfo> evaluationProductData;
	private ArrayList<MiddeOrderInfo_productlist> list = new ArrayList<MiddeOrderInfo_productlist>();

	/**
	 * This sentinel is compared against both the viewId and the position arguments of onItemClick;
	 * the two request codes below let onActivityResult tell the picker's answer from the
	 * preview's.
	 */
	public static final int IMAGE_ITEM_ADD = -1;
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;
	private ImgAdapter imageAdapter;
	private int curpos = -1;
	/**
	 * Passed to the ImagePicker as its selection limit.
	 */
	private int maxImgCount = 4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_order_evaluation);
		// ViewUtils.inject fills every @ViewInject field from the inflated layout, so it has to
		// follow setContentView and precede initConfig, which dereferences rcvProduct,
		// etEvaluation and myGridView.
		ViewUtils.inject(this);
		initConfig();
		initData();
	}

	private void initData() {
		ibBack.setOnClickListener(this);
	}

	/**
	 * Configures the ImagePicker singleton, so these settings stay on the shared instance for
	 * every later launch: camera entry shown, multi-select up to maxImgCount, and a rectangular
	 * 800x800 crop frame whose result is output at 1000x1000.
	 */
	private void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); 
		imagePicker.setShowCamera(true); 
		imagePicker.setCrop(true); 
		imagePicker.setMultiMode(true);
		imagePicker.setSaveRectangle(true); 
		imagePicker.setSelectLimit(maxImgCount); 
		imagePicker.setStyle(CropImageView.Style.RECTANGLE); 
		imagePicker.setFocusWidth(800); 
		imagePicker.setFocusHeight(800); 
		imagePicker.setOutPutX(1000); 
		imagePicker.setOutPutY(1000); 
	}

	private void initConfig() {
		initImagePicker();

		evaluationProductData = new ArrayList<EvaluationProductInfo>();
		// Fills the product list with ten placeholder entries named "0d" to "9d", each marked as
		// liked.
		for (int i = 0; i < 10; i++) {
			EvaluationProductInfo pro = new EvaluationProductInfo();
			pro.like = true;
			pro.name = i + "d";
			evaluationProductData.add(pro);
		}
		adapter = new RestaurantOrderEvaluationProductAdapter(
				evaluationProductData);
		rcvProduct.setAdapter(adapter);
		etEvaluation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing s inside afterTextChanged re-enters this method, so an over-long result
				// is trimmed one character at a time just before the cursor. For example, 143
				// characters lose three over three nested calls, and only the call that sees
				// length 140 updates the counter to "140/140".
				int selectionEnd = etEvaluation.getSelectionEnd();
				if (s.length() > 140) {
					s.delete(selectionEnd - 1, selectionEnd);
				} else {
					tv_content_num.setText(s.length() + "/140");
				}
			}
		});

		imageAdapter = new ImgAdapter(this, new ArrayList<ImageItem>(), 4);
		myGridView.setAdapter(imageAdapter);
		imageAdapter.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position,
			ArrayList<ImageItem> lastDatas, int adapterSizes, int viewId) {
		// A viewId equal to IMAGE_ITEM_ADD is treated as a delete request for the image at
		// position, and this check comes before the position test.
		if (viewId == IMAGE_ITEM_ADD) {
			imageAdapter.removeImage(position);
		} else {
			// Any other position opens the preview-and-delete screen on that image, passing the
			// whole current list. A position of IMAGE_ITEM_ADD instead opens the picker grid with
			// the current images.
			if (position != IMAGE_ITEM_ADD) {
				Intent intent = new Intent(this, ImagePreviewDelActivity.class);
				intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS,
						(ArrayList<ImageItem>) imageAdapter.getImages());
				intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION,
						position);
				intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
				startActivityForResult(intent, REQUEST_CODE_PREVIEW);
			} else {
				Intent intent = new Intent(this, ImageGridActivity.class);
				intent.putExtra(ImageGridActivity.EXTRAS_IMAGES,
						(ArrayList<ImageItem>) imageAdapter.getImages());
				startActivityForResult(intent, REQUEST_CODE_SELECT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only two pairings are handled: picker results for REQUEST_CODE_SELECT and preview
		// returns for REQUEST_CODE_PREVIEW. Any other result code, or a mismatched request code,
		// leaves the grid unchanged. In both cases the returned list replaces the adapter's images
		// wholesale, and a missing extra clears the grid.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				if (images != null) {
					imageAdapter.setImages(images);
				} else {
					imageAdapter.setImages(new ArrayList<ImageItem>());
				}
			}
		} else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
				if (images != null) {
					imageAdapter.setImages(images);
				} else {
					imageAdapter.setImages(new ArrayList<ImageItem>());
				}
			}
		}
	}
}
