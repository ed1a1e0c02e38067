/*
 * Plays one video full screen from a path, title and start position taken from the launching
 * Intent, with a title popup and a control popup that a touch toggles and a timed task hides.
 * play() sets up the VideoView and starts a background thread that moves the seek bar every 500
 * ms. MyTimer sends TIME ticks every second so mHandler can update the elapsed/total label on the
 * main thread. Both popups must be built before play() runs, because play() uses their buttons and
 * seek bar. onDestroy stops the timer, its thread and the polling loop.
 */
package com.bralanor.app.fragment.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralanor.app.HandApplication;
import com.bralanor.app.R;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class VideoFullPlayActivity extends FinalActivity {
	private final String TAG = "main";
	private static final int UPDATE = 1;//隐藏弹窗
	private static final int STARTTIMER = 5;
	// 记录播放时间
	private int videoTime;
	private Button btn_replay;
	private String totalTime;
	private Button btn_quan;
	private TextView tv_time;
	
	Button btn_pause;
	TextView title;
	SeekBar seekBar;
	//标题栏弹窗的锚点视图
	private View vv = null;
	/**
	 * Set true by each play() call and cleared only in onDestroy; together with poller it decides
	 * whether a polling loop keeps running.
	 */
	private volatile boolean isPlaying;
	/** play()最后开启的进度线程, 旧线程下次检查时退出 */
	private volatile Thread poller;
	@ViewInject(id=R.id.progressBar)
	ProgressBar progressBar;
	
	// 进度
	private int progress;
	private String videopath;
	private String titleStr;
	
	ImageView left_btn;
	private MyTimer mytimer;
	private VideoView vv_video;
	/**
	 * 格式化播放时间为 分:秒, 与时区无关, 超过一小时的按分钟累计
	 */
	private String formTime(int currentTime) {
		// Worked example: 75500 ms gives 75500/60000 = 1 minute and 75500/1000 % 60 = 15 seconds,
		// so "01:15".
		return String.format("%02d:%02d", currentTime / 60000, currentTime / 1000 % 60);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除头部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videofullplay);
		vv_video = (VideoView) findViewById(R.id.vv_video);
		vv = findViewById(R.id.vv);
		btn_replay = (Button) findViewById(R.id.btn_replay);
		btn_replay.setVisibility(View.GONE);
		btn_replay.setOnClickListener(click);
		progressBar.setVisibility(View.VISIBLE);
		// Start position in milliseconds, passed straight to seekTo in play(); 0 when the extra is
		// absent.
		progress = getIntent().getIntExtra("seekprogress", 0);
		videopath = getIntent().getStringExtra("videopath");
		titleStr = getIntent().getStringExtra("title");
		// Both popups are built here, before play(), because play() touches btn_pause and seekBar.
		initPopControl();
		initPopTop();
		mytimer = new MyTimer(mHandler);
		//控制条的展示
		vv_video.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch toggles the popups: when both are showing it hides them; otherwise it
				// shows both and restarts the 6-second hide countdown.
				if(popControl!= null && popControl.isShowing() && popTop !=null && popTop.isShowing()){
					popControl.dismiss();
					popTop.dismiss();
				}else{
					popTop.showAsDropDown(vv);
					// The control bar is dropped from the video view with a y offset of -100 px,
					// which lifts it 100 px.
					popControl.showAsDropDown(v, 0, -100);
					// Each touch that shows the popups replaces the pending task on MyTimer's Timer,
					// and the task only posts UPDATE, so dismissal runs on the main thread through
					// mHandler.
					if(task != null){
						task.cancel();
					}
					initTimer();
					mytimer.timer.schedule(task, 6000);
				}
				// Returning false leaves the touch unconsumed, so the VideoView's own handling
				// still runs.
				return false;
			}
		});
		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				//格式化时间
				totalTime = formTime(vv_video.getDuration());
				//给进度条设置界限
				seekBar.setMax(vv_video.getDuration());
				Log.i(">>>", "进度条最大进度："+vv_video.getDuration());
				//开启Timer
				mytimer.schedule(1000);
			}
		});
		play(progress);
		HandApplication.getInstance().addActivity(this);
	}
	
	//播放控制条
	private PopupWindow popControl = null;
	protected void initPopControl() {
		View customView = getLayoutInflater().inflate(R.layout.pop_videocontrol, null);
		popControl = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popControl.setOutsideTouchable(true);
		//找到控件
		btn_pause = (Button) customView.findViewById(R.id.btn_pause);
		btn_pause.setOnClickListener(click);
		btn_quan = (Button) customView.findViewById(R.id.btn_quan);
		// The control layout's second button is hidden for this screen.
		btn_quan.setVisibility(View.GONE);
		seekBar = (SeekBar) customView.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(change);
		tv_time = (TextView) customView.findViewById(R.id.video_time);
	}
	
	//标题栏
	private PopupWindow popTop = null;
	protected void initPopTop() {
		View customViewTop = getLayoutInflater().inflate(R.layout.activity_title_common_pic, null);
		popTop = new PopupWindow(customViewTop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popTop.setHeight((int) getResources().getDimension(R.dimen.comm_top));
		popTop.setOutsideTouchable(true);
		left_btn = (ImageView) customViewTop.findViewById(R.id.left_btn);
		title = (TextView) customViewTop.findViewById(R.id.title);
		title.setText(titleStr==null?"":titleStr);
		left_btn.setOnClickListener(click);
	}
	
	TimerTask task;

	/**
	 * 播放视频
	 */
	protected void play(int currentTime) {
		// The video_play drawable marks the playing state; pause() switches it to video_pause
		// while paused.
		btn_pause.setBackgroundResource(R.drawable.video_play);
		btn_replay.setVisibility(View.GONE);
		Uri uri = Uri.parse(videopath);
		//设置视频路径
		//把加载好的数据交给播放器模拟播放，当加载好数据后回自动调用OnPreparedListener的onPrepared方法
		vv_video.setVideoURI(uri);
		Log.i(TAG, "开始播放");
		//播放视频
		vv_video.start();
		progressBar.setVisibility(View.GONE);
		//跳到指定的位置播放
		vv_video.seekTo(currentTime);
		//设置进度条最大
		seekBar.setMax(vv_video.getDuration());
		//开启线程
		isPlaying = true;
		poller = new Thread(seekBarUpdater);
		poller.start();
		vv_video.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The polling thread keeps running after completion; only the time ticks stop.
				btn_replay.setVisibility(View.VISIBLE);
				mytimer.cancel();
			}
		});
		
		vv_video.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mytimer.cancel();
				//播放出现错误，重新播放当前视频
				if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
				{
					
				}else 
				{
					play(0);
				}
				return false;
			}
		});
	}
	
	/**
	 * Polls the playback position every 500 ms until isPlaying is cleared in onDestroy, or play()
	 * (from replay or the error path) starts a newer polling thread.
	 */
	final Runnable seekBarUpdater = new Runnable() {
		
		@Override
		public void run() {
			while(isPlaying && poller == Thread.currentThread())
			{
				int current = vv_video.getCurrentPosition();
				// The bar's max is the duration in ms, so the raw position maps onto it directly.
				seekBar.setProgress(current);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	protected void replay() {
		// While playing, replay only rewinds; when stopped or finished, play(0) sets the URI again
		// and starts a fresh polling loop.
		if(vv_video != null && vv_video.isPlaying())
		{
			vv_video.seekTo(0);
			btn_pause.setText("暂停");
		}else
		{
			// play() starts a new polling loop, which ends the current one.
			play(0);
		}
	}

	private void initTimer() {//6秒后隐藏popwindow
		task = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(UPDATE);
			}
		};
		
	}

	protected void pause() {
		// The text "继续" is set by the pause branch below, so this branch resumes playback and
		// restarts the 1000 ms time ticks.
		if(btn_pause.getText().toString().trim().equals("继续")){
			btn_pause.setBackgroundResource(R.drawable.video_play);
			btn_pause.setText("暂停");
			vv_video.start();//开启视频播放
			mytimer.schedule(1000);
		}else if(vv_video !=null && vv_video.isPlaying()){
			btn_pause.setBackgroundResource(R.drawable.video_pause);
			vv_video.pause();
			btn_pause.setText("继续");
			mytimer.cancel();
		}
		
	}
	/**
	 * Runs on the main thread and receives UPDATE from the hide task and TIME from MyTask, both of
	 * which run on MyTimer's Timer thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				if(popControl !=null && popControl.isShowing() && popTop !=null && popTop.isShowing()){
					popControl.dismiss();
					popTop.dismiss();
				}
				break;
			//定时器得到当前视频播放进度的时间	
			case MyTimer.TIME:
				//获取视频播放的进度时间
				videoTime = vv_video.getCurrentPosition();
				//显示 当前时间/总时间
				tv_time.setText(formTime(videoTime) + "/" + totalTime);
				break;
			default:
				break;
			}
		};
	};
	
	//进度条得监听
	private OnSeekBarChangeListener change = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			//拖动视频播放进度
			int progress = seekBar.getProgress();
			// A drag made while paused is not applied, and the polling loop resets the bar to the
			// real position within 500 ms.
			if(vv_video !=null && vv_video.isPlaying()){
				vv_video.seekTo(progress);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};
	
	private OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.btn_replay:
				replay();
				break;
			case R.id.btn_pause:
				pause();//播放与暂停
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// The task is cancelled before the Timer itself, and clearing isPlaying ends the polling
		// loop at its next check, within 500 ms.
		mytimer.cancel();//关闭播放进度定时器
		mytimer.timer.cancel();//结束定时器线程
		//停止进度条刷新线程
		isPlaying = false;
		if(popControl != null){
			popControl.dismiss();
		}
		if(popTop != null){
			popTop.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Keeps one Timer thread with at most one repeating MyTask; the popup-hide task is also
	 * scheduled on this same Timer.
	 */
	class MyTimer {
		/**
		 * Kept distinct from UPDATE (1) so mHandler can tell the time tick apart from the hide
		 * message.
		 */
		public static final int TIME = 100;
		private Timer timer;
		private MyTask mTask;
		
		private Handler handler;
		
		public MyTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}
		
		public void schedule(long period) {
			// Cancelling the previous task first means that resuming after a pause never leaves
			// two tasks sending ticks.
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			
			mTask = new MyTask(handler);
			// With a delay of 0 the first tick runs at once, then repeats every period ms.
			timer.schedule(mTask, 0, period);
		}
		
		/**
		 * This stops only the task, not the Timer thread, so schedule can be called again later;
		 * onDestroy cancels the Timer itself.
		 */
		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
		}
		
		class MyTask extends TimerTask {
			private Handler handler;
			
			public MyTask(Handler handler) {
				this.handler = handler;
			}
			
			@Override
			public void run() {
				// Only sends a message, so all view updates run on the handler's thread.
				handler.sendEmptyMessage(TIME);
			}
			
		}
	}
}
