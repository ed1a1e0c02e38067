/*
 * Shows one article's video with its title, source, comment count and HTML body. On the first
 * onStart, GETVIDEO is posted to mHandler; getVideo fetches the article on a worker thread and
 * posts UPDATEVIDEO or FAIL back, and updateUI then sets the video URI, calls play(0) and fills
 * the text views. Tapping the video toggles a top bar and a bottom control popup, which a
 * six-second task hides again. Once the video is prepared, MyTimer posts message 100 every second
 * to refresh the elapsed/total label, while a separate polling thread moves the seek bar every 500
 * ms. onDestroy stops both and dismisses the popups.
 */
package com.bralanor.app.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralanor.app.BaseDetailActivity;
import com.bralanor.app.HandApplication;
import com.bralanor.app.R;
import com.bralanor.app.fragment.bean.ArticleContentDao;
import com.bralanor.app.tools.GlobalTools;
import com.bralanor.app.utils.ActivityUtils;
import com.bralanor.app.utils.NetUtil;
import com.bralanor.app.utils.StringUtil;
import com.bralanor.app.utils.WarnUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 视频播放页
 * 
 */
public class VideoPlayActivity extends BaseDetailActivity
{
	@ViewInject(id = R.id.videoview)
	VideoView vv_video;
	@ViewInject(click = "click", id = R.id.btn_play)
	Button btn_play;
	@ViewInject(id = R.id.progressBar)
	ProgressBar progressBar;
	@ViewInject(id = R.id.vv)
	private View vv;
	@ViewInject(id = R.id.web_content)
	WebView web_content;
	@ViewInject(id = R.id.txt_title)
	TextView txt_title;
	@ViewInject(id = R.id.txt_from)
	TextView txt_from;
	private Context mContext;
	private GlobalTools globalTool;
	/**
	 * Volatile because the polling thread reads it; play sets it true, and stop and onDestroy set
	 * it false to end that thread.
	 */
	private volatile boolean isPlaying;
	/** The polling thread that play() started last; an older one ends at its next check. */
	private volatile Thread poller;
	private String key;
	private String title;
	private String content_api;
	private ArticleContentDao voArticle = null;
	private PopupWindow popControl = null;
	private PopupWindow popTop = null;
	private Button btn_pause, btn_quan;
	/**
	 * Formatted duration such as "03:20", set in onPrepared.
	 */
	private String totalTime;
	private MyTimer mytimer;
	private SeekBar seekBar;
	private TextView tv_time;
	private int videoTime;
	/**
	 * Message codes 3 and 4 sit after GETVIDEO, UPDATEVIDEO and FAIL (0 to 2), and the tick code
	 * 100 is used by MyTask, so mHandler's switch can tell every message apart.
	 */
	private static final int UPDATE = 3;
	private static final int UPDATEPAUSE = 4;
	private ImageView left_btn, right_btn;
	private TextView titletxt;
	TextView txt_comment;
	private final int GETVIDEO = 0, UPDATEVIDEO = 1, FAIL = 2;

	/**
	 * Made without a Looper argument, so it runs on the thread that builds the activity;
	 * worker-thread and Timer-thread messages are all handled there.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case GETVIDEO:
				getVideo();// 获取数据
				break;
			case UPDATEVIDEO:
				// A video that arrives after the screen was left does not start playing.
				if (!isFinishing())
				{
					updateUI();
				}
				break;
			case FAIL:
				WarnUtils.toast(mContext, msg.obj == null ? "网络异常,获取数据失败!" : msg.obj.toString());
				break;
			case UPDATE:
				// Hides both popups only when both are showing, matching the toggle in the touch
				// listener.
				if (popControl != null && popControl.isShowing() && popTop != null && popTop.isShowing())
				{
					popControl.dismiss();
					popTop.dismiss();
				}
				break;
			case 100:
				// The position is cached in videoTime, then shown as elapsed/total; totalTime is
				// set in onPrepared, so before that it prints "null".
				videoTime = vv_video.getCurrentPosition();
				tv_time.setText(formTime(videoTime) + "/" + totalTime);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Formats a millisecond count as minutes:seconds, whatever the time zone. Hours count as
	 * minutes, so 3,725,000 ms (1 h 2 min 5 s) prints "62:05".
	 */
	private String formTime(int currentTime)
	{
		return String.format("%02d:%02d", currentTime / 60000, currentTime / 1000 % 60);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videoplay);
		mContext = this;
		HandApplication.getInstance().addActivity(this);
		// One MyTimer serves the whole activity; each schedule() call replaces its previous tick
		// task. It is made before the early return below, because onDestroy always cancels it.
		mytimer = new MyTimer(mHandler);

