/*
 * Lists reading cards loaded from a database configured with a raw resource, with a front/back
 * toggle and a startup update check. onCreate must run initDatas before anything else touches the
 * list, because it builds the card list and the CardsAdapter that the toggle handlers and
 * onDestroy use. Scroll callbacks write the first visible row and visible count into TurnHelper
 * and set its init flag, while the toggle clears it so the adapter animates the rows in view. If
 * StatUpdateAgent reports a newer version, a dialog offers to download the package to external
 * storage and open it with the installer.
 */
package cn.lorratia.xx.jxenreadingcard_yyb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorratia.xx.adapter.CardsAdapter;
import cn.lorratia.xx.models.Card;
import cn.lorratia.xx.tools.MyApplication;
import cn.lorratia.xx.tools.TurnHelper;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.KirinConfig;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements
		CheckUpdateListener, PostChoiceListener {
	@ViewInject(R.id.lv_cards)
	ListView lv_cards;
	
	@ViewInject(R.id.tv_f)
	TextView tv_f;
	
	@ViewInject(R.id.tv_b)
	TextView tv_b;
	
	public List<Card> list;
	/**
	 * Broadcast action shared with CardsAdapter: onPause sends it and the adapter's receiver stops
	 * playback.
	 */
	public static final String action = "reading.stopHelper.broadcast";
	public static DbUtils dbUtils;
	
	private CardsAdapter ca;

	private CheckUpdateListener mCheckUpdateResponse;
     private PostChoiceListener mPostUpdateChoiceListener;
	
	/**
	 * Does nothing when the front is already shown; otherwise every card is turned to its front,
	 * the init flag is cleared so the next getView pass animates the visible rows, and the two
	 * tabs swap their dark and light styles.
	 */
	@OnClick(R.id.tv_f)
	public void changeToF(View view){
		if(isBack){
		for (int i = 0; i < list.size(); i++) {
			Card c = list.get(i);
			c.setBack(false);
		}
		TurnHelper.getTurnHelper().setInit(false);
		ca.notifyDataSetChanged();
		tv_f.setBackgroundResource(R.drawable.switch_left_dark);
		tv_f.setTextColor(Color.WHITE);
		tv_b.setBackgroundResource(R.drawable.switch_right_light);
		tv_b.setTextColor(Color.parseColor("#656565"));
		isBack = false;
		}
		
	}
	
	/**
	 * Mirror of changeToF for the back faces, guarded by the same isBack field.
	 */
	@OnClick(R.id.tv_b)
	public void changeToB(View view){
		if(!isBack){
		for (int i = 0; i < list.size(); i++) {
			Card c = list.get(i);
			c.setBack(true);
		}
		TurnHelper.getTurnHelper().setInit(false);
		ca.notifyDataSetChanged();
		tv_f.setBackgroundResource(R.drawable.switch_left_light);
		tv_f.setTextColor(Color.parseColor("#656565"));
		tv_b.setBackgroundResource(R.drawable.switch_right_dark);
		tv_b.setTextColor(Color.WHITE);
		isBack = true;
		}
		
	}
	
	/**
	 * Which tab is selected; starts false to match the front styling applied in onCreate.
	 */
	private boolean isBack = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
	
		initDatas();
		tv_f.setBackgroundResource(R.drawable.switch_left_dark);
		tv_f.setTextColor(Color.WHITE);
		tv_b.setBackgroundResource(R.drawable.switch_right_light);
		tv_b.setTextColor(Color.parseColor("#656565"));
		lv_cards.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动状态改变时
            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change sets init, so rows bound while scrolling draw their face
				// without animating.
				TurnHelper.getTurnHelper().setInit(true);
			}

			// 滚动时一直调用
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// These become sp and cp, the range CardsAdapter checks when init is false.
				TurnHelper.getTurnHelper().setSp(firstVisibleItem);
				TurnHelper.getTurnHelper().setCp(visibleItemCount);
			}
		});
		
				mPostUpdateChoiceListener = this;
				mCheckUpdateResponse = this;
				StatUpdateAgent.setTestMode();
				StatUpdateAgent.checkUpdate(this, true, mCheckUpdateResponse);
				MyApplication.getInstance().addActivity(this);
	}

	
	
	public void initDatas() {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(this);
		daoConfig.setRraw(R.raw.jxenreadingcard);
		daoConfig.setDbName("jxenreadingcard.db");
		// dbUtils is static, so each call replaces the instance any other code sees.
		dbUtils = DbUtils.create(daoConfig);
		dbUtils.configAllowTransaction(true);
		

		try {
			list = dbUtils.findAll(Card.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		ApplicationInfo appInfo = getApplicationInfo();

		// Cards store drawable names; getIdentifier turns each into a resource id in this package,
		// giving 0 when no drawable has that name, and the adapter later passes these ids to
		// setImageResource.
		for (int i = 0; i < list.size(); i++) {
			Card c = list.get(i);
			c.setRes_img_f(getResources().getIdentifier(c.getImg_f(), "drawable", appInfo.packageName));
			c.setRes_img_b(getResources().getIdentifier(c.getImg_b(), "drawable", appInfo.packageName));
		}
		
		// Creating the adapter registers its receiver, which onDestroy undoes.
		ca = new CardsAdapter(list, this);
		lv_cards.setAdapter(ca);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
    public void checkUpdateResponse(KirinCheckState stat, HashMap<String, String> dataContainer) {        
        // Only NEWER_VERSION_FOUND leads to UI; the other two states are just logged, and any
        // other state is ignored.
        if (stat==KirinCheckState.ALREADY_UP_TO_DATE) {
            Log.d("demodemo", "stat == KirinCheckState.ALREADY_UP_TO_DATE");               
        } else if (stat==KirinCheckState.ERROR_CHECK_VERSION) {
            Log.d("demodemo", "KirinCheckState.ERROR_CHECK_VERSION");
        } else if (stat==KirinCheckState.NEWER_VERSION_FOUND) {
            Log.d("demodemo", "KirinCheckState.NEWER_VERSION_FOUND" + dataContainer.toString());
            showNewerVersionFoundDialog(dataContainer);
        }
    }
    
	/**
	 * Reads note, appurl and appname from the reported data; either button reports the choice back
	 * to StatUpdateAgent, and only the positive one starts the download.
	 */
	private void showNewerVersionFoundDialog(HashMap<String, String> obj_data){
        String note = obj_data.get("note");             //更新信息
        final String appurl = obj_data.get("appurl");     //应用下载链接
        String appname = obj_data.get("appname");    //应用名称
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新提示:" + appname);
        builder.setMessage(note);
        
        builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {                
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatUpdateAgent.postUserChoice(getBaseContext(), KirinConfig.CONFIRM_UPDATE, mPostUpdateChoiceListener);                              
				downLoadApk(appurl);
            }
        });
        
        builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {                
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatUpdateAgent.postUserChoice(getBaseContext(), KirinConfig.LATER_UPDATE, mPostUpdateChoiceListener);                              
            }
        });

        builder.show();
    }
    
    protected void downLoadApk(String appurl) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		HttpUtils http = new HttpUtils();

		// The jxreadingcard folder on external storage is created if absent so the download has a
		// target directory.
		if (!new File(Environment.getExternalStorageDirectory()
				.getPath() + File.separator + "jxreadingcard").exists()) {
			new File(Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "jxreadingcard")
					.mkdirs();
		}
		// The file name is the URL text from its last separator onward, separator included,
		// appended after the folder and another separator.
		http.download(appurl, Environment.getExternalStorageDirectory()
				.getPath()
				+ File.separator
				+ "jxreadingcard"
				+ File.separator
				+ appurl.substring(appurl.lastIndexOf(File.separator)),
				true, 
				true, 
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						pd.setMessage("正在下载更新");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Percentage in long arithmetic before the cast: 512 of 2048 bytes gives
						// 51200 / 2048 = 25.
						pd.setProgress((int) (current * 100 / total));
					}

					@Override
					public void onSuccess(ResponseInfo<File> info) {
						pd.setMessage("下载更新已完成");
						pd.dismiss();
						installApk(info.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog stays open showing this message; only success
						// dismisses it.
						pd.setMessage("获取更新内容失败");
					}
				});
	}

	/**
	 * Hands the downloaded file to the system package installer through an ACTION_VIEW intent with
	 * the package-archive MIME type.
	 */
	protected void installApk(File apkfile) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows an exit confirmation whose confirm button calls MyApplication.exit, while
		// cancel just closes the dialog; super is not called and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("系统提示");
			builder.setMessage("确定要退出吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.getInstance().exit();
				}
			})
			.setNegativeButton("取消", null);
			builder.show();		
		}
		return false;
	}
	
	@Override
	public void PostUpdateChoiceResponse(JSONObject arg0) {
		
	}
	
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Intent intent = new Intent(MainActivity.action);
  	    this.sendBroadcast(intent);  
    }

    @Override
    protected void onDestroy() {
    	// Unregisters the receiver added in the CardsAdapter constructor; ca is set only in
    	// initDatas, so that must have run first.
    	ca.unregisterReceiver();
    	super.onDestroy();
    }


}
