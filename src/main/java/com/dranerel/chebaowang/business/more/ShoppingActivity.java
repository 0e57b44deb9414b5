/*
 * Collects a purchase application form and sends it to a server, with an optional picture.
 * onResume rebuilds the list of the user's cars from JSON stored under "GarageData" in shared
 * preferences. Tapping the type field offers that list, or a new car can be chosen through
 * EditCarActivity. The image button picks a gallery image or starts the camera; onActivityResult
 * loads the result, re-saves it as a JPEG file on external storage and keeps it in selectFile. The
 * apply button runs checkParams and then ajaxSave, whose reply arrives in submitAjaxCallback,
 * which closes the screen on success.
 */
package com.dranerel.chebaowang.business.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.myCar.EditCarActivity;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.ImageUtils;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物申请
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_shopping_type;
	private EditText et_shopping_name;
	private EditText et_shopping_picture;
	private EditText et_shopping_frame;
	private EditText et_shopping_contacts;
	private EditText et_shopping_phone;
	private EditText et_shopping_remark;
	private Button btn_uploadid;
	private Button btn_uploadimg;
	
	/**
	 * One display label per garage entry, at the same index as in carJsonArray, so a dialog row
	 * index maps straight back to its label; null until the first onResume.
	 */
	private String[] mTypeStrings;
	/**
	 * Request codes that tell onActivityResult which started activity is answering.
	 */
	private static final int SELECT = 1;
	private static final int PHOTO = 2;
	private static final int SELECT_NEW_CAR = 3;
	/**
	 * Last image written to disk; null until a picture has been loaded, after which ajaxSave
	 * attaches it.
	 */
	private File selectFile;
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * Starts as an empty array so the field holds a value before onResume replaces it.
	 */
	private JSONArray carJsonArray = new JSONArray();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		initView();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        
        try {
        	// Runs on every resume, so the list reflects the stored garage whenever the screen
        	// returns; a JSON parse failure keeps the previous array and labels, because both
        	// assignments come after the parse.
        	carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData").toString());
        	mTypeStrings = new String[carJsonArray.length()];
			if (carJsonArray != null) {
				for (int i = 0; i < carJsonArray.length(); i++) {
	        		 JSONObject jsonObject = carJsonArray.optJSONObject(i);
	        		 // Example: brandName "A", modelName "B", output "1.6" and year "Y" give "A B
	        		 // 1.6 Y", and the old or new suffix is then appended with no space.
	        		 String carDataString = jsonObject.optString("brandName") + " " + jsonObject.optString("modelName") + " " + jsonObject.optString("output") + " " + jsonObject.optString("year");
	        		 String oldNew = jsonObject.optString("oldNew");
	        		 // Any oldNew value other than the old-car string, including an empty or
	        		 // missing one, gets the new-car suffix.
	        		 if(getString(R.string.old_car_type).equals(oldNew)){
	        			 carDataString += getString(R.string.old_car_type);
	        		 } else{
	        			 carDataString += getString(R.string.new_car_type);
	        		 }
	        		 mTypeStrings[i] = carDataString;
	        	 }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	private void initView() {
		showBackButton();
		showTitle(getString(R.string.shopping_title));
		
		et_shopping_type = (EditText) findViewById(R.id.et_shopping_type);
		et_shopping_type.setOnClickListener(this);
		et_shopping_name = (EditText) findViewById(R.id.et_shopping_name);
		et_shopping_picture = (EditText) findViewById(R.id.et_shopping_picture);
		et_shopping_frame = (EditText) findViewById(R.id.et_shopping_frame);
		et_shopping_contacts = (EditText) findViewById(R.id.et_shopping_contacts);
		et_shopping_phone = (EditText) findViewById(R.id.et_shopping_phone);
		et_shopping_remark = (EditText) findViewById(R.id.et_shopping_remark);
		
		btn_uploadid = (Button) findViewById(R.id.btn_uploadid);
		btn_uploadimg = (Button) findViewById(R.id.btn_uploadimg);
		btn_uploadid.setOnClickListener(this);
		btn_uploadimg.setOnClickListener(this);
		Button btn_shopping_new_car = (Button) findViewById(R.id.btn_shopping_new_car);
		btn_shopping_new_car.setOnClickListener(this);
		Button btn_shopping_apply = (Button) findViewById(R.id.btn_shopping_apply);
		btn_shopping_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first, then this switch handles only this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shopping_apply:
			if(checkParams()){
				ajaxSave();
			}
			break;
		case R.id.et_shopping_type:
			// With no cars stored, a toast is shown instead of an empty dialog.
			if(mTypeStrings == null || mTypeStrings.length == 0){
				showToast(getString(R.string.no_car));
			} else {
				AlerDialogUtil.createDialog(this, "", mTypeStrings,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped row index, the same index used when
								// mTypeStrings was built.
								et_shopping_type.setText(mTypeStrings[which]);
							}
						});
			} 
			break;
		case R.id.btn_uploadimg:
			String[] types = { "本地图片", "立即拍照" };
			AlerDialogUtil.createDialog(this, "", types,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Row 0 is the local-image choice; any other row starts the camera.
							if (which == 0) selectPic();
							else photo();
						}
					});
			break;
		case R.id.btn_shopping_new_car:
			Intent intent = new Intent(this, EditCarActivity.class);
			// The chosen car's label is expected back in a "type" extra, which onActivityResult
			// puts into the type field.
			startActivityForResult(intent, SELECT_NEW_CAR);
			break;
		default:
			break;
		}
	}
	
	// 选择本地图片
	private void selectPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, SELECT);
	}

	// 照相
	private void photo() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, PHOTO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the form keeps its earlier values.
		if (resultCode != RESULT_OK) {
			return;
		}
		if(requestCode == SELECT_NEW_CAR){
			String type = data.getStringExtra("type");
			et_shopping_type.setText(type);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Bitmap photo = null;
			try {
				if (requestCode == SELECT) {
					Uri uri = data.getData();
					if (uri != null) {
						String uriPath = uri.getPath();
						// A path without a known image extension is treated as a media content URI
						// and resolved to a file path through the DATA column; a path that already
						// has one is loaded directly.
						if (!uriPath.contains(".jpg")
								&& !uriPath.contains(".png")
								&& !uriPath.contains(".gif")
								&& !uriPath.contains(".JPG")
								&& !uriPath.contains(".PNG")
								&& !uriPath.contains(".GIF")
								&& !uriPath.contains(".jpeg")
								&& !uriPath.contains(".JPEG")) {
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = managedQuery(uri, proj, null, null, null);
							if (cursor != null) {
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								uriPath = cursor.getString(column_index);
								// The cursor comes from managedQuery, so the activity manages it;
								// it is closed here only on releases below Ice Cream Sandwich.
								if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									cursor.close();
								}
							}
						}
						// A null result here is reported by the photo == null check below.
						photo = ImageUtils.getImageFromPath(uriPath, 80, 500.0F);
						String[] filePath = uriPath.split("/");
						// Shows the last path segment after the prefix, e.g. ".../DCIM/a.jpg"
						// gives "a.jpg".
						et_shopping_picture.setText("已选" + filePath[filePath.length - 1]);
					}
				} else if (requestCode == PHOTO) {
					Uri uri = data.getData();
					if (uri != null) {
						photo = ImageUtils.getImageFromPath(uri.getPath(), 80, 500.0F);
					}
					// If the camera returned no URI, or its file could not be loaded, the bitmap
					// in the "data" extra is used instead.
					if (photo == null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap capturedPhoto = (Bitmap) bundle.get("data");
							photo = ImageUtils.compressImage(capturedPhoto, 80);
						} else {
							showToast("获取不到相片");
							// Returns before the save step, so selectFile keeps any earlier
							// picture.
							return;
						}
					}
					et_shopping_picture.setText("已选拍照图片");
				}
				if (photo == null) {
					showToast("无法加载此图片");
				} else {
					File file = new File(Environment.getExternalStorageDirectory(), "chebaowang_img");
					if (!file.exists()) {
						file.mkdirs();
					}
					// Every pick writes to the same file name, so only the latest image is kept
					// and sent.
					selectFile = new File(file.getAbsolutePath(), "test.jpg");
					FileOutputStream fos = new FileOutputStream(selectFile);
					photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 校验参数
	private boolean checkParams() {
		// Checks run in a fixed order and stop at the first failure, so each tap shows at most one
		// toast.
		boolean isOk = false;
		String cannotEmpty = getString(R.string.cannot_empty);
		if(StringUtils.stringIsNull(et_shopping_type.getText().toString())){
			showToast(getString(R.string.shopping_type) + cannotEmpty);
		} else if(StringUtils.stringIsNull(et_shopping_name.getText().toString())){
			showToast(getString(R.string.shopping_name) + cannotEmpty);
		} else if(StringUtils.stringIsNull(et_shopping_contacts.getText().toString())){
			showToast(getString(R.string.shopping_contacts) + cannotEmpty);
		} else if(StringUtils.stringIsNull(et_shopping_phone.getText().toString())){
			showToast(getString(R.string.shopping_phone) + cannotEmpty);
		} else {
			//验证固定电话/手机
			if(!StringUtils.isPhoneValid(et_shopping_phone.getText().toString())
					&& !StringUtils.isMobileNO(et_shopping_phone.getText().toString())){
				showToast("请输入正确的电话/手机");
			} else {
				//增加校验车架号
				String shopping_frame = et_shopping_frame.getText().toString();
				// The frame number is optional, but when filled in it must be exactly 17
				// characters; for example, 16 characters shows the wrong-frame toast.
				if(!StringUtils.stringIsNull(shopping_frame) && shopping_frame.length() != 17){
					showToast(getString(R.string.shopping_frame_wrong));
				} else {
					isOk = true;
				}
			}
		}
		return isOk;
	}
	
	// 保存
	private void ajaxSave() {
		// The progress indicator stays up until submitAjaxCallback hides it.
		showProgress(getString(R.string.loading));
		String url = "http://www.autoservice.example/phone/ConfirmMyAgency.php";
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the car label is trimmed; the other fields are sent exactly as typed.
		params.put("carBrand", et_shopping_type.getText().toString().trim());
		params.put("productName", et_shopping_name.getText().toString());
		// The picture is optional, so the key is left out when no image was saved.
		if(selectFile != null){
			params.put("productPic", selectFile);
		}
		params.put("carPinno", et_shopping_frame.getText().toString());
		params.put("reciepient", et_shopping_contacts.getText().toString());
		params.put("mobile", et_shopping_phone.getText().toString());
		params.put("remark", et_shopping_remark.getText().toString());
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler calls submitAjaxCallback on this activity by name, so renaming that method
		// or changing its parameters stops the reply from arriving.
		cb.url(url).params(params).type(JSONObject.class).weakHandler(this, "submitAjaxCallback");
		// Sends the session cookie held by the application with the request.
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}
	
	public void submitAjaxCallback(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		// A null reply only hides the progress indicator; otherwise the server's message is shown
		// whatever the outcome, and the screen closes only when ParseJson reports success.
		if (jo != null) {
			showToast(ParseJson.getDescJsonString(jo.toString()));
			boolean isSuccess = ParseJson.isRightData(jo.toString());
			if (isSuccess) {
				finish();
			}
		}
	}
	
}
