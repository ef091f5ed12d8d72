/*
 * Home screen that shows the account's cameras as ViewPager pages, with a dot indicator and a
 * two-column camera list in the side drawer. onCreate starts a five-minute heartbeat timer, the
 * polling service and a connectivity receiver, then initView shows cached cameras and launches
 * GetCamerasInfoListTask and GetUserInfo. The camera task turns EZOpenSDK results into CameraData
 * records, and addCameraList rebuilds the pager, dots and drawer while publishing the list in
 * XiaoweiApplication.cameraDatas. Snapshots are captured one page at a time and tracked in the
 * loaded array. A failed heartbeat finishes the screen, and onDestroy undoes what onCreate and
 * initView registered.
 */
package com.mirevik.xiaowei.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.bangdingshebei.BangdingshebeiActivity;
import com.mirevik.xiaowei.baojingxiaoxi.BaojingxiaoxiActivity;
import com.mirevik.xiaowei.data.ActivityResultCode;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.DatabaseContext;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.huifangluxiang.XuanzeshebeiActivity;
import com.mirevik.xiaowei.shezhi.ShezhiActivity;
import com.mirevik.xiaowei.tuisong.PollingService;
import com.mirevik.xiaowei.tuisong.PollingUtils;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.mirevik.xiaowei.yuncunchu.YuncunchuActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class HomeActivity extends Activity {
    /**
     * Preferences file from which both server posts read SessionID; the displayed userName lives
     * in XiaoweiApplication.APP_SHARE instead.
     */
    private static final String FILE_NAME = "saveUserNamePwd";
    private AsyncHttpClient ahc = new AsyncHttpClient();
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static  HomeActivity instance;
    public EZOpenSDK mEZOpenSDK = null;
	private LinearLayout daohang_layout;
	private ImageView home_daohang_btn;
	private ImageView home_xiaoxi_btn;
	private DrawerLayout main_drawerLayout;
	private TextView title_text;
	private ViewPager viewPager;
	/** 下拉刷新状态值：下拉可以刷新 */
	public static final int STATUS_PULL_TO_REFRESH = 0;
	/** 下拉刷新状态值：松开立即刷新 */
	public static final int STATUS_RELEASE_TO_REFRESH = 1;
	/** 下拉刷新状态值：正在刷新 */
	public static final int STATUS_REFRESHING = 2;
	/** 下拉刷新状态值：刷新完成 */
	public static final int STATUS_REFRESH_FINISHED = 3;
	/** 隐藏下拉头时的回滚速度 */
	public static final int SCROLL_SPEED = -20;
	/** 手指按下时的屏幕纵坐标 */
	private float yDown;
	/** 下拉刷新的View */
	private RelativeLayout home_xiala_head;
	/** 下拉头的提示文字 */
	private TextView tip;
	/**
	 * Starts empty in initViewPager and is replaced by each non-empty list passed to
	 * addCameraList.
	 */
	private List<CameraData> cameraDatas;
    private LinearLayout home_xiala_layout;
	/** 下拉头的高度 */
	private int hideHeaderHeight;
	/** 判断为滚动之前手指可以移动的最大距离 */
	private int touchSlop;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOption;
	private Home_ViewPagerAdapter vpAdapter;
	/**
	 * One flag per camera page telling whether its snapshot has been shown; addCameraList
	 * recreates it all false for every non-empty list, so pages are captured again after a reload.
	 */
	private boolean[] loaded;
	private LinearLayout home_titles_points_linearlayout;
	private LinearLayout zhudaohang_shebei_linlayout;
	private TextView zhudaohang_title_text;
	private ImageView zhudaohang_shezhi;
	/**
	 * Read and cleared in onResume, so setting it causes exactly one camera reload the next time
	 * this screen resumes.
	 */
	public static boolean isRefresh = false;
	private ImageView zhudaohang_tianjiashebei;
	private RelativeLayout home_tianjiashebei;
	private RelativeLayout zhudaohang_wodexiangce_layout;
	private RelativeLayout zhudaohang_huifangluxiang_layout;
	private RelativeLayout zhudaohang_baojingxiaoxi_layout;
	private RelativeLayout zhudaohang_yuncunchu_layout;
	/**
	 * Kept in step with the drawer by the listener set in initView; onKeyDown reads it to decide
	 * whether Back closes the drawer.
	 */
	private boolean isOpenDrawerLayout = false;
	private View home_baojing_round;
	/**
	 * Stays true until the first camera fetch that returns a non-null list.
	 */
	public boolean isFirst = true;
	/** The heartbeat, cancelled when the screen is destroyed. */
	private Timer timer;
	private NetworkStateReceiver mNetwork;

	/** 下拉刷新的布局参数 */
	private ViewGroup.MarginLayoutParams headerLayoutParams;
	/**
	 * Order matters here: imageLoader and mOption must exist before initView, because
	 * initViewPager hands both to the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		 mEZOpenSDK = EZOpenSDK.getInstance();
		 instance = this;
		 // First heartbeat after 1000 ms, then every 1000*60*5 = 300000 ms (five minutes), on the
		 // Timer's own thread rather than the UI thread.
		 timer = new Timer();
	     timer.schedule(new TimerTask() {
	     @Override
	         public void run() {
	    	 	baochixintiao();
	 				}
	 		}, 1000, 1000*60*5);
	     // Done before initView, which is where the cached camera list and the unread alarm count
	     // are first read.
	     DatabaseContext.initDatabaseContext(this); // 初始化数据库，传入Acitivity的上下文
		//初始化图片加载选项
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.morentu_baojingxiaoxi)  //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.morentu_baojingxiaoxi) //设置图片Uri为空或是错误的时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnFail(R.drawable.morentu_baojingxiaoxi) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .build();//构建完成
        imageLoader = ImageLoader.getInstance();   
        // Default configuration, initialised once per onCreate on the shared singleton.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		initView();
		// The polling service is started with this action, and onDestroy stops it with the same
		// action.
		PollingUtils.startPollingService(this, PollingService.class, PollingService.ACTION, true);
		// Toasts on switches to a non-Wi-Fi network; unregistered in onDestroy.
		mNetwork = new NetworkStateReceiver();
	      IntentFilter filter = new IntentFilter();
	      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	      registerReceiver(mNetwork, filter);
	}

	
	/**
	 * Binds views and click handlers, shows the cached cameras, registers the update receiver,
	 * sets the alarm dot, then starts the camera and user-info requests and prepares the
	 * pull-to-refresh header.
	 */
	private void initView(){
		main_drawerLayout = (DrawerLayout)findViewById(R.id.main_drawerlayout);
		daohang_layout = (LinearLayout) findViewById(R.id.daohang_layout);
		home_daohang_btn = (ImageView)findViewById(R.id.home_daohang_btn);
		home_daohang_btn.setOnClickListener(mOnClickListener);
		home_xiaoxi_btn = (ImageView) findViewById(R.id.home_xiaoxi_btn);
		home_xiaoxi_btn.setOnClickListener(mOnClickListener);
		title_text = (TextView) findViewById(R.id.home_title_textview);
		home_titles_points_linearlayout = (LinearLayout) findViewById(R.id.home_titles_points_linearlayout);
		zhudaohang_huifangluxiang_layout = (RelativeLayout) findViewById(R.id.zhudaohang_huifangluxiang_layout);
		zhudaohang_huifangluxiang_layout.setOnClickListener(mOnClickListener);
		zhudaohang_shezhi = (ImageView) findViewById(R.id.zhudaohang_shezhi);
		zhudaohang_shezhi.setOnClickListener(mOnClickListener);
		zhudaohang_title_text = (TextView) findViewById(R.id.zhudaohang_title_text);
		zhudaohang_wodexiangce_layout = (RelativeLayout) findViewById(R.id.zhudaohang_wodexiangce_layout);
		zhudaohang_wodexiangce_layout.setOnClickListener(mOnClickListener);
		zhudaohang_shebei_linlayout = (LinearLayout) findViewById(R.id.zhudaohang_shebei_linlayout);
		zhudaohang_baojingxiaoxi_layout = (RelativeLayout) findViewById(R.id.zhudaohang_baojingxiaoxi_layout);
        zhudaohang_baojingxiaoxi_layout.setOnClickListener(mOnClickListener);
        zhudaohang_yuncunchu_layout = (RelativeLayout) findViewById(R.id.zhudaohang_yuncunchu_layout);
        zhudaohang_yuncunchu_layout.setOnClickListener(mOnClickListener);
        tip = (TextView) findViewById(R.id.home_tip);
        zhudaohang_tianjiashebei = (ImageView) findViewById(R.id.zhudaohang_tianjiashebei);
        zhudaohang_tianjiashebei.setOnClickListener(mOnClickListener);
        home_tianjiashebei = (RelativeLayout) findViewById(R.id.home_tianjiashebei);
        home_tianjiashebei.setOnClickListener(mOnClickListener);
        home_baojing_round = findViewById(R.id.home_baojing_round);
		// Must run before addCameraList, since it creates the viewPager and vpAdapter that
		// addCameraList fills.
		initViewPager();
		// Local list, distinct from the field, copied from the cached CameraData records so
		// something is shown before the network answers.
		List<CameraData> cameraDatas = new ArrayList<CameraData>();
        Object[] objs = CameraData.getCameraDataList().toArray();
        for (int i = 0; i < objs.length; i++) {
            cameraDatas.add((CameraData) objs[i]);
        }
        // false skips snapshot capture for cached data; the network result later calls this with
        // true.
        addCameraList(cameraDatas,false);
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.mirevik.xiaowei.update");
    	intentFilter.addAction("com.mirevik.xiaowei.home.update");
    	registerReceiver(receiver, intentFilter);// 注册BroadcastReceiver
		// The dot is visible exactly when the unread alarm count is above zero; the receiver and
		// onResume repeat this check.
		if(LogData.queryNotReadAlarmData()>0){
			home_baojing_round.setVisibility(View.VISIBLE);
		}else{
			home_baojing_round.setVisibility(View.GONE);
		}
    	
    	// Always requests page index 0; with the task's page size of 10, at most ten cameras come
    	// back.
    	new GetCamerasInfoListTask(0).execute();
        SharedPreferences sha = getSharedPreferences(XiaoweiApplication.APP_SHARE, Context.MODE_PRIVATE);
        String userName = sha.getString("userName", "");
		if (zhudaohang_title_text != null) {
			zhudaohang_title_text.setText(userName);
			System.out.println("zhudaohang_title_text:"+userName);
		}
		new GetUserInfo().execute();
	        main_drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
	            
	            @Override
	            public void onDrawerStateChanged(int newState) {
	            }
	            
	            @Override
	            public void onDrawerSlide(View drawerView, float slideOffset) {
	            }
	            
	            @Override
	            public void onDrawerOpened(View drawerView) {
	                isOpenDrawerLayout = true;
	            }
	            
	            @Override
	            public void onDrawerClosed(View drawerView) {
	                isOpenDrawerLayout = false;
	            }
	        });
	      //首页下拉刷新
	  		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
	  		home_xiala_head = (RelativeLayout) findViewById(R.id.home_xiala_head);
	  		home_xiala_layout = (LinearLayout) findViewById(R.id.home_xiala_layout);

	}

	/**
	 * 首页及侧边导航按钮的点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both add-device buttons open the binding screen, and the title-bar message button
			// and the drawer alarm entry both open BaojingxiaoxiActivity.
			switch (v.getId()) {
			case R.id.home_tianjiashebei:
			case R.id.zhudaohang_tianjiashebei:
				Intent intent_tianjiashebei = new Intent();
				intent_tianjiashebei.setClass(HomeActivity.this, BangdingshebeiActivity.class);
				startActivity(intent_tianjiashebei);
				break;
			case R.id.home_daohang_btn:
				main_drawerLayout.openDrawer(Gravity.LEFT);
				break;
			case R.id.home_xiaoxi_btn:
				Intent intent_xiaoxi = new Intent();
				intent_xiaoxi.setClass(HomeActivity.this, BaojingxiaoxiActivity.class);
				startActivity(intent_xiaoxi);
				break;
			case R.id.zhudaohang_shezhi:
				Intent intent_shezhi = new Intent();
				intent_shezhi.setClass(HomeActivity.this, ShezhiActivity.class);
				startActivity(intent_shezhi);
				break;
			case R.id.zhudaohang_wodexiangce_layout:
				Intent intent_wodexiangce = new Intent();
				intent_wodexiangce.setClass(HomeActivity.this, WodexiangceActivity.class);
				startActivity(intent_wodexiangce);
				break;
			case R.id.zhudaohang_huifangluxiang_layout:
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, XuanzeshebeiActivity.class);
				startActivity(intent);
				break;
			case R.id.zhudaohang_baojingxiaoxi_layout:
				Intent intent_zhudaohang_xiaoxi_btn = new Intent();
				intent_zhudaohang_xiaoxi_btn.setClass(HomeActivity.this, BaojingxiaoxiActivity.class);
				startActivity(intent_zhudaohang_xiaoxi_btn);
				break;
			case R.id.zhudaohang_yuncunchu_layout:
				Intent intent_yuncunchu = new Intent();
				intent_yuncunchu.setClass(HomeActivity.this, YuncunchuActivity.class);
				startActivity(intent_yuncunchu);
				break;
			default:
				break;
			}
		}
	};
	       
		    /**
		     * 响应用户下拉刷新操作时的点击、滑动等事件
		     */
		    public View.OnTouchListener touchListener = new View.OnTouchListener() {

		    	public ListView listview;
		    	
		    	@Override
		    	public boolean onTouch(View view, MotionEvent event) {
		    		// While a fetch is running, touches pass through untouched so a second refresh
		    		// cannot start.
		    		if (currentStatus == STATUS_REFRESHING) {
		    			
		    			return false;
		    		}
		    		boolean onTouchFlag = false;
		    		switch (event.getAction()) {
		    		case MotionEvent.ACTION_DOWN:
		    			// Raw screen coordinates are used so the distance is not affected by the
		    			// view moving under the finger.
		    			yDown = event.getRawY();
		    			break;
		    		case MotionEvent.ACTION_MOVE:
		    			float yMove = event.getRawY();
		    			int distance = (int) (yMove - yDown);
		    			// 如果手指是上滑状态，并且下拉头是完全隐藏的，就屏蔽下拉事件
		    			if (distance <= 0 && headerLayoutParams.topMargin <= 0) {
		    				return false;
		    			}
		    			// Example: a 5 px drag with a touchSlop of 8 px returns false and leaves
		    			// the header where it is.
		    			if (distance < touchSlop) {
		    				return false;
		    			}
		    			// headerLayoutParams is only set in onWindowFocusChanged, so the header
		    			// can be moved only after the window has gained focus.
		    			if (getIsAbleToPull(view)) {
		    				if (currentStatus != STATUS_REFRESHING) {
		    					// The state is decided from the margin left by the previous move;
		    					// with hideHeaderHeight 120 and a margin of 130, the state becomes
		    					// release-to-refresh.
		    					if (headerLayoutParams.topMargin > hideHeaderHeight) {
		    						currentStatus = STATUS_RELEASE_TO_REFRESH;
		    					} else {
		    						currentStatus = STATUS_PULL_TO_REFRESH;
		    					}
		    				}
		    				// The header moves a quarter of the finger distance: a 400 px drag
		    				// gives a 100 px top margin.
		    				headerLayoutParams.topMargin = distance / 4;
		    				home_xiala_head.setLayoutParams(headerLayoutParams); 
		    			} else {
		    				return false;
		    			}
		    			break;
		    		case MotionEvent.ACTION_UP:
		    			// On release past the threshold a camera fetch starts and its
		    			// onPostExecute hides the header through finishRefreshing; a shorter pull
		    			// only slides the header back.
		    			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
		    				new GetCamerasInfoListTask(0).execute();
		    			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
		    				tip.setText("松开即可刷新...");
		    				new HideHeaderTask().execute();
		    			}
		    			break;
		    		default:
		    			return false;
		    		}
		    		// Consuming the event while pulling keeps the list from scrolling or treating
		    		// the gesture as a press on an item.
		    		if (currentStatus == STATUS_PULL_TO_REFRESH
		    				|| currentStatus == STATUS_RELEASE_TO_REFRESH) {
		    			onTouchFlag = true;
		    			if (view instanceof ListView) {
		    				((ListView) view).setPressed(false);
		    				((ListView) view).setFocusable(false);
		    				((ListView) view).setFocusableInTouchMode(false);
		    			}
		    			lastStatus = currentStatus;
		    		}
		    		return onTouchFlag;
		    	}
		    };

		    /** 当前处理何种操作 */
		    private int currentStatus = STATUS_REFRESH_FINISHED;
		    /** 上次触发ACTION_DOWN操作时的状态 */
		    private int lastStatus = currentStatus;
		    
		    /**
		     * Called from the camera task's onPostExecute; marks refreshing done so touches are
		     * handled again, then rolls the header back.
		     */
		    public void finishRefreshing() {
		    	currentStatus = STATUS_REFRESH_FINISHED;
		    	new HideHeaderTask().execute();
		    }

		@Override
		protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
			// The result code is converted, but no code has a case of its own, so every result is
			// ignored.
			ActivityResultCode code = ActivityResultCode.toEnum(responseCode);
			switch (code)
			{
				default:
					break;
			}
		}

	   
	   	/**
		 * 退出程序标识
		 */
		private int is_exit = 1;
	   
	   /**
	     * 判断ListView是否在顶部
	     * @param view
	     * @return  true可以下拉, false 不可以下拉
	     */
	    private boolean getIsAbleToPull(View view) {
	        // Views other than ListView, and a ListView with no children, can always be pulled;
	        // otherwise only when item 0 is first and its top sits exactly at 0.
	        boolean result = true;
	        if (view instanceof ListView) {
	    		ListView listview = (ListView) view;
	    		View firstChild = listview.getChildAt(0);
	    		if (firstChild != null) {
	    			int firstVisiblePos = listview.getFirstVisiblePosition();
	    			if (firstVisiblePos != 0 || firstChild.getTop() != 0) {
	    				result = false;
	    			}
	    		}
	        }
	        return result;
	    }
	    
	 // 系统广播监听
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// "com.mirevik.xiaowei.update" recomputes the alarm dot, and
				// "com.mirevik.xiaowei.home.update" reloads the camera list.
				String action = intent.getAction();
				if (action.equals("com.mirevik.xiaowei.update")) {
					if(LogData.queryNotReadAlarmData()>0){
				    	 home_baojing_round.setVisibility(View.VISIBLE);
				     }else{
				    	 home_baojing_round.setVisibility(View.GONE);
				    }
				} else if(action.equals("com.mirevik.xiaowei.home.update")){
					new GetCamerasInfoListTask(0).execute();
				}
			}
	   };
	       
   
	   @Override  
	    public void onWindowFocusChanged(boolean hasFocus) {
	    	super.onWindowFocusChanged(hasFocus);
	    	// Read here rather than in onCreate, where the header has not been measured yet; the
	    	// touch listener and HideHeaderTask both depend on these two values.
	    	hideHeaderHeight = home_xiala_head.getHeight();
	    	headerLayoutParams = (ViewGroup.MarginLayoutParams) home_xiala_head.getLayoutParams();
	    }
	   
	   /**
	    * Blocks the calling thread for the given milliseconds; an interruption is only printed.
	    */
	   private void sleep(int millisecond) {
		   try {
			   Thread.sleep(millisecond);
		   } catch (InterruptedException e) {
			   e.printStackTrace();
		   }
	   }    
	   
	  
	@Override
	protected void onResume() {
		super.onResume();
		// The alarm dot follows the unread count each time Home comes back. When the static
		// isRefresh flag is set, the camera list is reloaded once and the flag is cleared.
			if(LogData.queryNotReadAlarmData()>0){
		    	 home_baojing_round.setVisibility(View.VISIBLE);
		     }else{
		    	 home_baojing_round.setVisibility(View.GONE);
		    }
		if (isRefresh) {
			new GetCamerasInfoListTask(0).execute();
	    	isRefresh = false;
		}
		 // The drawer title follows the stored userName on every resume, and shows an empty string
		 // when none is stored.
		 SharedPreferences sha = getSharedPreferences(XiaoweiApplication.APP_SHARE, Context.MODE_PRIVATE);
	        String userName = sha.getString("userName", "");
			if (zhudaohang_title_text != null) {
				zhudaohang_title_text.setText(userName);
			}
	}
	
	
	/**
	 * The adapter starts with no data and page 0; addCameraList supplies the cameras.
	 */
	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.home_viewpager);
		cameraDatas = new ArrayList<CameraData>();
		vpAdapter = new Home_ViewPagerAdapter(this,imageLoader,mOption);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		vpAdapter.pagerIndex = 0;
	}
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int i) {
			// Index i addresses XiaoweiApplication.cameraDatas, which addCameraList keeps equal to
			// the adapter's data.
			title_text.setText(XiaoweiApplication.cameraDatas.get(i).getCameraName());
			// Nothing below runs unless the adapter has a view for this page; a snapshot is
			// requested only the first time a page is shown after each list load.
			LinearLayout ll = (LinearLayout) vpAdapter.getPosition(i);
			if(ll != null){
			if (loaded[i] == false) {
				setCapturePicture(i);
			}
			
			vpAdapter.pagerIndex = i;
			// Dots exist only when there are at least two cameras; the selected one gets type 1,
			// the rest type 0, and each is redrawn.
			if (home_titles_points_linearlayout.getChildCount() > 1) {
				for (int j = 0; j < home_titles_points_linearlayout.getChildCount(); j++) {
					Home_title_point_canvasView point_view = (Home_title_point_canvasView) home_titles_points_linearlayout
							.getChildAt(j);
					if (i == j) {
						point_view.type = 1;
					} else {
						point_view.type = 0;
					}
					point_view.invalidate();
				}
			}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * Captures in the background and stores a non-empty URL on the camera's record, then on the UI
	 * thread shows it in that page's image view and sets the page's loaded flag; a null result
	 * leaves the flag false so the next selection tries again.
	 */
	public void setCapturePicture(final int i) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					ImageView iv = vpAdapter.getDisplayCaptureImageView(i);
					if (iv != null) {
						
	                        imageLoader.displayImage(result, iv, mOption,null);
					}
					// The length check covers a refresh that replaced loaded with a shorter array
					// while this capture was running.
					if (loaded.length > i) {
						loaded[i] = true;
					}
				}
			}

			@Override
			protected String doInBackground(String... params) {
				String result = getCapturePicture(XiaoweiApplication.cameraDatas.get(i).getDeviceSN(), XiaoweiApplication.cameraDatas.get(i).getChannelNO(),
						XiaoweiApplication.cameraDatas.get(i).getCameraName());
				if(result != null&&!result.isEmpty()){
					XiaoweiApplication.cameraDatas.get(i).setPictureUrl(result);
				}
				return result;
			}
		}.execute("");
	}

	/**
	 * Returns the URL from EZOpenSDK, or an empty string when the SDK throws BaseException.
	 */
	private String getCapturePicture(String deviceSerial, int channelNo, String deviceName) {
		String picUrl;
		try {
			picUrl = EZOpenSDK.getInstance().capturePicture(deviceSerial, channelNo);
		} catch (BaseException e) {
			e.printStackTrace();
			picUrl = "";
		}
		return picUrl;
	}

	/**
	 * A non-empty list replaces the flags, the adapter data, the global and field lists, the
	 * title, the dots and the drawer, then shows the kept page; an empty list hides the pager and
	 * clears the dots and drawer, leaving the previous lists in place.
	 */
	private void addCameraList(List<CameraData> result, boolean isCapturePicture) {
		int size = result.size();
		if (size != 0) {
			loaded = new boolean[size];
			viewPager.setVisibility(View.VISIBLE);
			vpAdapter.setData(result);
			XiaoweiApplication.cameraDatas = result;
			cameraDatas = result;
			// Keeps the page index in range: on page 4 with 3 cameras now, the index becomes 2.
			if (vpAdapter.pagerIndex > result.size() - 1) {
				vpAdapter.pagerIndex = result.size() - 1;
			}
			title_text.setText(XiaoweiApplication.cameraDatas.get(vpAdapter.pagerIndex).getCameraName());

			home_titles_points_linearlayout.removeAllViews();
			for (int i = 0; i < size; i++) {
				Home_title_point_canvasView point_view = new Home_title_point_canvasView(this);
				// Each dot is 12 by 14 dp; at density 2.0 that is 24 by 28 px.
				point_view.setLayoutParams(new ViewGroup.LayoutParams(dip2px(this, 12), dip2px(this, 14)));
				// Dots are built for every camera but added only when there are at least two, so a
				// single camera shows no indicator.
				if (size > 1) {
					home_titles_points_linearlayout.addView(point_view);
				}
				if (i == vpAdapter.pagerIndex) {
					point_view.type = 1;
					point_view.invalidate();
				}
			}
			vpAdapter.notifyDataSetChanged();
			// 刷新侧边导航中的设备列表
			reset_zhudaohang_layout(result);
			if (viewPager == null) {
				System.out.println("view pager is null");
			}
			viewPager.setCurrentItem(vpAdapter.pagerIndex);
			if (isCapturePicture) {
				setCapturePicture(vpAdapter.pagerIndex);
			}
		} else {
			viewPager.setVisibility(View.GONE);
			zhudaohang_shebei_linlayout.removeAllViews();
			home_titles_points_linearlayout.removeAllViews();
		}
	}

	/**
	 * Two cameras share one inflated row: an even index inflates a new row and fills slot 0, and
	 * the following odd index fills and shows slot 1 of that same row. With three cameras, the
	 * rows hold cameras 0 and 1, then camera 2 alone.
	 */
	private void reset_zhudaohang_layout(List<CameraData> result) {
		int size = result.size();
		zhudaohang_shebei_linlayout.removeAllViews();
		LinearLayout ll = null;
		for (int i = 0; i < size; i++) {
			if (i % 2 == 0) {
				ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zhudaohang_item, null);
				zhudaohang_shebei_linlayout.addView(ll);
				RelativeLayout ri0 = (RelativeLayout) ll.findViewById(R.id.zhudaohang_item_0);
				TextView tv0 = (TextView) ll.findViewById(R.id.zhudaohang_item_text_0);
				tv0.setText(result.get(i).getCameraName());
				// The tag carries the page index; a click closes the drawer and moves the pager,
				// and onPageSelected then updates the title and snapshot.
				ri0.setTag(i);
				ri0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						main_drawerLayout.closeDrawers();
						viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
					}
				});
			} else {
				RelativeLayout ri1 = (RelativeLayout) ll.findViewById(R.id.zhudaohang_item_1);
				TextView tv1 = (TextView) ll.findViewById(R.id.zhudaohang_item_text_1);
				tv1.setText(result.get(i).getCameraName());
				ri1.setTag(i);
				ri1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						main_drawerLayout.closeDrawers();
						viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
					}
				});
				ri1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Fetches one page of cameras from EZOpenSDK off the UI thread, then rebuilds the camera pages
	 * and the status maps on the UI thread.
	 */
	private class GetCamerasInfoListTask extends AsyncTask<Void, Void, List<EZCameraInfo>> {
		
		private int page_index = 0;
		private int page_showNum = 10;
		private int mErrorCode = 0;

		public GetCamerasInfoListTask(int index) {
			page_index = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown in the pull-to-refresh header while the request runs.
			tip.setText("正在刷新...");
		}

		@Override
		protected List<EZCameraInfo> doInBackground(Void... params) {
			// Set on the worker thread and read by touchListener on the UI thread;
			// finishRefreshing or HideHeaderTask sets it back.
			currentStatus = STATUS_REFRESHING;
			List<EZCameraInfo> result = null;
			// 判断网络是否有网
			boolean netStatus = NetworkUtil.getInstance().isNetworkAvailable(HomeActivity.this);
			// Without a network the task returns null with code 20006, which onError leaves
			// unhandled through its default branch.
			if (!netStatus) {
				mErrorCode = 20006;
				return null;
			}
			try {
				result = mEZOpenSDK.getCameraList(page_index, page_showNum);
				// Posts to the server only after the camera list arrives; if getCameraList throws,
				// this call is skipped.
				huoqujiankongxinxi();
			} catch (BaseException e) {
				mErrorCode = e.getErrorCode();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<EZCameraInfo> result) {
		    // Both status maps are replaced on every completion, so after a failed fetch they stay
		    // empty until the next success.
		    XiaoweiApplication.cameraStatus = new HashMap<String, Integer>();
            XiaoweiApplication.defenceStatus = new HashMap<String, Integer>();
			// Runs before the isFinishing check, so the header is rolled back even when the screen
			// is closing.
			finishRefreshing();
			
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				isFirst = false;
				List<CameraData> list = new ArrayList<CameraData>();
				for (int i = 0; i < result.size(); i++) {
					EZCameraInfo cameraInfo = result.get(i);
					// Reuses the cached record with the same camera id and factory, so fields not
					// set below, such as the picture URL, are kept.
					CameraData tempData = CameraData.getCameraData(cameraInfo.getCameraId(), DataDefines.VideoDeviceFactory.Yingshi);
					if (tempData == null) {
						tempData = new CameraData();
					}
					tempData.setCameraID(cameraInfo.getCameraId());
					tempData.setCameraName(cameraInfo.getCameraName());
					tempData.setChannelNO(cameraInfo.getChannelNo());
					tempData.setDeviceSN(cameraInfo.getDeviceSerial());
					tempData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
					tempData.setIsEncrypt(cameraInfo.getEncryptStatus() == 1);
					tempData.setIsShared(cameraInfo.getShareStatus() == 1);
					tempData.setRecordStatus(DataDefines.RecordStatus.ValidRecord);
					list.add(tempData);
					XiaoweiApplication.cameraStatus.put(cameraInfo.getCameraId(), cameraInfo.getOnlineStatus());
					XiaoweiApplication.defenceStatus.put(cameraInfo.getCameraId(), cameraInfo.getDefence());
				}
				// The merged list is saved to the cache first, then shown with a snapshot of the
				// current page.
				CameraData.updateCameraList(list);
				addCameraList(list,true);
			}
			if (mErrorCode != 0) {
				onError(mErrorCode);
			}
		}

		/**
		 * Codes 10002, 10003 and 20004 open the SDK login page; any other code is ignored.
		 */
		protected void onError(int errorCode) {
			switch (errorCode) {
				
			case 10002:
			case 10003:
			case 20004:
					 mEZOpenSDK.openLoginPage();
					break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Loads the account's user info, keeps it in XiaoweiApplication.userinfo, and picks the name
	 * shown in the drawer title.
	 */
	private class GetUserInfo extends AsyncTask<Void, Void, EZUserInfo>
	{
		private int mErrorCode = 0;

		public GetUserInfo()
		{
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected EZUserInfo doInBackground(Void... voids)
		{
			EZUserInfo result = null;
			boolean netStatus = NetworkUtil.getInstance().isNetworkAvailable(HomeActivity.this);
			if(!netStatus)
			{
				mErrorCode = 20006;
				return null;
			}

			try
			{
				result = mEZOpenSDK.getUserInfo();
			}
			catch (BaseException e)
			{
				mErrorCode = e.getErrorCode();
			}
			return result;
		}

		@Override
		protected void onPostExecute(EZUserInfo result)
		{
			super.onPostExecute(result);
			if(isFinishing())
			{
				return ;
			}

			if(null != result)
			{
				SharedPreferences sha = HomeActivity.this.getSharedPreferences(XiaoweiApplication.APP_SHARE, Context.MODE_PRIVATE);
				String userName = sha.getString("userName", "");
				XiaoweiApplication.userinfo = result;
				// A stored name wins: with "abc" saved, userinfo's username is set to "abc" and
				// the title stays as is; with nothing saved, a non-empty SDK name is shown and
				// written to the preferences.
				if(userName!=null&&!userName.equals("")){
					XiaoweiApplication.userinfo.setUsername(userName);
				}else{
					String name =result.getUsername();
					if (null!=name&&name.length() > 0){
						zhudaohang_title_text.setText(name);
						sha.edit().putString("userName", name).commit();
					
					}
				}
			}
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back closes the drawer if it is open; otherwise the first press shows a toast and sets
        // is_exit to 2, and a second press within 3000 ms finishes the screen and ends the
        // process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if(isOpenDrawerLayout){
        		main_drawerLayout.closeDrawers();
        	}else{
        		if (is_exit == 2) {  
        			//凡是写在这个if ** else之间的代码，均为用户退出程序执行的代码   
        			finish();  
        			System.exit(0);  
        		} else {  
        			is_exit++;  
        			Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();  
        			new Handler().postDelayed(new Runnable() {

        				@Override
        				public void run() {  
        					is_exit = 1;  
        				}    
        			}, 3000);  //这里设置ms的时间来控制连续的速度
        		} 
        	}
        	
        } 
        return false;  
	}  
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("Stop polling service...");
	    // Stopped with the same action that onCreate used to start it.
	    PollingUtils.stopPollingService(this, PollingService.class, PollingService.ACTION);
		// This unregisters the broadcast receivers registered in initView and onCreate, and ends
		// the heartbeat.
		unregisterReceiver(receiver);// 取消注册
		unregisterReceiver(mNetwork);
		timer.cancel();
	}
	
	  /**
   	 * 获取监控信息
   	 */
   	private void huoqujiankongxinxi()
   	{
   		// Sends the saved session id and a client type to ConstantNet.HQJKXX; called on the camera
   		// task's worker thread.
   		SharedPreferences sharedPreferences = getSharedPreferences(
 				FILE_NAME, Context.MODE_PRIVATE);
 		String sessionID = sharedPreferences.getString("SessionID", "");
 		RequestParams params = new RequestParams();
 		params.put("sessionID", sessionID);
 		params.put("clientType", "iOS");
 		Log.i("urls", "login url="+ConstantNet.HQJKXX);
 		ahc.post(ConstantNet.HQJKXX, params, new JsonHttpResponseHandler(){
             @Override
             public void onSuccess(String content) {
                JSONObject obj= JSONObject.parseObject(content);
	   		    Log.i("urls", "获取监控信息=="+content);
                String status = obj.getString("Status");
                // The reply only ever reaches the log; no screen state depends on it.
                if(status==null){
                	System.out.println("获取监控信息  status:null;"+status);
                }else {
                	if ("200".equals(status)) {
                	System.out.println(">>>>>>>>>>>>>>>>获取监控信息<<<<<<<<<<<<<<<<<<<");
					} else {
	                String description = obj.getString("Description");
	                if (description != null&&!description.isEmpty()) {
	                    System.out.println("获取监控信息  Description:"+description);
	                } else {
	                	System.out.println("获取监控信息  Description:"+description);
	                }
                }
              }
             }

             @Override
             public void onFailure(Throwable error) {
             }
         });
   	
   	}
   	/**
   	 * 保持心跳，失败时关闭首页
   	 */
   	public void baochixintiao(){
   		// Runs on the Timer thread every five minutes with the saved session id; only a reply
   		// whose Status is "200" keeps the screen open.
   		SharedPreferences sharedPreferences = getSharedPreferences(
 				FILE_NAME, Context.MODE_PRIVATE);
 		String sessionID = sharedPreferences.getString("SessionID", "");
 		RequestParams params = new RequestParams();
 		params.put("sessionID", sessionID);
 		params.put("clientType", "iOS");
 		Log.i("urls", "login url="+ConstantNet.BCXT);
 		ahc.post(ConstantNet.BCXT, params, new JsonHttpResponseHandler(){
             @Override
             public void onSuccess(String content) {
                JSONObject obj= JSONObject.parseObject(content);
	   		    Log.i("urls", "保持心跳结果=="+content);
                String status = obj.getString("Status");
                // A reply without Status finishes the screen, as does any other Status and any
                // failed request.
                if(status==null){
                	
                	HomeActivity.this.finish();
                	System.out.println("保持心跳  status:null;"+status);
                }else {
                	if ("200".equals(status)) {
                	System.out.println(">>>>>>>>>>>>>>>>保持心跳<<<<<<<<<<<<<<<<<<<");
                	System.out.println("保持心跳  status:"+status);
					} else {
	                String description = obj.getString("Description");
	                if (description != null&&!description.isEmpty()) {
	                	HomeActivity.this.finish();
	                    System.out.println("保持心跳  Description:"+description);
	                } else {
	                	HomeActivity.this.finish();
	                	System.out.println("保持心跳  Description:"+description);
	                }
                }
              }
             }

             @Override
             public void onFailure(Throwable error, String content) {
            	 HomeActivity.this.finish();
             }
         });
   	}
	/**
	 * Rolls the header back in 20 px steps: from a margin of 70 it publishes 50, 30 and 10, then
	 * returns 0, which onPostExecute applies.
	 */
	class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... topMargin) {
            int topM = 0;
            // headerLayoutParams is still null before the window's first focus change; the task
            // then returns 0 and changes no layout.
            if (headerLayoutParams != null) {
                topM = headerLayoutParams.topMargin;
                while (true) {
                    topM = topM + SCROLL_SPEED;
                    if (topM <= 0) {
                        topM = 0;
                        break;
                    }
                    publishProgress(topM);
                }
            }
            return topM;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            if (headerLayoutParams != null) {
                // Progress values arrive on the UI thread, so the header layout is changed only
                // there.
                headerLayoutParams.topMargin = topMargin[0];
                home_xiala_head.setLayoutParams(headerLayoutParams);
            }
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
        	// Resets the header text; the status returns to finished only when header parameters
        	// exist.
        	tip.setText("松开即可刷新...");
            if (headerLayoutParams != null) {
                headerLayoutParams.topMargin = topMargin;
                home_xiala_head.setLayoutParams(headerLayoutParams);
                currentStatus = STATUS_REFRESH_FINISHED;
                
            }
        }
    }
	
	 /**
     * 网络切换到非WiFi网络时提示用户注意流量
     */
    private class NetworkStateReceiver extends BroadcastReceiver {

        /**
         * Starts at WIFI so the first switch to a non-Wi-Fi network shows the toast; it changes
         * only on a non-Wi-Fi type, so going back to Wi-Fi keeps the last non-Wi-Fi type, and only
         * a different non-Wi-Fi type shows the toast again.
         */
        private NetworkUtil.NetworkType priorNettype =  NetworkUtil.NetworkType.WIFI;
        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    NetworkUtil.NetworkType nettype = NetworkUtil.getNetworkType(context);
                    if(nettype!=NetworkUtil.NetworkType.WIFI&&nettype!=priorNettype){
                    	priorNettype = nettype;
                    	Toast.makeText(HomeActivity.this, "当前网络为移动网络，请注意流量变化。", Toast.LENGTH_SHORT).show();
                    }
                }
         }
    }
}
