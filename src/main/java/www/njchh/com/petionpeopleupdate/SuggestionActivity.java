/*
 * Runs a form screen for sending a citizen suggestion: it prefills and locks identity fields from
 * the logged-in user, collects a title, content (typed or dictated through speech recognition) and
 * up to five attachments, checks the fields, and posts everything as one JSON string. Submission
 * runs in two steps: a background thread builds the JSON, with Base64-encoded attachments, into
 * the shared requestParams, then a Handler message with what 1 starts the asynchronous POST on the
 * main thread. On a success reply the screen closes, and the server's msg value is recorded with
 * the date and user name at the head of three parallel lists kept in PrefsStore. Attachments come
 * in through a popup that opens either an image selector (request code 1) or the system file
 * chooser (request code 2). onActivityResult applies the count, name-length, suffix and size
 * limits before adding a path.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.ImageGridAdapter;
import www.njchh.com.petionpeopleupdate.bean.UserBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.BitmapUtils;
import www.njchh.com.petionpeopleupdate.util.FilePathResolver;
import www.njchh.com.petionpeopleupdate.util.FormValidator;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;
import www.njchh.com.petionpeopleupdate.view.MyGridView;

public class SuggestionActivity extends BaseActivity implements OnClickListener {
	private String logTag = "SuggestionActivity";// log日志
	private View navigationView;// 导航栏
	private ImageView navigationBackIv,// 返回图片
			voiceButton;// 语音按钮
	private TextView navigationTitle,// 导航栏文字
						contentCountView;// 信访内容字数
	private EditText nameEdit,// 用户姓名
					idNumEdit,// 身份证号码
					addressEdit,// 地址
					phoneEdit,// 手机号码
					emailEdit,// 电子邮箱
					titleEdit,// 信访主题
					contentEdit;// 信访内容

	private MyGridView attachmentGrid;// 附件列表
	private ImageGridAdapter attachmentAdapter;// 附件列表适配器
	/**
	 * File paths of the chosen attachments, shared by the grid adapter, the image selector's
	 * default selection and the submit thread. Each add path in this class refuses to grow it past
	 * 5.
	 */
	private ArrayList<String> attachments = new ArrayList<String>();
	private Button submitButton;// 提交按钮
	private PopupWindow popupWindow = null;// popuwindow
	private LinearLayout popupLayout;
	private Dialog progressDialog;// 进度对话框
	private RecognizerDialog recognizerDialog;// 语音识别
	private UserBean user;
	/**
	 * Written by the submit thread just before it sends message 1, then read by the handler's
	 * POST, so the JSON must be put here before the message is sent.
	 */
	private RequestParams requestParams = new RequestParams();

	/**
	 * These three lists are parallel: index i in each describes the same submission. They start
	 * empty in onCreate and are filled only by saveSubmissionHistory.
	 */
	private ArrayList<String> touSuIdList;// id容器
	private ArrayList<String> touSuTimeList;// 时间容器
	private ArrayList<String> touSuNameList;// 人员列表容器
	private PrefsStore prefs;// 持久化存储工具类

	// 语音识别初始化监听器。
	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A failed init is only logged and shown as a toast; the dialog is still shown
			// afterwards.
			Log.e("初始化监听器", "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(SuggestionActivity.this, "讯飞语音初始化失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 在主线程中提交数据
	private Handler handler = new Handler() {
		// Runs on the main thread. Message 1 is the only case, and it is sent by submitSuggestion
		// after requestParams has been filled.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AsyncHttpClient httpClient = new AsyncHttpClient();
				// Timeout of 30 × 1000 = 30000 ms.
				httpClient.setTimeout(30 * 1000);
				httpClient.post(ApiConfig.submitUrl, requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// The loading dialog is dismissed on both success and failure, because
						// submitSuggestion made it non-cancelable.
						progressDialog.dismiss();
						Log.e(logTag, "数据提交，与服务器连接成功:" + response);
						try {
							JSONObject responseObj = new JSONObject(response);
							// Only a tag of exactly "success" counts as accepted. Any other tag
							// gives the failure toast, and a reply that is not JSON or has no tag
							// key falls into the JSONException branch.
							if (responseObj.getString("tag").equals("success")) {
								Toast.makeText(SuggestionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								// finish() only schedules the close, so the history write below
								// still runs. Its date comes out as yyyy-MM-dd, for example
								// 2024-03-05, and the server's msg value is stored as the record
								// id.
								finish();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

								// 获取当前日期
								Date date = new Date();

								// 保存提交记录
								saveSubmissionHistory(formatter.format(date), responseObj.getString("msg"),
										((APPAplication) getApplication()).getLoginUser().getName());
							} else {
								Toast.makeText(SuggestionActivity.this, "人民建议提交失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SuggestionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						progressDialog.dismiss();
						Toast.makeText(SuggestionActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
						Log.e(logTag, "数据提交，与服务器连接失败:" + error);
					}
				});
				break;
			}
		}
	};

	/**
	 * 
	 * 功能：保存信访提交历史记录
	 * 
	 * @param date 提交日期
	 * @param id 提交记录id
	 * @param name 提交人姓名
	 */
	private void saveSubmissionHistory(String date, String id, String name) {
		// The stored lists are read back only when the ID list is non-empty. They are copied one
		// by one into the in-memory lists so the new entry can be put in front of the old ones.
		if (prefs.getList("touSuListID").size() > 0) {
			for (int i = 0; i < prefs.getList("touSuListTime").size(); i++) {
				touSuTimeList.add(prefs.getList("touSuListTime").get(i).toString());
			}
			for (int i = 0; i < prefs.getList("touSuListID").size(); i++) {
				touSuIdList.add(prefs.getList("touSuListID").get(i).toString());
			}

			for (int i = 0; i < prefs.getList("touSuListName").size(); i++) {
				touSuNameList.add(prefs.getList("touSuListName").get(i).toString());
			}
		}

		// Inserting at index 0 keeps newest first. With stored IDs [a, b] and new id c, the saved
		// ID list becomes [c, a, b], and the time and name lists shift the same way, so they stay
		// aligned.
		touSuTimeList.add(0, date);// 添加到时间容器
		touSuIdList.add(0, id);// 添加到列表容器
		touSuNameList.add(0, name);// 添加到人员容器

		// All three lists are written back in full, replacing the previous stored values under the
		// same keys.
		prefs.putList("touSuListTime", touSuTimeList);
		prefs.putList("touSuListID", touSuIdList);
		prefs.putList("touSuListName", touSuNameList);

	}

	/**
	 * 
	 * 功能：附件删除确认
	 * 
	 * @param position 附件在列表中的位置
	 */
	private void confirmDeleteAttachment(final int position) {

		// position is an index into attachments, already shifted down by one from the grid
		// position. Only the "是" button removes the entry and refreshes the grid.
		Builder builder = new Builder(this);
		builder.setMessage("是否删除附件？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				attachments.remove(position);
				attachmentAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 
	 * 功能：控件初始化
	 * 
	 */
	private void initViews() {
		// Requires user to be set and the content layout already applied, both done in onCreate
		// before this call.
		navigationView = findViewById(R.id.suggestion_navigation);// 导航栏
		navigationBackIv = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
		navigationBackIv.setOnClickListener(this);

		navigationTitle = (TextView) navigationView.findViewById(R.id.navigation_tv);
		navigationTitle.setText("人民建议");

		nameEdit = (EditText) findViewById(R.id.suggestion_name);// 姓名
		// Each identity field that the logged-in user already has a value for is disabled, so the
		// profile value is sent unchanged. Empty fields stay editable. Address and title are never
		// prefilled.
		nameEdit.setText(user.getName());
		if (!nameEdit.getText().toString().equals("")) {
			nameEdit.setEnabled(false);
		}

		idNumEdit = (EditText) findViewById(R.id.suggestion_ID_num);// 身份证号码
		idNumEdit.setText(user.getSfzh());
		if (!idNumEdit.getText().toString().equals("")) {
			idNumEdit.setEnabled(false);
		}

		addressEdit = (EditText) findViewById(R.id.suggestion_address);// 地址

		phoneEdit = (EditText) findViewById(R.id.suggestion_telephone);// 手机号码
		phoneEdit.setText(user.getSjh());
		if (!phoneEdit.getText().toString().equals("")) {
			phoneEdit.setEnabled(false);
		}

		emailEdit = (EditText) findViewById(R.id.suggestion_e_mail);// 邮箱
		emailEdit.setText(user.getDzyj());
		if (!emailEdit.getText().toString().equals("")) {
			emailEdit.setEnabled(false);
		}

		titleEdit = (EditText) findViewById(R.id.suggestion_title);// 信访主题

		contentEdit = (EditText) findViewById(R.id.suggestion_content);// 信访内容
		contentCountView = (TextView) findViewById(R.id.suggestion_content_num);// 信访内容字数
		voiceButton = (ImageView) findViewById(R.id.suggestion_yu_yin);// 语音按钮
		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new recognizer dialog is built on every tap, set to Mandarin Chinese, and its
				// listener appends recognized text to the content field.
				recognizerDialog = new RecognizerDialog(SuggestionActivity.this, initListener);
				recognizerDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");// 语音
				recognizerDialog.setParameter(SpeechConstant.ACCENT, "mandarin");// 普通话
				// 设置语音前端点
				recognizerDialog.setParameter(SpeechConstant.VAD_BOS, "5000");
				// 设置语音后端点
				recognizerDialog.setParameter(SpeechConstant.VAD_EOS, "10000");
				// 设置执行识别的回调监听器
				recognizerDialog.setListener(new RecognizerDialogListener() {
					@Override
					public void onError(SpeechError error) {
						recognizerDialog.dismiss();
					}

					@Override
					public void onResult(RecognizerResult results, boolean isLast) {
						// Each result carries a "ws" array of word slots. The first candidate "w"
						// of each slot's "cw" list is joined, so slots
						// [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] give "你好". isLast is not checked, so
						// every result chunk is appended as it arrives. If parsing fails partway,
						// the words collected before the failure are still appended.
						StringBuffer ret = new StringBuffer();
						try {
							JSONTokener tokener = new JSONTokener(results.getResultString());
							JSONObject joResult = new JSONObject(tokener);
							JSONArray words = joResult.getJSONArray("ws");
							for (int i = 0; i < words.length(); i++) {
								JSONArray items = words.getJSONObject(i).getJSONArray("cw");
								JSONObject obj = items.getJSONObject(0);
								ret.append(obj.getString("w"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						contentEdit.append(ret.toString());
					}
				});
				recognizerDialog.show();
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher does not block typing. At 1500 characters or more it only shows a
				// toast; the hard limit is enforced by validateForm.
				if (s.length() >= 1500) {
					Toast.makeText(SuggestionActivity.this, "信访内容字数已达上限", Toast.LENGTH_SHORT).show();
				}
				// The counter shows the current length over the limit, for example "230/1500".
				contentCountView.setText(s.length() + "/1500");
			}
		});

		submitButton = (Button) findViewById(R.id.suggestion_submit);// 提交按钮
		submitButton.setOnClickListener(this);

		initAttachmentView();// 初始化附件组件
	}

	/**
	 * 
	 * 功能：进入图片选择器
	 * 
	 */
	private void openImageSelector() {
		// 打开图片选择器
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, "true");
		// 最大图片选择数量
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 5);
		// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或
		// 多选/MultiImageSelectorActivity.MODE_MULTI)
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
		// 默认选择
		if (attachments != null && attachments.size() > 0) {
			// Passes the current paths so the selector opens with them already marked. The limit
			// of 5 set above is enforced again on return in onActivityResult.
			intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, attachments);
		}
		// Request code 1 is handled by the image case in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * 
	 * 功能：进入文件选择器
	 * 
	 */
	private void openFilePicker() {
		// Accepts any MIME type but only openable content. The result comes back under request
		// code 2, where suffix and size rules filter it.
		Intent target = new Intent(Intent.ACTION_GET_CONTENT);
		target.setType("*/*");
		target.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(target, "选择打开方式"), 2);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(SuggestionActivity.this, "手机没有文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 功能：验证表单
	 * 
	 * @return 表单是否有效
	 */
	private boolean validateForm() {

		// Checks run in field order and stop at the first failure with its own toast, so the user
		// sees one problem at a time. Name, title and content are required, limited to 25, 100 and
		// 1500 characters. ID number, phone and email are checked only when filled in. Address is
		// only limited to 70 characters.
		boolean flag = false;

		if (nameEdit.getText().toString().equals("")) {
			Toast.makeText(SuggestionActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
			return flag;
		} else if (nameEdit.getText().toString().length() > 25) {
			Toast.makeText(SuggestionActivity.this, "请控制姓名的输入字数", Toast.LENGTH_SHORT).show();
			return flag;
		}

		if (!idNumEdit.getText().toString().equals("")) {
			if (!FormValidator.isIdCard(idNumEdit.getText().toString())) {
				Toast.makeText(SuggestionActivity.this, "请检查身份证号码是否填写正确", Toast.LENGTH_SHORT).show();
				return flag;
			}
		}

		if (!addressEdit.getText().toString().equals("") && addressEdit.getText().toString().length() > 70) {
			Toast.makeText(SuggestionActivity.this, "请控制详细地址输入字数", Toast.LENGTH_SHORT).show();
			return flag;
		}

		if (!phoneEdit.getText().toString().equals("")) {
			if (!FormValidator.isMobileNumber(phoneEdit.getText().toString())) {
				Toast.makeText(SuggestionActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
				return flag;
			}
		}

		if (!emailEdit.getText().toString().equals("")) {
			if (!FormValidator.isEmail(emailEdit.getText().toString())) {
				Toast.makeText(SuggestionActivity.this, "请填写正确的联系邮箱", Toast.LENGTH_SHORT).show();
				return flag;
			}
		}

		if (titleEdit.getText().toString().equals("")) {
			Toast.makeText(SuggestionActivity.this, "请填写建议主题", Toast.LENGTH_SHORT).show();
			return flag;
		} else if (!titleEdit.getText().toString().equals("") && titleEdit.getText().toString().length() > 100) {
			Toast.makeText(SuggestionActivity.this, "请控制建议主题输入字数", Toast.LENGTH_SHORT).show();
			return flag;
		}

		if (contentEdit.getText().toString().equals("")) {
			Toast.makeText(SuggestionActivity.this, "请填写建议内容", Toast.LENGTH_SHORT).show();
			return flag;
		} else if (contentEdit.getText().toString().length() > 1500) {
			Toast.makeText(SuggestionActivity.this, "建议内容长度控制在1500之内", Toast.LENGTH_SHORT).show();
			return flag;
		}

		flag = true;
		return flag;
	}

	/**
	 * 
	 * 功能：提交信访
	 * 
	 */
	private void submitSuggestion() {
		// The dialog is made non-cancelable so it stays up until the handler's success or failure
		// callback dismisses it.
		if (validateForm()) {

			progressDialog = LoadingDialogFactory.create(SuggestionActivity.this, "正在提交...");
			progressDialog.show();
			progressDialog.setCancelable(false);

			// Attachment encoding is done off the main thread. The result is handed back to the
			// main thread through handler message 1, which performs the POST.
			new Thread() {
				public void run() {
					super.run();
					JSONObject json = null;
					try {
						json = new JSONObject();// 建议信息
						json.put("xm", nameEdit.getText().toString().trim());// 姓名
						// The document type, purpose, office, region, form and source fields are
						// fixed codes sent with every suggestion. Only the user-entered fields and
						// yhglid vary.
						json.put("zjlxmc", "居民身份证");// 证件
						json.put("zjlx", "1");// 证件类型代码
						json.put("zjhm", idNumEdit.getText().toString().trim());// 证件号码
						json.put("sjh", phoneEdit.getText().toString().trim());// 手机号
						json.put("xxzz", addressEdit.getText().toString().trim());// 详细地址
						json.put("dzyj", emailEdit.getText().toString().trim());// 电子邮件
						json.put("tszt", titleEdit.getText().toString().trim());// 主题
						json.put("tsnr", contentEdit.getText().toString().trim());// 内容
						json.put("xfmdmc", "意见建议");// 反馈目的名称
						json.put("xfmddm", "01");// 反馈目的代码
						json.put("djjgmc", "贵州省信访局");// 登记机关名称
						json.put("djjgid", "52004");// 登记机关id
						json.put("xzqhdm", "520000");// 行政区划代码
						json.put("xfxs", "06");// 反馈形式
						json.put("xfxsmc", "网上建议");// 信访形式名称
						json.put("source", "信访人直接提出");// 来源名称
						json.put("pt", "android");// 平台
						json.put("yhglid", ((APPAplication) getApplication()).getLoginUser().getYhid());// 用户关联id
						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < attachments.size(); i++) {
							JSONObject jsonObject = new JSONObject();

							File file = new File(attachments.get(i));
							try {
								// Files whose path ends with a suffix from R.array.fileEndingImage
								// are encoded with BitmapUtils.toBase64, and all others with
								// fileToBase64. A JSONException here is caught per file, so the
								// entry is still added to the array with whatever keys were set.
								jsonObject.put("fileName", file.getName());// 附件名字
								// 图片与其他文件分别编码
								if (FormValidator.endsWithAny(attachments.get(i),
										getResources().getStringArray(R.array.fileEndingImage))) {
									jsonObject.put("fileContent", BitmapUtils.toBase64(attachments.get(i)));
								} else {
									jsonObject.put("fileContent", BitmapUtils.fileToBase64(attachments.get(i)));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							jsonArray.put(jsonObject);
						}
						json.put("file", jsonArray);// 附件列表
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The whole payload goes as one form field, Jsonstring, holding the serialized
					// JSON.
					requestParams.put("Jsonstring", json.toString());
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 
	 * 功能：附件组件初始化
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void initAttachmentView() {
		// The grid and the adapter share the attachments list, so changes to it only show after
		// notifyDataSetChanged.
		attachmentGrid = (MyGridView) findViewById(R.id.suggestion_attachment);
		attachmentAdapter = new ImageGridAdapter(this, attachments);
		attachmentGrid.setAdapter(attachmentAdapter);

		popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.attachment_popupwindows, null);

		popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set along with focusable and outside-touchable, so that touches
		// outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button attachmentPhotos = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button attachmentFiles = (Button) view.findViewById(R.id.item_popupwindows_Files);
		Button attachmentCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the dimmed parent area, picking an option, or cancelling all dismiss the popup
		// and clear the slide-in animation started in the grid click handler.
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		attachmentPhotos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openImageSelector();
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		attachmentFiles.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFilePicker();
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		attachmentCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});

		// 附件列表点击事件
		attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Grid position 0 opens the attachment menu. Any other position p stands for
				// attachments index p - 1, so tapping position 3 asks to delete
				// attachments.get(2).
				if (position == 0) {
					popupLayout.startAnimation(AnimationUtils.loadAnimation(SuggestionActivity.this,
							R.anim.popupwindow_translate_in));
					popupWindow.showAtLocation((View) findViewById(R.id.suggestion_name), Gravity.BOTTOM, 0, 0);
				} else {
					confirmDeleteAttachment(position - 1);
				}
			}
		});
	}

	/**
	 * Request codes 1 and 2 match openImageSelector and openFilePicker. Results not marked
	 * RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 图片选择器回调
		case 1:
			if (resultCode == RESULT_OK) {

				// Each returned path is added in order until the list holds 5. With 3 attachments
				// and 4 selected paths, the first two valid ones are added, then the toast shows
				// and the loop stops. A path whose file name is longer than 25 characters is
				// skipped with a toast but does not stop the loop.
				if (attachments.size() >= 5) {

					Toast.makeText(SuggestionActivity.this, "附件数目不能超过5个", Toast.LENGTH_SHORT).show();
					break;

				} else {

					for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++) {
						if (attachments.size() >= 5) {

							Toast.makeText(SuggestionActivity.this, "附件数目不能超过5个", Toast.LENGTH_SHORT).show();
							break;
						}

						File imageFile = new File(data.getStringArrayListExtra("select_result").get(i));

						if (imageFile.getName().length() > 25) {
							Toast.makeText(SuggestionActivity.this, "文件名字长度不能超过25，请重新命名后上传", Toast.LENGTH_SHORT)
									.show();
						} else {
							attachments.add(data.getStringArrayListExtra("select_result").get(i));
						}
					}
				}

				attachmentAdapter.notifyDataSetChanged();
			}
			break;

		// 文件选择器回调
		case 2:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String fileName = null;
				try {

					// Any exception from resolving the path or opening the stream is logged and
					// reported as 文件读取失败, and the file is not added.
					fileName = FilePathResolver.getPath(this, uri);

					FileInputStream in = new FileInputStream(fileName);
					// available() is read once and used as the file size for the empty and size
					// checks below.
					long available = in.available();
					in.close();

					Log.e("sdc", "文件大小:" + available);
					Log.e("sdc", "文件地址:" + fileName);

					File file = new File(fileName);

					// Checks run in this order: forbidden suffix from R.array.illegalSuffix, name
					// over 25 characters, list already at 5, empty file, and then size over
					// 2097152 bytes, which is 2 × 1024 × 1024, the 2M in the message. Only a file
					// that passes all five is added.
					if (FormValidator.endsWithAny(file.getName(),
							getResources().getStringArray(R.array.illegalSuffix))) {
						Toast.makeText(SuggestionActivity.this, "文件格式不正确禁止上传！", Toast.LENGTH_SHORT).show();
					} else if (file.getName().length() > 25) {
						Toast.makeText(SuggestionActivity.this, "文件名字长度不能超过25，请重新命名后上传", Toast.LENGTH_SHORT).show();
					} else if (attachments.size() >= 5) {
						Toast.makeText(SuggestionActivity.this, "附件最多只能上传5个", Toast.LENGTH_SHORT).show();
					} else {
						if (available == 0) {
							Toast.makeText(SuggestionActivity.this, "文件没有内容禁止上传！", Toast.LENGTH_SHORT).show();
						} else if (available > 2097152) {
							Toast.makeText(SuggestionActivity.this, "请控制附件大小在2M之内", Toast.LENGTH_SHORT).show();
						} else {
							attachments.add(fileName);
							attachmentAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					Log.e("sdc", "异常" + e.toString());
					Toast.makeText(SuggestionActivity.this, "文件读取失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * The back icon and the submit button both register this activity as their listener, so the
	 * click is routed by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_left_iv:
			finish();
			break;

		case R.id.suggestion_submit:
			submitSuggestion();
			break;
		}
	}

	/**
	 * Order matters here. The layout is set and the logged-in user and prefs are fetched before
	 * initViews, which reads user to prefill the fields. The history lists exist before any
	 * submission can reach saveSubmissionHistory.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_suggestion);
		user = ((APPAplication) getApplication()).getLoginUser();// 获取登录的用户的对象
		prefs = new PrefsStore(getApplicationContext(), getPackageName());
		touSuIdList = new ArrayList<String>();
		touSuTimeList = new ArrayList<String>();
		touSuNameList = new ArrayList<String>();
		initViews();// 初始化控件
	}

}
