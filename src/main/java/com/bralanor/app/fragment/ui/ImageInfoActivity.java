/*
 * Shows a gallery of pictures fetched by the key and content path passed in the starting intent.
 * onStart runs loadImage while voImage is still null. Its result fills the header through
 * updateView and the pager through updateAdapter, and page changes then keep the counter and
 * caption in step. Collect, share and comment-list actions all read the shared voImage and key.
 * Posting a comment goes from the popup through inputStr and a TO_COMMENT message to a worker
 * thread in ToComment, which reports back through mHandler with COMMENT_OK or COMMENT_NO.
 */
package com.bralanor.app.fragment.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.ImageContentDao;
import com.bralanor.app.fragment.ui.adapter.ImagePageAdapter;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.NetUtil;
import com.bralanor.app.utils.ShareUtils;
import com.bralanor.app.utils.StringUtil;
import com.bralanor.app.utils.WarnUtils;
import com.bralanor.app.view.image.ImageShowViewPager;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ImageInfoActivity extends BaseDetailActivity{
	
	/**
	 * Fields marked with ViewInject are bound to their layout views, and each click name routes
	 * taps to the public method of that name, so those names must match the methods below.
	 */
	@ViewInject(id=R.id.pager) 
	ImageShowViewPager pager;
	@ViewInject(id=R.id.text_come_from) 
	TextView comeView;
	@ViewInject(id=R.id.text_cur_page) 
	TextView curPageView;
	@ViewInject(id=R.id.text_total_page) 
	TextView totalPageView;
	@ViewInject(id=R.id.image_title) 
	TextView titleView;
	@ViewInject(click="btnFavOrDigg",id = R.id.linear_collect)
	LinearLayout linear_collect;
	@ViewInject(id=R.id.collect) 
	ImageView btnCollect;
	@ViewInject(click="btnShare",id = R.id.linear_share)
	LinearLayout btnShare;
	@ViewInject(click="commentTask",id = R.id.linear_comment)
	LinearLayout linear_comment;
	@ViewInject(click="showComment",id = R.id.linear_comments)
	RelativeLayout linear_comments;
	@ViewInject(id = R.id.txt_comment)
    TextView txt_comment;
	
	/**
	 * 1 while the gallery counts as collected, else 0; it is set from the loaded content in
	 * updateView and flipped by btnFavOrDigg.
	 */
	private int isCollect = 0;
	
	private ImagePageAdapter adapter;
	@ViewInject(id = R.id.progress_wait)
	ProgressBar waitLay;
	
	@ViewInject(id = R.id.content_lay)
	RelativeLayout contentLay;
	/*图片详情*/
	private ImageContentDao voImage;
	/**
	 * The content key and endpoint path from the starting intent go to getImageByKey; the key also
	 * identifies the item for collecting, listing comments and posting.
	 */
	private String key;
	private String content_api;
	private GlobalTools globalTool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can be
		// set only after that.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_image_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common_pic);
		this.initTitleBarForLeft("详情");
		if(getIntent()==null){
			WarnUtils.toast(ImageInfoActivity.this, "暂无数据  [intent==null]");
		}else{
			this.key = getIntent().getStringExtra("key");
			this.content_api = getIntent().getStringExtra("content_api");
			// DepthPageTransformer shrinks and fades the pictures as they slide.
			pager.setPageTransformer(true, new DepthPageTransformer());
			HandApplication.getInstance().addActivity(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// voImage survives stop and start, so a loaded gallery is fetched once; a failed load
		// leaves it null and the next onStart tries again.
		if(voImage==null){
			globalTool = new GlobalTools(this);
			// A network state of 0 skips the load. The screen then keeps voImage null, so the
			// share, collect and comment-list actions do nothing.
			if(NetUtil.getNetworkState(this)==0){
				WarnUtils.toast(ImageInfoActivity.this, "你的网络不给力! [NetUtil==null]");
			}else{
				new loadImage().execute();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void btnShare(View v){
		// The page views are filled only for a loaded gallery with pictures.
		if(voImage!=null&&voImage.getGallery()!=null&&voImage.getGallery().size()>0){
			// curPageView holds the one-based page shown, so "3" picks gallery index 2; the clamp
			// maps "0" to index 0.
			int index = Integer.parseInt(curPageView.getText().toString());
			ShareUtils.initShareSdk(this);
			ShareUtils.shareSdk(this,voImage.getTitle(),voImage.getGallery().get(index-1<0?0:index-1).getUrl(),voImage.getKey(),"");	
		}	
	}
	
	@SuppressWarnings("deprecation")
	public void commentTask(View v){
		// The popup shows itself from its constructor, so creating it is all that is needed.
		new PopupWindows(this,linear_comment);
	}
	
	/**
	 * Without a logged-in user with an openid, this opens login instead of toggling; a gallery
	 * that did not load is not toggled. isCollect flips locally right after the request, with no
	 * wait for its result.
	 */
	public void btnFavOrDigg(View v) {
		if(HandApplication.user==null || StringUtil.isEmpty(HandApplication.user.getOpenid())){
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else if(voImage!=null){
			if(isCollect==1) {
				// An empty info class falls back to "images" as the type sent with the request.
				FavOrDigg("NOCOLLECT",key,StringUtil.isEmpty(voImage.getInfo_class())?"images":voImage.getInfo_class());
				btnCollect.setImageResource(R.drawable.img_collect);
				isCollect = 0;
			}else{
				FavOrDigg("COLLECT",key,StringUtil.isEmpty(voImage.getInfo_class())?"images":voImage.getInfo_class());
				btnCollect.setImageResource(R.drawable.ic_collected);
				isCollect = 1;
			}
		}
	}
	
	public void showComment(View v) {
		// A gallery that did not load has no type to list comments by.
		if(voImage==null){
			return;
		}
		Bundle bundle = new Bundle(); 
	    bundle.putString("type", voImage.getInfo_class()); 
	    bundle.putString("id", key);
	    ActivityUtils.to(this, CommentActivity.class, bundle);
	}
	
	/**
	 * A full-screen comment box anchored to the bottom of the given view; on OK it hands the text
	 * to mHandler rather than sending it itself.
	 */
	public class PopupWindows extends PopupWindow { 
	    public  PopupWindows (Context mContext,View parent) { 
	 
	        View view = View
	        		.inflate(mContext, R.layout.activity_comment_write, null);  
	        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins)); 
	        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
	        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));   
	        // The popup asks for the keyboard and the window resizes for it, so the input box
	        // stays above the keyboard.
	        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
	        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);    
	        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
	        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	        
	        // A background drawable together with focusable and outside-touchable lets a touch
	        // outside the box or the back key dismiss the popup.
	        setBackgroundDrawable(new BitmapDrawable()); 
	        setFocusable(true); 
	        setOutsideTouchable(true); 
	        setContentView(view); 
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	        update();
	        LinearLayout btnCancel = (LinearLayout) view 
	        		.findViewById(R.id.linear_cancel); 
	        LinearLayout btnOK = (LinearLayout) view 
	        		.findViewById(R.id.linear_ok); 
	        final EditText edtInput = (EditText) view.findViewById(R.id.edt_input);
	        
	        btnCancel.setOnClickListener(new View.OnClickListener() { 
	             
	            @Override 
	            public void onClick(View v) { 
	                dismiss(); 
	            } 
	        }); 
	 
	        btnOK.setOnClickListener(new View.OnClickListener() { 
	 
	            @Override 
	            public void onClick(View v) { 
	                 if(HandApplication.user==null){
	                	ActivityUtils.to(ImageInfoActivity.this, LoginActivity.class);
	                }else if( TextUtils.isEmpty(edtInput.getText().toString().trim()) ){
	                	WarnUtils.toast(ImageInfoActivity.this, "请输入评论内容");
	                }else{
	                	// The text passes through the shared inputStr field, which ToComment's
	                	// thread reads later.
	                	inputStr = edtInput.getText().toString().trim();
	                	mHandler.sendEmptyMessage(TO_COMMENT);
	                	dismiss();
	                }
	            } 
	        }); 
	    } 
	} 
	
	
	private void updateView() {
		
		// Runs only after onPostExecute has checked that the gallery holds at least one picture,
		// which the get(0) below relies on.
		isCollect = voImage.getIscollect();
		if(isCollect==1){
			btnCollect.setImageResource(R.drawable.ic_collected);
		}else{
			btnCollect.setImageResource(R.drawable.img_collect);
		}
		txt_comment.setText(voImage.getComment()+"");
		comeView.setText(voImage.getTitle());
		// The total shows as "/5" beside the current page "1".
		totalPageView.setText("/"+voImage.getGallery().size());
		curPageView.setText("1");
		titleView.setText(voImage.getGallery().get(0).getText()==null?"":voImage.getGallery().get(0).getText());
		// Lets a long caption scroll inside its view.
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * A new adapter replaces any earlier one, and the listener keeps the counter and caption in
	 * step with the pager.
	 */
	private void updateAdapter(List<ImageContentDao.Gallery> imageList) {
		adapter = new ImagePageAdapter(ImageInfoActivity.this, imageList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				// page is zero-based: selecting page 2 writes "3" and then shows the caption of
				// gallery index 2, read back through the counter text.
				updateCurPage(String.valueOf(page+1));
				int index = Integer.parseInt(curPageView.getText().toString());
				titleView.setText(voImage.getGallery().get(index-1).getText());
			}
        	
        });
	}

	private void updateCurPage(String page) {
		curPageView.setText(page);
	}
	
	/**
	 * Fetches the content off the main thread and reports errors through publishProgress, so the
	 * toast appears on the main thread.
	 */
	private class loadImage extends AsyncTask<Void, Integer, String>{
		/**
		 * This progress value marks a failed fetch; errorInfo carries the exception message, or
		 * null for the default text.
		 */
		int ERRORCODE = 1;
		String errorInfo;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			contentLay.setVisibility(View.GONE);
			waitLay.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Writes the shared voImage field directly; the String result is always null and
				// goes unused.
				voImage = globalTool.getImageByKey(key,content_api);
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				WarnUtils.toast(ImageInfoActivity.this, errorInfo == null ? "网络异常,获取数据失败!" : errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if(voImage != null){
				if(voImage.getGallery() != null){
					if(voImage!=null&&voImage.getGallery()!=null&&voImage.getGallery().size()>0){
						
						updateView();
						updateAdapter(voImage.getGallery());
					}
				}
		}
			// The content area is shown and the spinner hidden whether or not the load succeeded.
			contentLay.setVisibility(View.VISIBLE);
			waitLay.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
		
	}

	/**
	 * The popup sets inputStr on the main thread and ToComment's worker thread reads it;
	 * commentResult goes the other way and CommentOK shows it.
	 */
	private String inputStr = null;
	private String commentResult = null;
	
	private static final int TO_COMMENT = 1;
	private static final int COMMENT_OK = 2;
	private static final int COMMENT_NO = 3;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there; it is
	 * the route from the popup and the worker thread back to the screen.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TO_COMMENT:
				ToComment();
				break;
			case COMMENT_OK:
				CommentOK();
				break;
			case COMMENT_NO:
				CommentNO();
				break;
			}
		}
		
	};
	
	private void ToComment(){
		// The network call runs on its own thread, never touches views and reports back only
		// through mHandler messages.
		new Thread(){
			public void run() {
				try {
					if(inputStr==null || inputStr.equals("")){
						mHandler.sendEmptyMessage(COMMENT_NO);
					}
					else{
						// The popup checks that HandApplication.user is non-null before TO_COMMENT
						// is sent; any exception from the call ends in COMMENT_NO.
						commentResult = globalTool.ToComment(key,inputStr,HandApplication.user.getOpenid());
						mHandler.sendEmptyMessage(COMMENT_OK);
					}
				}
				catch (Exception e) {
					mHandler.sendEmptyMessage(COMMENT_NO);
				}
			};
		}.start();
	}
	
	private void CommentOK(){
		// A null reply from the server shows nothing.
		if(commentResult!=null){
			WarnUtils.toast(ImageInfoActivity.this, commentResult);
		}
	}
	
	private void CommentNO(){
		WarnUtils.toast(ImageInfoActivity.this, "提交失败");
	}
	
	
	/**
	 * position is 0 for the centred page, and -1 or 1 for a page one width to the left or right.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.85f;
	    private static final float MIN_ALPHA = 0.5f;

	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	        int pageHeight = view.getHeight();
            Log.e("TAG", view + " , " + position);
	        // Pages more than one width away are fully transparent.
	        if (position < -1) { 
	            view.setAlpha(0);

	        } else if (position <= 1) { 

	            // Scale falls with distance but stops at 0.85: at position 0.1 it is 0.9, and at
	            // 0.5 it is already 0.85.
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	            if (position < 0) {
	                // The shift pulls the shrunk page back toward the centre: a 600x1000 page at
	                // scale 0.9 has horzMargin 30 and vertMargin 50, so at position 0.1 it moves
	                // by -30 + 25 = -5.
	                view.setTranslationX(horzMargin - vertMargin / 2);
	            } else {
	                view.setTranslationX(-horzMargin + vertMargin / 2);
	            }

	          
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	         
	            // Maps scale 0.85..1 onto alpha 0.5..1, so scale 0.9 gives 0.5 + (0.05 / 0.15) *
	            // 0.5, about 0.67.
	            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

	        } else { 
	            view.setAlpha(0);
	        }
	    }
	}

}
