package com.telrotro.korean.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.DailyCheck;
import com.telrotro.korean.ui.MessageService;
import com.telrotro.korean.ui.course.CourseFragment;
import com.telrotro.korean.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.korean.ui.personal.MyHomeFragment;
import com.telrotro.korean.ui.setting.WelcomeActivity;
import com.telrotro.korean.ui.square.HomeFragment;
import com.telrotro.korean.util.ActionBarUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen with three tabs (main, course, my), plus the two-press exit, the daily sign-in
 * trigger and the unread badge on the My tab.
 */
public class HomeActivity extends ActionBarBaseActivity implements View.OnClickListener {

    @InjectView(R.id.realtabcontent)
    FrameLayout mRealtabcontent;
    @InjectView(android.R.id.tabcontent)
    FrameLayout mTabcontent;
    @InjectView(android.R.id.tabs)
    TabWidget mTabs;
    @InjectView(android.R.id.tabhost)
    StateLossFragmentTabHost mTabhost;


    private final int MAIN_INDEX = 0;
    private final int COURSE_INDEX = 1;
    private final int MY_INDEX = 2;

    public static volatile boolean SYSTEM_SUPPORT_SCORE = false;
    public static volatile int SYSTEM_INIT_SCORE = 1;
    public static volatile boolean SYSTEM_START_INIT_SCORE = false;

    View mMainIcon;
    View mCourseIcon;
    View mMyIcon;