		if (getIntent() != null)
		{
			key = getIntent().getExtras().getString("key");
			content_api = getIntent().getExtras().getString("content_api");
			title = getIntent().getExtras().getString("title");
			// Without key or content_api the method returns here, so the web view, popups and
			// video listeners below are never set up.
			if (StringUtil.isEmpty(key) || StringUtil.isEmpty(content_api))
			{
				WarnUtils.toast(mContext, "网络异常,稍后再试![key==null]");
				return;
			}
		}

		initWebview();
		// The popups must exist before play runs, because play uses btn_pause and seekBar from the
		// control popup.
		initPopControl();
		initPopTop();
		// touch视频播放时弹出头部和底部popwindow
		vv_video.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (popControl != null && popControl.isShowing() && popTop != null && popTop.isShowing())
				{
					popControl.dismiss();
					popTop.dismiss();
				}
				else
				{
					popTop.showAsDropDown(vv);
					// Anchored to the video view and moved up 100 px, so the controls overlap its
					// lower part.
					popControl.showAsDropDown(v, 0, -100);
					// Each show replaces the pending six-second task, on MyTimer's Timer thread, so
					// an earlier one cannot hide the popups sooner.
					if (task != null)
					{
						task.cancel();
					}
					initTimer();
					mytimer.timer.schedule(task, 6000);
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Both the label and the seek bar max come from the duration in milliseconds, so
				// seek bar progress, getCurrentPosition and seekTo all share one unit.
				totalTime = formTime(vv_video.getDuration());
				seekBar.setMax(vv_video.getDuration());
				Log.i(">>>", "进度条最大进度：" + vv_video.getDuration());
				progressBar.setVisibility(View.GONE);
				// Starts the time-label ticks; the first one fires at once because MyTimer
				// schedules with no delay.
				mytimer.schedule(1000);
			}
		});
	}

	/**
	 * 初始化底部PopupWindow
	 */
	protected void initPopControl()
	{
		View view = getLayoutInflater().inflate(R.layout.pop_videocontrol, null);
		popControl = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popControl.setOutsideTouchable(true);
		btn_pause = (Button) view.findViewById(R.id.btn_pause);
		btn_pause.setOnClickListener(click);
		btn_quan = (Button) view.findViewById(R.id.btn_quan);
		btn_quan.setOnClickListener(click);
		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(change);
		tv_time = (TextView) view.findViewById(R.id.video_time);
	}

	/**
	 * 初始化顶部PopupWindow
	 */
	protected void initPopTop()
	{
		View popTopView = getLayoutInflater().inflate(R.layout.activity_title_common_pic, null);
		popTop = new PopupWindow(popTopView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popTop.setHeight((int) getResources().getDimension(R.dimen.comm_top));
		popTop.setOutsideTouchable(true);
		left_btn = (ImageView) popTopView.findViewById(R.id.left_btn);
		right_btn = (ImageView) popTopView.findViewById(R.id.right_btn);
		right_btn.setBackgroundResource(R.drawable.right_msg2);
		titletxt = (TextView) popTopView.findViewById(R.id.title);
		txt_comment = (TextView) popTopView.findViewById(R.id.txt_comment);
		txt_comment.setVisibility(View.VISIBLE);
		titletxt.setText(title);
		left_btn.setOnClickListener(click);
		txt_comment.setOnClickListener(click);

	}

	protected void play(int msec)
	{
		btn_pause.setText("暂停");
		btn_pause.setBackgroundResource(R.drawable.video_play);
		vv_video.start();
		vv_video.seekTo(msec);
		// This max may be set before the duration is known; onPrepared sets it again once it is.
		seekBar.setMax(vv_video.getDuration());
		// seekBarUpdater sets the seek bar from a background thread every 500 ms until isPlaying
		// is false or play starts another one.
		isPlaying = true;
		poller = new Thread(seekBarUpdater);
		poller.start();
		btn_play.setVisibility(View.GONE);
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				btn_play.setVisibility(View.VISIBLE);
				// Stops the time-label ticks; the play button is shown again so replay can
				// restart.
				mytimer.cancel();
			}
		});
		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				progressBar.setVisibility(View.GONE);
				mytimer.cancel();
				// For any error other than MEDIA_ERROR_UNKNOWN, playback restarts from 0, and the
				// polling thread that play starts replaces the old one.
				if (what != MediaPlayer.MEDIA_ERROR_UNKNOWN)
				{
					// play registers these listeners again on each call, replacing the previous
					// ones.
					play(0);
				}
				return false;
			}
		});
	}

	private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			int progress = seekBar.getProgress();
			if (vv_video != null && vv_video.isPlaying())
			{
				// The drag is applied only while playing; when paused the polling thread resets
				// the bar to the current position within 500 ms.
				vv_video.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		}
	};
	private View.OnClickListener click = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_pause:
				pause();
				break;
			case R.id.btn_quan:// 全屏播放
				Bundle bundle = new Bundle();
				// The current seek bar value, in milliseconds, is passed as the full-screen start
				// position, and this player is paused.
				bundle.putInt("seekprogress", seekBar.getProgress());
				bundle.putString("videopath", voArticle.getVideopath());
				bundle.putString("title", voArticle.getTitle());
				ActivityUtils.to(mContext, VideoFullPlayActivity.class, bundle);// 到全屏播放页
				vv_video.pause();
				break;
			case R.id.left_btn:// 返回
				finish();
				break;
			case R.id.txt_comment:// 评论
				Bundle bundle1 = new Bundle();
				// The comment screen gets the article key and its info class.
				bundle1.putString("id", voArticle.getKey());
				bundle1.putString("type", voArticle.getInfo_class());
				ActivityUtils.to(mContext, CommentActivity.class, bundle1);
				break;
			default:
				break;
			}
		}
	};
	final Runnable seekBarUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			// Exits when isPlaying turns false or play has started a newer poller; an interrupt is
			// only logged and the loop goes on.
			while (isPlaying && poller == Thread.currentThread())
			{
				int current = vv_video.getCurrentPosition();
				seekBar.setProgress(current);
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	// 首次启动时获取视频数据
	@Override
	protected void onStart()
	{
		super.onStart();
		// globalTool is null only on the first onStart, so coming back to this screen does not
		// fetch the article again.
		if (globalTool == null)
		{
			globalTool = new GlobalTools(mContext);
			voArticle = new ArticleContentDao();
			mHandler.sendEmptyMessage(GETVIDEO);
		}
	}

	protected void getVideo()
	{
		// A network state of 0 is treated as no connection.
		if (NetUtil.getNetworkState(mContext) != 0)
		{
			progressBar.setVisibility(View.VISIBLE);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						voArticle = globalTool.getNewsById(key, content_api);
						mHandler.sendEmptyMessage(UPDATEVIDEO);
					}
					catch (Exception e)
					{
						Message msg = mHandler.obtainMessage();
						msg.what = FAIL;
						// The message may be null; the FAIL handler then shows its own text.
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		}
		else
		{
			WarnUtils.toast(mContext, "网络异常,获取数据失败!");
		}
	}

	// 更新视频播放页面UI
	@SuppressLint("NewApi")
	protected void updateUI()
	{
		// An empty video path ends here: a toast, the spinner hidden, and no text views filled.
		if (StringUtil.isEmpty(voArticle.getVideopath()))
		{
			WarnUtils.toast(mContext, "获取视频地址失败,暂不能播放!");
			progressBar.setVisibility(View.GONE);
		}
		else
		{
			Uri uri = Uri.parse(voArticle.getVideopath());
			vv_video.setVideoURI(uri);
			play(0);
			// The entity "&qout;" in the title is turned into a quote character.
			txt_title.setText(voArticle.getTitle() == null ? "" : voArticle.getTitle().replace("&qout;", "\""));
			txt_comment.setText((voArticle.getComment() == null ? "0" : voArticle.getComment()) + "跟帖");
			web_content.loadDataWithBaseURL(null, wrapHtml(voArticle.getContent() == null ? "" : voArticle.getContent()), "text/html", "utf-8", null);
			// Creation time and source are joined by three spaces; a null part becomes empty.
			txt_from.setText((voArticle.getCreatetime() == null ? "" : voArticle.getCreatetime()) + "   " + (voArticle.getSource() == null ? "" : voArticle.getSource()));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview()
	{
		web_content.getSettings().setSupportZoom(true);
		web_content.getSettings().setJavaScriptEnabled(true);
		web_content.getSettings().setLoadWithOverviewMode(true);
		// Wide viewport with overview mode fits the page to the screen width.
		web_content.getSettings().setUseWideViewPort(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every return to the screen, for example after full-screen play, where this video
		// was paused.
		btn_play.setVisibility(View.VISIBLE);
	}

	// 总的点击事件
	public void click(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_play:// 播放视频
			replay();
			break;
		default:
			break;
		}
	}

	protected void replay()
	{
		// While already playing, this only rewinds, so play does not start a second polling
		// thread.
		if (vv_video != null && vv_video.isPlaying())
		{
			vv_video.seekTo(0);
			return;
		}
		play(0);
	}

	/**
	 * The pending six-second hide task; each popup show cancels it and makes a new one.
	 */
	TimerTask task;

	private void initTimer()
	{
		task = new TimerTask()
		{
			@Override
			public void run()
			{
				mHandler.sendEmptyMessage(UPDATE);
			}
		};
	}

	protected void pause()
	{
		// The button text holds the state: "继续" means paused, so this branch resumes and restarts
		// the ticks.
		if (btn_pause.getText().toString().trim().equals("继续"))
		{
			btn_pause.setBackgroundResource(R.drawable.video_play);
			btn_pause.setText("暂停");
			vv_video.start();
			mytimer.schedule(1000);
			return;
		}
		if (vv_video != null && vv_video.isPlaying())
		{
			btn_pause.setBackgroundResource(R.drawable.video_pause);
			vv_video.pause();
			btn_pause.setText("继续");
			mytimer.cancel();
		}
	}

	protected void stop()
	{
		// stopPlayback runs only while playing, and clearing isPlaying lets the polling thread
		// end.
		if (vv_video != null && vv_video.isPlaying())
		{
			vv_video.stopPlayback();
			btn_play.setEnabled(true);
			isPlaying = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		// The tick and six-second tasks end with MyTimer's Timer thread, and the polling thread
		// at its next check.
		mytimer.cancel();
		// Cancelling the Timer ends its thread; any later schedule on it throws
		// IllegalStateException.
		mytimer.timer.cancel();
		isPlaying = false;
		if (popControl != null)
		{
			popControl.dismiss();
		}
		if (popTop != null)
		{
			popTop.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 自定义Timer，重新调度前先取消旧任务
	 * 
	 */
	class MyTimer
	{
		private Handler handler;
		/**
		 * One Timer thread runs both the one-second ticks and the six-second hide tasks.
		 */
		private Timer timer;
		/**
		 * At most one tick task is active; schedule and cancel both clear it first.
		 */
		private MyTask mTask;

		public MyTimer(Handler handler)
		{
			this.handler = handler;
			timer = new Timer();
		}

		/**
		 * 多长时间执行一次
		 * 
		 * @param period
		 */
		public void schedule(long period)
		{
			// Cancelling the old task first keeps ticks from doubling when pause resumes playback.
			if (mTask != null)
			{
				mTask.cancel();
				mTask = null;
			}
			mTask = new MyTask(handler);
			// Delay 0 and a fixed period: schedule(1000) ticks at 0, 1000, 2000 ms and so on.
			timer.schedule(mTask, 0, period);
		}

		public void cancel()
		{
			// Only the task is cancelled, so the Timer stays usable for the next schedule.
			if (mTask != null)
			{
				mTask.cancel();
				mTask = null;
			}
		}

		class MyTask extends TimerTask
		{
			private Handler handler;

			public MyTask(Handler handler)
			{
				this.handler = handler;
			}

			@Override
			public void run()
			{
				// Code 100 makes mHandler refresh the elapsed/total label.
				handler.sendEmptyMessage(100);
			}
		}
	}
}
