/*
 * Lets the user write a topic post, attach one cropped image and one voice recording, pick a
 * category, and submit. Each attachment uploads on a background thread as soon as it is ready and
 * stores its returned URL in imgUrl or voiceUrl. submit checks those fields and restarts any
 * upload still missing before it sends the post. An optional article passed in the intent shows as
 * a reference card, prefills the image and is sent as a reference string. isSubmiting blocks a
 * second send while one is pending, and waitHandler lets the upload thread show and hide the
 * progress dialog.
 */
package com.tormevex.quanzi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.base.view.SwListDialog.ItemListener;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.publish.a.PublishImageHelper;
import com.tormevex.publish.view.PublishImageSelector;
import com.tormevex.publish.view.TopicPublishView;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.stat.graph.StatGraph;
import com.tormevex.tools.imageviewer.ImageViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddTopicActicleActivity extends ETActivity implements ImageSelectorActionListener {

	ProgressDialog progressDialog = null;
	/**
	 * Created together with the activity, so it posts to the main thread; the upload thread uses
	 * it to change the progress dialog.
	 */
	private Handler waitHandler = new Handler();
	/**
	 * Reset to 0 when each upload starts and on failure, set to 1 on success.
	 */
	int uploadCount = 0;

	/**
	 * Comes from the intent extra "acticle" and is null when the screen opens without one.
	 */
	private TataActicle acticle;
	private View msgContainer;
	private TextView tTitle;
	private View playContainer;
	private ImageView mainImage;
	/**
	 * Makes onResume hide the keyboard only on the first resume.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_addtopic_acticle);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// One target file holds both the camera capture and the crop output, so each new pick
		// overwrites the one before.
		image = new File(PublishImageHelper.getImageDir(AddTopicActicleActivity.this), PublishImageHelper.newImageName());
		msgContainer = findViewById(R.id.msgContainer);
		playContainer = findViewById(R.id.playContainer);
		bgPanel = findViewById(R.id.bgPanel);
		mImageSelector = (PublishImageSelector) findViewById(R.id.lv_choose_image);
		mImageSelector.setImageSelectorActionListener(this);

		publishView = (TopicPublishView) findViewById(R.id.comment_view);
		tTitle = (TextView) findViewById(R.id.tTitle);
		mainImage = (ImageView) findViewById(R.id.mainimage);

		acticle = (TataActicle) getIntent().getSerializableExtra("acticle");
		
		// Finishing a recording starts its upload at once; deleting it clears voiceUrl so submit
		// sends no voice.
		publishView.setAudioRecorderActionListener(new AudioRecorderActionListener() {

			@Override
			public void onRecordStop() {
				isFillVoice = true;
				uploadVoice();
			}

			@Override
			public void onRecordStart() {
			}

			@Override
			public void onAudioDelete() {
				isFillVoice = false;
				voiceUrl = null;
			}
		});

		findViewById(R.id.submitBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		content = (TextView) findViewById(R.id.content);
		addBookImage = (ImageView) findViewById(R.id.addBookImage);
		addBookImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts as a toggle: with an image attached the button removes it and clears
				// imgUrl, otherwise it opens the selector.
				if (isFillImage) {
					bookImage.setImageBitmap(null);
					bookImage.setVisibility(View.GONE);
					addBookImage.setImageResource(R.drawable.quanzi_additem);
					isFillImage = false;
					imgUrl = null;
				} else {
					showImageSelector();
				}

				
			}
		});

		bookImage = (ImageView) findViewById(R.id.bookImage);
		bookImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The viewer opens only once imgUrl is set, which happens after a successful
				// upload or an article prefill, and not for a local image still uploading.
				if (!TextUtils.isEmpty(imgUrl) && imgUrl.length() > 4) {
					ImageViewerActivity.open(AddTopicActicleActivity.this, imgUrl);
				}
			}
		});

		progressDialog = new ProgressDialog(this);

		categoryText = (TextView) findViewById(R.id.categoryText);

		categoryText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first tap with nothing cached, this list is empty and the dialog shows no
				// items.
				List<String> title = listTopicCategorys();
				SwListDialog dialog = new SwListDialog(AddTopicActicleActivity.this, title);
				dialog.setItemListener(new ItemListener() {

					@Override
					public void click(int position, String content) {

						categoryText.setText(content);
						// Indexes categorys directly because the titles are listed in the same
						// order.
						selectedPosition = position;
					}
				});
				dialog.show();
			}
		});

		bgPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageSelector.setVisibility(View.GONE);
				bgPanel.setVisibility(View.GONE);
			}
		});

		refreshShare();
		
		
		
	}

	private void refreshShare() {
		// Without an article the reference card stays hidden and no image is prefilled.
		if(acticle == null){
			msgContainer.setVisibility(View.GONE);
			return;
		}
		
		
		msgContainer.setVisibility(View.VISIBLE);
		playContainer.setVisibility(View.GONE);

		ImageManager.bindImage(mainImage, acticle.getImgUrl());

		if (!TextUtils.isEmpty(acticle.getTitle()))
			tTitle.setText(acticle.getTitle());
		// The article's large image counts as already uploaded: imgUrl takes its URL directly, so
		// submit does not upload it again.
		if (!TextUtils.isEmpty(acticle.getBigImgUrl())) {
			ImageManager.bindImage(bookImage, acticle.getBigImgUrl());
			imgUrl = acticle.getBigImgUrl();
			
			bookImage.setVisibility(View.VISIBLE);
			addBookImage.setImageResource(R.drawable.quanzi_removeitem);
			isFillImage = true;
		}

		msgContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	TextView categoryText;
	TextView content;
	ImageView bookImage;
	ImageView addBookImage;
	InputMethodManager imm;
	PublishImageSelector mImageSelector;
	View bgPanel;

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;
	protected File image;

	private String imgPath = null;
	String imgUrl = null;
	boolean isFillImage = false;
	/**
	 * -1 means no category has been chosen, and submit rejects it.
	 */
	int selectedPosition = -1;
	private TopicPublishView publishView;
	String voiceUrl = null;
	boolean isFillVoice = false;
	List<TopicCategory> categorys = new ArrayList<TopicCategory>();
	boolean isSubmiting = false;

	/**
	 * Reloads categorys from the TopicDataMan cache on each call and returns their titles in
	 * order. When the cache is null or empty, it starts a request whose callbacks do nothing here
	 * and returns an empty list.
	 */
	final List<String> listTopicCategorys() {
		categorys = TopicDataMan.getDataMan().loadTopicCategorys();

		List<String> result = new ArrayList<String>();
		if (categorys == null || categorys.size() < 1) {
			TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {

				@Override
				public void onComplete(Object param, Object result) {

				}

				@Override
				public void onFail(Object param, String errorMsg) {


				}
			});
		} else {

			for (TopicCategory info : categorys) {
				result.add(info.getTitle());
			}

		}

		return result;
	}

	public void showImageSelector() {
		mImageSelector.setVisibility(View.VISIBLE);
		bgPanel.setVisibility(View.VISIBLE);
		PublishImageHelper.slideInImageSelector(this,mImageSelector);
	}

	/**
	 * The checks run in order and the first to fail stops the send: text, image upload, voice
	 * upload, then category. Example: an image was picked but its upload failed, so imgUrl is null
	 * and isFillImage is true; submit starts the upload again and returns, and the user must tap
	 * again once it finishes.
	 */
	final void submit() {

		final String contentStr = content.getText().toString();

		if (contentStr == null || contentStr.trim().length() < 1) {
			ToastUtils.show("请填写话题内容");
			return;
		}

		if (imgUrl == null && isFillImage) {
			ToastUtils.show("正在上传图片，请稍等");
			uploadImage();
			return;
		}
		
		// A recording with no voiceUrl yet is uploaded again quietly, with no toast or dialog, and
		// nothing is sent.
		if (TextUtils.isEmpty(voiceUrl) && publishView.getAudio() != null && publishView.getAudio().exists() && isFillVoice) {
			uploadVoice();
			return;
		}

		if (selectedPosition < 0 || selectedPosition >= categorys.size()) {
			ToastUtils.show("请选择话题分类");
			return;
		}

		// The audio length is sent only when a recording object exists; otherwise it is 0.
		long time = 0;
		if (publishView.getAudio() != null) {
			time = publishView.getAudioLength();
		}
		final TopicCategory category = categorys.get(selectedPosition);
		
		// ref joins the article's id and type with "#", so id 42 and type 3 give "42#3"; it stays
		// empty without an article.
		String ref = "";
		if(acticle != null)
			ref = acticle.getId() + "#" + acticle.getType();
		
		// The flag is set before the request and cleared in both callbacks, so taps during a
		// pending send only show a toast.
		if (isSubmiting) {
			ToastUtils.show("请等待，正在发送");
		} else {
			isSubmiting = true;
			TopicDataMan.getDataMan().createTopicActicle(contentStr, category.getCode(), imgUrl, voiceUrl, time,ref,
					new HttpModuleHandleListener() {

						@Override
						public void onComplete(Object param, Object result) {
							String msg = (String) result;
							isSubmiting = false;

							// A null message or the expected success text ends the screen; any
							// other message is shown and the user can keep editing.
							if (msg == null || "操作成功".equalsIgnoreCase(msg)) {
								ToastUtils.show("发布成功");
								content.setText("");
								finish();
							} else {
								ToastUtils.show(msg);
							}
							// Logged after every completed request, successful or not, with the
							// text and the image URL.
							StatGraph.doPageStart(AddTopicActicleActivity.this, "add_topic_success", contentStr + "-" + imgUrl); 
						}

						@Override
						public void onFail(Object param, String errorMsg) {
							ToastUtils.show("创建失败");
							isSubmiting = false;
							
							
							StatGraph.doPageStart(AddTopicActicleActivity.this, "add_topic_fail", contentStr + "-" + imgUrl); 

						}
					});

		}

	}

	@Override
	public void onPhotoTake() {
		PublishImageHelper.takePhoto(this, Uri.fromFile(image), REQUEST_CAMERA);
	}

	@Override
	public void onImageSelect() {
		PublishImageHelper.pickImage(this, REQUEST_GALLERY);

	}

	@Override
	public void onImageCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the selector and its background panel visible.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// The camera photo is written to image and then cropped in place.
				PublishImageHelper.cropImage(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_GALLERY:
				// A gallery pick is cropped from its content Uri into image, so the crop step only
				// reads image.
				if (data.getData() != null)
					PublishImageHelper.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_CROP:
				if (image != null) {
					// A readable crop shows the bitmap, marks the image as filled, records its
					// path and starts its upload.
					Bitmap bitmap = ImageUtils.readBitMapByFile(this, image.getAbsolutePath());
					if (bitmap != null) {
						bookImage.setVisibility(View.VISIBLE);
						bookImage.setImageBitmap(bitmap);
						addBookImage.setImageResource(R.drawable.quanzi_removeitem);
						isFillImage = true;
						imgPath = image.getAbsolutePath();
						uploadImage();
					}
				}

				break;
			}

			bgPanel.setVisibility(View.GONE);
			mImageSelector.setVisibility(View.GONE);
		}
	}

	/**
	 * Posted through waitHandler because uploadImage calls it from its worker thread; it does
	 * nothing if the dialog is already showing.
	 */
	final void showLoadingView(final String msg) {
		waitHandler.post(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					if (!progressDialog.isShowing()) {
						progressDialog.setMessage(msg);
						progressDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Uploads imgPath on a new thread. uploadCount ends at 1 after a "200" code and 0 otherwise.
	 * imgUrl is set from "file0" only on success, and only while the image is still chosen; a
	 * failure leaves it null so submit retries.
	 */
	public void uploadImage() {
		try {
			if (imgPath == null) {
				ToastUtils.show("图片不能为空");
				return;
			}

			uploadCount = 0;
			File file = new File(imgPath);
			final Map<String, String> params = new HashMap<String, String>();

			new Thread(new Runnable() {

				public void run() {
					showLoadingView("正在上传图片，请稍等");
					try {
						String response = FileUploadUtil.uploadSubmit("http://files.example/filesystem/file.s", params,
								new File[] { file });

						// A response that is not JSON throws and reaches the catch, where it is
						// handled like a failed code.
						JSONObject result = new JSONObject(response);
						String code = result.optString("code");
						if (!"200".equals(code)) {
							uploadCount = 0;

							dismissLoadingView();

						} else {
							// An image removed while it was uploading stays out of the topic.
							if (isFillImage)
								imgUrl = result.optString("file0");
							uploadCount = 1;

							dismissLoadingView();

						}
					} catch (Exception e) {
						e.printStackTrace();
						uploadCount = 0;

						dismissLoadingView();
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();

			dismissLoadingView();
		}
	}

	/**
	 * Uploads the recorded audio the same way uploadImage uploads the image, but with no progress
	 * dialog. voiceUrl stays unset after a non-200 code or an exception, so submit uploads again.
	 */
	public void uploadVoice() {
		try {
			// Returns quietly when there is no recording file on disk.
			if (publishView.getAudio() == null || !publishView.getAudio().exists()) {
				return;
			}

			uploadCount = 0;
			File file = publishView.getAudio();
			final Map<String, String> params = new HashMap<String, String>();

			new Thread(new Runnable() {

				public void run() {

					try {
						String response = FileUploadUtil.uploadSubmit("http://files.example/filesystem/file.s", params,
								new File[] { file });

						JSONObject result = new JSONObject(response);
						String code = result.optString("code");
						if (!"200".equals(code)) {
							uploadCount = 0;

						} else {
							// A recording deleted or replaced while it was uploading stays out of the topic.
							if (file.equals(publishView.getAudio()))
								voiceUrl = result.optString("file0");
							uploadCount = 1;

						}
					} catch (Exception e) {
						e.printStackTrace();
						uploadCount = 0;

					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The main-thread counterpart of showLoadingView; each outcome of uploadImage, success or
	 * failure, ends here.
	 */
	final void dismissLoadingView() {
		waitHandler.post(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs once per activity instance and hides the keyboard 100 ms after the first resume.
		if (isFirst) {
			isFirst = false;
			waitHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
				}
			}, 100);
		}
	}
}