    SparseArray<View> mTabIndicators;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to whichever tab fragment fills realtabcontent, including the
        // request-100 result from the welcome screen; with no fragment attached the result stops
        // here.
        Fragment homeContentFragment = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        if (homeContentFragment != null) {
            homeContentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {//屏蔽掉后退键的传递。
        // A pushed fragment is popped first; only an empty back stack reaches the exit prompt.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("onRestart", "onRestart");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarUtils.disableABCShowHideAnimation(getSupportActionBar());
        return super.onCreateOptionsMenu(menu);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DispatcherActivityUtils.startMsgActivity(this);
        Log.d("onCreate", "onCreate");
        // Window features must be requested before setContentView; Android rejects them
        // afterwards.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.home_activity);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        initTabHost();
        // Unregistering first keeps this activity subscribed at most once.
        MessageService.getEventBus().unregister(this);
        MessageService.getEventBus().register(this);
        UmengUpdateAgent.update(this);
    }

    protected void onDestroy() {
        MessageService.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        onSwitchTab();
        // Checked on every resume, so a user who returns from the welcome screen still
        // unauthorized is sent back with ACTION_WAIT_LOGIN.
        if (WelcomeActivity.isFirstShow()) {
            MiPushClient.subscribe(this, "mofun2", null);
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setAction("ACTION_FIRST_LOGIN");
            startActivityForResult(intent, 100);
        } else if (!Personalization.get().isAuthorized()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setAction("ACTION_WAIT_LOGIN");
            startActivityForResult(intent, 100);
        }
    }

    private boolean isWaitingExit = false;

    void showExitDialog() {

        // A second back press within 2000 ms of the first finishes the activity; otherwise the
        // toast is shown and the window is armed.
        if (isWaitingExit) {
            isWaitingExit = false;
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_show_message), Toast.LENGTH_SHORT).show();
            isWaitingExit = true;
            // Each arming starts a new Timer, whose task clears the flag on the Timer's background
            // thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isWaitingExit = false;
                }
            }, 2000);
        }
    }

    private void initTabHost() {

        // setup must come before addTab. Tabs are added in MAIN, COURSE, MY order so their
        // positions equal the indices onSwitchTab compares.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tab按钮添加图片
        mMainIcon = getTabTitle(getString(R.string.home_title_home), MAIN_INDEX, R.drawable.btn_home_tabbar_main);
        mCourseIcon = getTabTitle(getString(R.string.home_title_section), COURSE_INDEX, R.drawable.btn_home_tabbar_course);
        mMyIcon = getTabTitle(getString(R.string.home_title_my), MY_INDEX, R.drawable.btn_home_tabbar_personal);
        mTabhost.addTab(mTabhost.newTabSpec("main").setIndicator(mMainIcon), HomeFragment.class, null);
        mTabhost.addTab(mTabhost.newTabSpec("course").setIndicator(mCourseIcon), CourseFragment.class, null);
        mTabhost.addTab(mTabhost.newTabSpec("my").setIndicator(mMyIcon), MyHomeFragment.class, null);
        // Unlike onSwitchTab, this tries the daily sign-in on every tab change.
        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (!WelcomeActivity.isFirstShow() && Personalization.get().isAuthorized()) {
                    DailyCheck.SignIn(HomeActivity.this);
                }
            }
        });


        int openTabIx = getTabIndex();

        mTabhost.setCurrentTab(openTabIx);
        onSwitchTab();

        // These replace the TabWidget's own click handling on the indicators, so onClick must
        // switch tabs itself.
        mMainIcon.setOnClickListener(this);
        mCourseIcon.setOnClickListener(this);
        mMyIcon.setOnClickListener(this);


    }

    /**
     * Maps the "type" extra: "home" to 0, "course_group" to 1, "square" to 0 (the square feed is the
     * main tab; 2 is My); a missing or unknown value gives 0.
     */
    public int getTabIndex() {
        int openTabIx = 0;
        String pushType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(pushType)) {
            if (pushType.equals("home")) {
                openTabIx = 0;
            } else if (pushType.equals("course_group")) {
                openTabIx = 1;
            } else if (pushType.equals("square")) {
                openTabIx = MAIN_INDEX;
            }
        }

        return openTabIx;
    }

    public int getHostTab() {
        return mTabhost.getCurrentTab();
    }

    private boolean isCheck = false;

    /**
     * isCheck limits this sign-in to once per activity instance. The loop uses i as both position
     * and SparseArray key, so indicator keys must run 0 to size-1 without gaps.
     */
    private void onSwitchTab() {
        if (!isCheck && !WelcomeActivity.isFirstShow() && Personalization.get().isAuthorized()) {
            DailyCheck.SignIn(this);
            isCheck = true;
        }
        if (mTabIndicators != null) {
            int currentTab = mTabhost.getCurrentTab();
            for (int i = 0; i < mTabIndicators.size(); i++) {
                // The selected tab turns #13b7e3 and loses its new-message badge; the others
                // revert to #999999.
                if (currentTab == i) {
                    mTabIndicators.get(i).setSelected(true);
                    mTabIndicators.get(i).findViewById(R.id.tab_img).setSelected(true);
                    ((TextView) mTabIndicators.get(i).findViewById(R.id.tab_title)).setTextColor(Color.parseColor("#13b7e3"));
                    mTabIndicators.get(i).findViewById(R.id.tab_new_msg).setVisibility(View.GONE);
                } else {
                    mTabIndicators.get(i).setSelected(false);
                    ((TextView) mTabIndicators.get(i).findViewById(R.id.tab_title)).setTextColor(Color.parseColor("#999999"));
                    mTabIndicators.get(i).findViewById(R.id.tab_img).setSelected(false);
                }
            }
        }
    }


    /**
     * 获取Tab显示的文字
     */
    public View getTabTitle(String title, int tabId, int imgid) {
        if (mTabIndicators == null) {
            mTabIndicators = new SparseArray<>();
        }
        // With a null parent the layout root's own params are dropped; TabWidget supplies params
        // when it adds the indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_title);
        textView.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
        imageView.setImageResource(imgid);
        mTabIndicators.put(tabId, view);
        return view;
    }

    public void onEventMainThread(MessageService.MessageReceivedEvent event) {
        if (mTabIndicators != null) {
            View tabIndicator = mTabIndicators.get(MY_INDEX);
            // The badge appears only while My is not the current tab; selecting My hides it in
            // onSwitchTab.
            if (tabIndicator != null && mTabhost.getCurrentTab() != MY_INDEX) {
                tabIndicator.findViewById(R.id.tab_new_msg).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mCourseIcon) {
            mTabhost.setCurrentTab(COURSE_INDEX);
        } else if (v == mMyIcon) {
            mTabhost.setCurrentTab(MY_INDEX);
            UmengUpdateAgent.update(this);
            AppEvent.onEvent("mypage_6_0");
        } else if (v == mMainIcon) {
            mTabhost.setCurrentTab(MAIN_INDEX);
        }
        onSwitchTab();
    }
}
