/*
 * The "my" tab fragment shows whether an account is stored and routes taps to the login,
 * registration, favourites, comments, baoliao, share and person screens. The layout is inflated
 * once into mMy and every view lookup goes through it. On each resume, initViews builds the avatar
 * image options, finds the views and attaches the click listeners, and then loadUser reloads the
 * stored account into the static HandApplication.user and switches between the login prompt and
 * the nickname and avatar. initViews must run before loadUser, because loadUser reads the views
 * and options that initViews sets.
 */
package com.bralanor.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.ui.LoginActivity;
import com.bralanor.app.fragment.ui.MyCommentActivity;
import com.bralanor.app.fragment.ui.MyFavouriteActivity;
import com.bralanor.app.fragment.ui.MybaoliaoActivity;
import com.bralanor.app.fragment.ui.PersonActivity;
import com.bralanor.app.fragment.ui.RegisterActivity;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.ImageUtils;
import com.bralanor.app.utils.ShareUtils;
import com.bralanor.app.view.CircleImageView;

public class FragmentTab3 extends Fragment{
	/**
	 * Root view of the tab, built once and kept across view recreations so that onCreateView can
	 * return the same instance.
	 */
	private View mMy;
	CircleImageView iv_login;
	TextView nickname;
	TextView txt_register,txt_login;
	RelativeLayout rl_collect,rl_comment,rl_baoliao,rl_share;
	LinearLayout ll_login,ll_person;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
		// Inflating with a null parent means the root element's layout params are not applied; the
		// guard makes later calls return the cached view.
		if(mMy == null){
			mMy = inflater.inflate(R.layout.fragment_my, null);
		}
		return mMy;  
	}  
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login or person screens shows the current
		// account.
		initViews();
		loadUser();
	}
	private void initViews() {
		// The loading, empty-URI and failure cases all show the same person drawable, and RGB_565
		// uses 2 bytes per pixel instead of 4; the bitmap is drawn with corner radius 90 and
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.right_menu_person)
		.showImageForEmptyUri(R.drawable.right_menu_person)
		.showImageOnFail(R.drawable.right_menu_person)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(90))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		//查看用户信息
		iv_login = (CircleImageView) mMy.findViewById(R.id.iv_login);
		nickname = (TextView) mMy.findViewById(R.id.nickname);
		
		txt_register = (TextView) mMy.findViewById(R.id.txt_register);
		txt_login= (TextView) mMy.findViewById(R.id.txt_login);
		//我的收藏
		rl_collect = (RelativeLayout) mMy.findViewById(R.id.rl_collect);
		//我得评论
		rl_comment = (RelativeLayout) mMy.findViewById(R.id.rl_comment);
		//我得爆料
		rl_baoliao= (RelativeLayout) mMy.findViewById(R.id.rl_baoliao);
		//分享
		rl_share= (RelativeLayout) mMy.findViewById(R.id.rl_share);
		ll_login = (LinearLayout) mMy.findViewById(R.id.ll_login);
		ll_person = (LinearLayout) mMy.findViewById(R.id.ll_person);
		//用户点击登录
		ll_login.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				ActivityUtils.to(getActivity(), LoginActivity.class);
			}
		}); 
		
		//用户点击注册
		txt_register.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				ActivityUtils.to(getActivity(), RegisterActivity.class);
			}
		}); 
		//用户点击我得收藏
		rl_collect.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Here an account counts as logged in only if the user exists and its likename is
				// neither null nor empty; otherwise the tap goes to LoginActivity, and the comment
				// and baoliao listeners apply the same test.
				if(HandApplication.user==null || HandApplication.user.getLikename()==null || "".equals(HandApplication.user.getLikename())){
					ActivityUtils.to(getActivity(), LoginActivity.class);
				}else{
					ActivityUtils.to(getActivity(), MyFavouriteActivity.class);
				}
				
			}
		}); 
		//用户点击我的评论
		rl_comment.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(HandApplication.user==null || HandApplication.user.getLikename()==null || "".equals(HandApplication.user.getLikename())){
					ActivityUtils.to(getActivity(), LoginActivity.class);
				}else{
					ActivityUtils.to(getActivity(), MyCommentActivity.class);
				}
			}
		}); 
		//用户点击我得爆料
		rl_baoliao.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(HandApplication.user==null || HandApplication.user.getLikename()==null || "".equals(HandApplication.user.getLikename())){
					ActivityUtils.to(getActivity(), LoginActivity.class);
				}else{
					ActivityUtils.to(getActivity(), MybaoliaoActivity.class);
				}
			}
		}); 
		//用户点击我得分享
		rl_share.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The share SDK is initialised on every tap before shareSdk is called; the message
				// text embeds the app_name string resource.
				ShareUtils.initShareSdk(getActivity());
				ShareUtils.shareSdk(getActivity(),"身边很多的朋友都在用"+getResources().getString(R.string.app_name)+"App,生活阅读,爆料互动,全包含!赶快进入我们吧!点击下载哦!","","", "http://app.download-share.example/jxn.php");
			}
		}); 
	}
	private void loadUser(){
		ImageLoadingListener animateFirstListener = new ImageUtils.AnimateFirstDisplayListener();
		// The loader is given a default configuration from the activity context before the
		// displayImage calls below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity())); 
		// Overwrites the shared static user with the account read from mSpUtil, so the click
		// listeners above see the state as it was at this resume.
		HandApplication.user = HandApplication.getInstance().mSpUtil.getAccount();
		// This branch tests openid, while the click listeners test likename; an account with an
		// openid but an empty likename shows the nickname here yet is sent to login on those taps.
		if(HandApplication.user ==null || HandApplication.user.getOpenid().isEmpty()){
			ll_login.setVisibility(View.VISIBLE);
			nickname.setVisibility(View.GONE);
			// An empty URI makes the loader show the showImageForEmptyUri placeholder set in
			// options.
			imageLoader.displayImage("", iv_login, options, animateFirstListener);
			ll_person.setOnClickListener(null);
		}else{
			ll_login.setVisibility(View.GONE);
			nickname.setVisibility(View.VISIBLE);
			nickname.setText(HandApplication.user.getLikename());
			imageLoader.displayImage(HandApplication.user.getFacepic(), iv_login, options, animateFirstListener);
			// The person-page listener is attached only when logged in; a logout removes it.
			ll_person.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					ActivityUtils.to(getActivity(), PersonActivity.class);
				}
			}); 
		}
	}
	
	/**
	 * register and login take a View in the shape of click handlers and open the same screens as
	 * the register and login listeners.
	 */
	public void register(View v) {
		ActivityUtils.to(getActivity(), RegisterActivity.class);
	}
	public void login(View v) {
		ActivityUtils.to(getActivity(), LoginActivity.class);
	}
	
	@Override
	public void onDestroyView() {
        super.onDestroyView();
   }
	@Override
	public void onDestroy() {
        super.onDestroy();
   }
}
