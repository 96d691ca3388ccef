package com.telsarix.v3mobilesecurity.boostplus;

import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.EXTRA_BOOST_AUTORUN;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MAX_PERCENT;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MSG_ADD_APP;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MSG_ANIM_RESET;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MSG_PROGRESS;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.PREF_BOOST_LAST_TIME;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.PREF_EXCE_APP_LIST;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.PREF_OPTANGLE_MEMORY;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.PREF_OPT_PERCENTAGE;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.REQUEST_EXCE_SETTING;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.banner.BannerActivity;
import com.telsarix.v3mobilesecurity.banner.BannerState;
import com.telsarix.v3mobilesecurity.boostplus.animation.DualAngleAnimation;
import com.telsarix.v3mobilesecurity.boostplus.animation.ViewRefreshAnimation;
import com.telsarix.v3mobilesecurity.boostplus.c.RunningAppScanner;
import com.telsarix.v3mobilesecurity.boostplus.comparator.DateComparator;
import com.telsarix.v3mobilesecurity.boostplus.util.SizeFormatter;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;
import com.telsarix.v3mobilesecurity.boostplus.d.BoostListAdapter;
import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostDotLoaderView;
import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostFinishOptView;
import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostGaugeView;
import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostRingView;
import com.telsarix.v3mobilesecurity.boostplus.drawview.BoostStartInitView;
import com.telsarix.v3mobilesecurity.boostplus.listener.AppScanListener;
import com.telsarix.v3mobilesecurity.boostplus.listener.BoostAnimationListener;
import com.telsarix.v3mobilesecurity.boostplus.task.ProcessKillTask;
import com.telsarix.v3mobilesecurity.boostplus.task.RunningProcessScanTask;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 부스터 메인 액티비티를 정의한다.
 */
public class BoostMainActivity extends BannerActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AppScanListener,BoostAnimationListener {
    //----------------------------------------------------------------------------------
    // 변수 선언
    //----------------------------------------------------------------------------------
    private ListView appList;
    BoostListAdapter appAdapter;
    private RunningProcessScanTask scanTask;
    private MainAdapterHandler adapterHandler;
    ProgressHandler progressHandler;
    BoostGaugeView memInfoView;
    private BoostDotLoaderView startView;
    private final int maxAngle;
    float memTotal, memFree;
    private int freedBytes, selectedCount, boostPercent;
    int optAngle;
    boolean backEnabled;
    private boolean resultShown;
    boolean autoRun;
    //----------------------------------------------------------------------------------
    // 함수 선언
    //----------------------------------------------------------------------------------
    /**
     * 생성자
     */
    public BoostMainActivity() {
        maxAngle = 270;
        appList = null;
        appAdapter = null;
        scanTask = null;
        adapterHandler = null;
        progressHandler = null;
        memInfoView = null;
        startView = null;
        memTotal = 0;
        memFree = 0;
        freedBytes = 0;
        selectedCount = 0;
        boostPercent = 0;
        optAngle = 0;
        backEnabled = true;
        resultShown = false;
        autoRun = false;
    }

    /**
     * 부스터 시작 버튼을 설정한다.
     * @param state : 설정할 버튼의 상태를 전달한다.
     */
    private void setStartButtonEnabled(boolean state) {
        // In auto-run mode the button's enabled state is left as it is, but its label is still
        // reset.
        Button startButton = (Button)findViewById(R.id.startboostbtn);
        if (false == autoRun) {
            startButton.setEnabled(state);
        }
        startButton.setText(getString(R.string.BOOS_OPTI_PLAY_BTN01));
    }

    /**
     * 부스터 설정 값을 업데이트 한다.
     * @param del : 삭제할 지 여부를 전달한다.
     * @param target : 타깃 설정값을 전달한다.
     */
    private void updateExcludeList(boolean del, String target) {
        // The exclude list is one preference string in which each package name is followed by ';'.
        // Removal deletes exactly the entry "target;", and a name is appended only if it is not
        // already an entry.
        PreferenceStore pref = new PreferenceStore(this);
        String exceList = pref.getString(PREF_EXCE_APP_LIST, "");
        if (true == del) {
            if (true == BoostConstants.isListed(exceList, target)) {
                exceList = (";" + exceList).replace(";" + target + ";", ";").substring(1);
            }
        } else {
            if (false == BoostConstants.isListed(exceList, target)) {
                exceList += target + ";";
                // The toast is shown only when a package is newly added to the exclude list.
                Toast.makeText(this, getString(R.string.BOOS_OPTI_PLAY_TOAST02), Toast.LENGTH_LONG).show();
            }
        }
        pref.putString(PREF_EXCE_APP_LIST, exceList);
    }
    /**
     * 제외 앱 목록에 포함되어 있는지 확인한다.
     * @param target : 타깃 설정값을 전달한다.
     */
    private boolean isExcluded(String target) {
        PreferenceStore pref = new PreferenceStore(this);
        String exceList = pref.getString(PREF_EXCE_APP_LIST, "");
        return ("" != exceList && true == BoostConstants.isListed(exceList, target));
    }
    /**
     * 부스터 결과를 보여준다.
     * @param meminfo : 보여줄 메모리를 전달한다.
     */
    private void showOptResult(String meminfo) {
        // The ring angle is read back from preferences, so saveOptStats must have stored optAngle
        // before this runs.
        PreferenceStore pref = new PreferenceStore(this);
        showResultView(pref.getInt(PREF_OPTANGLE_MEMORY, 0));
        TextView infoText = (TextView)findViewById(R.id.optmeminfotxt);
        infoText.setText(meminfo);
        infoText.setOnTouchListener(this);
        TextView resultText = (TextView)findViewById(R.id.optresulttxt);
        resultText.setVisibility(View.GONE);
        resultShown = true;
        // Back is allowed again once the result is on screen.
        backEnabled = true;
    }

    /**
     * 부스터 타이틀 나타나 있는 상태바를 처리한다.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.BOOS_RECK_TTL01));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 부스터 타이틀바를 설정한다.
     * @param visibility : 설정할 타이틀바 보여줄 여부를 전달한다.
     */
    private void setToolbarVisibility(int visibility) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Calls setSupportActionBar again before changing visibility.
        toolbar.setVisibility(visibility);
    }

    /**
     * 부스터 스캔을 시작한다.
     */
    private void startScan() {
        if (null != scanTask) {
            scanTask = null;
        }
        // Clears the previous results so a rescan does not append to the old list.
        appAdapter.clear();
        appAdapter.notifyDataSetChanged();
        scanTask = new RunningProcessScanTask(this);
        scanTask.setListener(this);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // MSG_ADD_APP on progressHandler does not add an item. It animates the gauge to the
        // used-memory angle with no optimisation arc.
        progressHandler.sendEmptyMessage(MSG_ADD_APP);
    }

    /**
     * 부스터 프로세스 상태를 업데이트 한다.
     * @param delay : 업데이트 시간을 전달한다.
     */
    private void updateProgress(int delay) {
        // Total memory is queried again here. computeOptAngle instead uses memTotal and memFree,
        // which are captured once in onCreate.
        RunningAppScanner process = new RunningAppScanner(this);
        float total = process.getTotalMemory();
        ArrayList<AppItem> items = appAdapter.getItems();
        int targetMem = 0, itemCount = 0;
        for (AppItem item : items) {
            if (true == item.checked) {
                targetMem += item.memory;
                itemCount++;
            }
        }
        // The percentage is truncated toward zero. For example, 30 checked out of 4000 total gives
        // 0.75, which becomes 0.
        int boostPercent = (int)((targetMem / total) * MAX_PERCENT);
        // Any non-empty selection shows at least 1%, so a small selection never reads 0%.
        if (0 == boostPercent && 0 < itemCount) {
            boostPercent = 1;
        } else if (0 == boostPercent && 0 == itemCount) {
            boostPercent = 0;
        }
        if (0 == boostPercent && 0 == itemCount) {
            boostPercent = 0;
        }
        this.freedBytes = targetMem;
        this.boostPercent = boostPercent;
        this.selectedCount = itemCount;
        // With an empty list, or in auto-run with nothing checked, the boost is skipped and the
        // result screen is shown at once. computeOptAngle must run before saveOptStats, and
        // saveOptStats before showOptResult, because showOptResult reads the saved angle.
        if (0 == items.size() || (0 == itemCount && true == autoRun)) {
            computeOptAngle();
            saveOptStats();
            showOptResult(getString(R.string.BOOS_OPTI_DES02));
        } else {
            setStartButtonEnabled((itemCount > 0) );
            String progressText = String.format(getString(R.string.BOOS_OPTI_PLAY_DES01), SizeFormatter.format(this.freedBytes), this.boostPercent);
            TextView progressTextView = (TextView)findViewById(R.id.progresstxt);
            progressTextView.setText(progressText);
            Message msg = Message.obtain();
            msg.what = MSG_PROGRESS;
            // The handler uses this value as the gauge animation length in ms. 0 means the gauge
            // jumps straight to the new angle.
            msg.obj = Integer.valueOf(delay);
            // The gauge update is posted after a 300 ms delay, after the text has changed.
            progressHandler.sendMessageDelayed(msg, 300);
        }
    }
    /**
     * 부스터 설정시 remove화 된 것을 새로고침한다.
     */
    private void refreshExcludeStates() {
        ArrayList<AppItem> items = appAdapter.getItems();
        for (AppItem item : items) {
            // Every item is reset from the stored exclude list, which overrides any manual checks
            // made in this list.
            item.checked = !isExcluded(item.packageName);
        }
        appAdapter.notifyDataSetChanged();
    }
    /**
     * 부스터 결과 뷰를 보여준다.
     * @param angle : 보여줄 각도를 전달한다.
     */
    private void showResultView(int angle) {
        LinearLayout layout = (LinearLayout)findViewById(R.id.rlboostresultopt);
        layout.setVisibility(View.VISIBLE);
        layout.setOnTouchListener(this);
        RelativeLayout optView = (RelativeLayout)findViewById(R.id.resultoptview);
        // Each call adds a new ring view to optView.
        BoostRingView ring = new BoostRingView(this);
        optView.addView(ring);
        optView.setOnTouchListener(this);
        DualAngleAnimation ani = new DualAngleAnimation(ring);
        ani.setDuration(1500);
        // The ring animates from the full 270 degrees down to the given angle over 1500 ms.
        ani.setTargetAngles(maxAngle, angle);
        ani.setInterpolator(this, android.R.anim.anticipate_overshoot_interpolator);
        ring.startAnimation(ani);
    }
    /**
     * 메모리 상태를 반원모양으로 설정한다.
     */
    private void setupMemBar() {
        LinearLayout memLayout = (LinearLayout)findViewById(R.id.meminfobar);
        memInfoView = new BoostGaugeView(this);
        memInfoView.setOnDrawListener(this);
        memLayout.addView(memInfoView);
    }
    /**
     * 부스터 모드 완료 정보를 출력한다.
     */
    private void showCompleteInfo() {
        String freeMemString = String.format(getString(R.string.BOOS_COMP_DES01), SizeFormatter.format(freedBytes));
        TextView infoText = (TextView)findViewById(R.id.optmeminfotxt);
        infoText.setText(freeMemString);
        infoText.setOnTouchListener(this);
        String resultString = String.format(getString(R.string.BOOS_COMP_DES02), SizeFormatter.format(freedBytes), boostPercent);
        TextView resultText = (TextView)findViewById(R.id.optresulttxt);
        resultText.setText(resultString);
        resultText.setOnTouchListener(this);
    }

    /**
     * 실행 중인 앱이 있으면 토스트를 표시한다.
     */
    private void showRunToast() {
        ArrayList<AppItem> items = appAdapter.getItems();
        if (items.size() > 0) {
            Toast.makeText(this, getString(R.string.BOOS_OPTI_PLAY_TOAST01), Toast.LENGTH_SHORT).show();
        }
    }

    //----------------------------------------------------------------------------------
    // 보호 함수 선언
    //----------------------------------------------------------------------------------
    /**
     * 부스터 옵션의 각도를 계산한다.
     */
    final void computeOptAngle() {
        // Sums the memory of checked items only. Unchecked items stay in the in-use part of the
        // gauge.
        int totalMem = 0;
        ArrayList<AppItem> items = appAdapter.getItems();
        for (AppItem item : items) {
            if (true == item.checked) {
                totalMem += item.memory;
            }
        }
        // Free space and the checked apps' memory are both converted to degrees out of 270, and
        // the remainder plus 1 is stored. For example, with memTotal 4000, memFree 1000 and 400
        // checked: 270 - 67 - 27.0 + 1 = 177. memTotal must be non-zero, and totalMem * maxAngle
        // is computed in int before the float division.
        optAngle = (int) (maxAngle - (int) ((maxAngle * memFree) / memTotal) - ((totalMem * maxAngle) / memTotal)) + 1;
    }
    /**
     * 부스터 결과 정보를 저장한다.
     */
    final void saveOptStats() {
        PreferenceStore pref = new PreferenceStore(this);
        pref.putInt(PREF_OPTANGLE_MEMORY, optAngle);
        pref.putInt(PREF_OPT_PERCENTAGE, boostPercent);
        // Stores the time of this run in milliseconds since the epoch.
        pref.putLong(PREF_BOOST_LAST_TIME, System.currentTimeMillis());
    }

    /**
     * 부스터 시작 최적화 뷰를 보여주고 애니메이션을 시작한다.
     */
    @Override
    public void onStartInitFinished() {
        findViewById(R.id.rlbooststartopt).setVisibility(View.VISIBLE);
        RelativeLayout startLayout = (RelativeLayout)findViewById(R.id.startoptview);
        startView = new BoostDotLoaderView(this);
        startView.setOnInitCompletedListener(this);
        // Status 1 runs the start animation for 2000 ms. onInitCompleted later switches the same view
        // to status 2.
        startView.setStatus(1);
        startLayout.addView(startView);
        ViewRefreshAnimation animation = new ViewRefreshAnimation(startView);
        animation.setDuration(2000);
        startView.startAnimation(animation);
    }
    /**
     *
     * @param PosX : 손이 움직인 X 좌표 값
     * @param PosY : 손이 움직인 Y 좌표 값
     * 부스터 모드 이동에 대한 콜백이다.
     */
    @Override
    public void onDotDrawn(float PosX,float PosY) {
        setToolbarVisibility(View.GONE);
        findViewById(R.id.rlbooststartinit).setVisibility(View.VISIBLE);
        BoostStartInitView view = (BoostStartInitView)findViewById(R.id.startinitview);
        view.setListener(this);
        // setOnClickListener makes the view clickable again, so this no-op listener swallows taps
        // during the animation.
        view.setClickable(false);
        view.setOnClickListener(new OptClickNoop(this));
        // The animation starts from the position passed to onDotDrawn.
        view.startAnimation(PosX,PosY);
    }

    /**
     * 진행 상태를 갱신하고 앱 목록을 정렬한다.
     */
    @Override
    public void onProcessScanFinished(int i) {
        updateProgress(700);
        if (null != appAdapter) {
            appAdapter.setAnimate(false);
        }
        ArrayList<AppItem> items = appAdapter.getItems();
        // A subList covering the whole range is a view, so the adapter's own list is sorted in
        // place.
        Collections.sort(items.subList(0, items.size()), new DateComparator());
        appAdapter.notifyDataSetChanged();
        if (false == autoRun) {
            showRunToast();
        }
    }
    /**
     * 앱이 추가될 때 호출된다.
     * @param item 추가된 appitem
     */
    @Override
    public void onProcessScanned(AppItem item) {
        Message msg = Message.obtain();
        msg.what = MSG_ADD_APP;
        msg.obj = item;
        // The item is passed to adapterHandler, which was created on the UI thread in onCreate, so
        // the adapter is only changed there.
        adapterHandler.sendMessage(msg);
    }

    /**
     * 정리 애니메이션과 프로세스 종료 작업을 시작한다.
     */
    @Override
    public void onInitCompleted() {
        startView.setStatus(2);
        ViewRefreshAnimation animation = new ViewRefreshAnimation(startView);
        // Status 2 runs for 10000 ms while the kill task works in the background.
        animation.setDuration(10000);
        startView.startAnimation(animation);
        ProcessKillTask killTask = new ProcessKillTask(this);
        killTask.setListener(this);
        // The task receives the adapter's whole item list, not only the checked items.
        killTask.setProcessList(appAdapter.getItems());
        killTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 부스터 완료 화면으로 전환한다.
     */
    @Override
    public void onKillFinished(int i)
    {
        findViewById(R.id.rlbooststartopt).setVisibility(View.GONE);
        findViewById(R.id.rlbooststartinit).setVisibility(View.GONE);
        findViewById(R.id.rlboostfinishopt).setVisibility(View.VISIBLE);
        BoostFinishOptView finishView = (BoostFinishOptView)findViewById(R.id.finishoptview);
        finishView.setListener(this);
        finishView.setClickable(false);
        finishView.startAnimation(0.0f, 0.0f);
    }
    /**
     * 앱리스트에서 취소시
     * @param i 삭제될 item
     */
    @Override
    public void onAppScanned(AppItem i) {

    }
    /**
     * 부스터 결과 화면을 표시한다.
     */
    @Override
    public void onFinishOptCompleted() {
        setToolbarVisibility(View.VISIBLE);
        // Uses the in-memory optAngle rather than the copy saved in preferences.
        showResultView(optAngle);
        showCompleteInfo();
        resultShown = true;
        backEnabled = true;
        // The result layout becomes the banner container.
        setContainerView(findViewById(R.id.rlboostresultopt));
        setState(BannerState.BOOSTER);
    }
    @Override
    public void onAppScanFinished(int i)
    {

    }
    /**
     * 종료시 화면 전환 애니메이션을 설정합니다.
     */
    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so the closing slide replaces the default transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    /**
     * 보내진 Request code 의 결과 값을 받기 위한 콜백
     * @param requestCode 액티비티에 전달되어지는 코드
     * @param resultCode 전달된 액티비티에서 인텐트데이터를 쓰기 위한 코드
     *  @param data 전달될 데이터
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (android.app.Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_EXCE_SETTING:
                    // Once the result is shown, changes to the exclusions no longer update the
                    // list or the gauge.
                    if (true != resultShown) {
                        refreshExcludeStates();
                        updateProgress(700);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 부스터 모드 도중 Back Key 이벤트 및 작업 종료 시.
     */
    @Override
    public void onBackPressed() {
        // backEnabled is false from the moment the boost starts until a result is shown, so Back
        // is ignored during a run.
        if (true == backEnabled) {
            finish();
        }
    }

    /**
     * 각각의 뷰에 대한 클릭 콜백
     * 부스터 작업 시작시 이벤트 처리
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startboostbtn:
                // 부스터 실행 시작
                progressHandler.sendEmptyMessage(MSG_ANIM_RESET);
                backEnabled = false;
                saveOptStats();
                AnalyticsReporter.sendEvent("부스터", "부스터", "부스터 실행", null);
                break;
        }
    }
    /**
     * 부스터 액티비티 레이아웃 생성
     * Intent 로 데이터 처리
     * 부스터 설정 로드
     * 프로세스 정보를 설정한다.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boostmain);
        // Defaults to manual mode when the extra is absent.
        autoRun = getIntent().getBooleanExtra(EXTRA_BOOST_AUTORUN, false);
        setupToolbar();
        setupMemBar();
        // Both handlers must exist before startScan, which posts to progressHandler and starts a
        // scan that calls back into onProcessScanned.
        adapterHandler = new MainAdapterHandler(this);
        progressHandler = new ProgressHandler(this);
        appList = (ListView) findViewById(R.id.runapplist);
        appAdapter = new BoostListAdapter(this);
        appList.setAdapter(appAdapter);
        appList.setOnItemClickListener(this);
        Button startButton = (Button)findViewById(R.id.startboostbtn);
        startButton.setOnClickListener(this);
        RunningAppScanner process = new RunningAppScanner(this);
        // memTotal and memFree must be set before startScan, because ProgressHandler divides by
        // memTotal when it handles the posted message.
        memTotal = process.getTotalMemory();
        memFree = process.getAvailableMemory();
        startScan();
        setState(BannerState.BOOSTER);
    }

    /**
     * 부스터 옵션 메뉴를 표시한다.
     * @param menu : 보여줄 메뉴 설정을 전달한다.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_boost_main, menu);
        return true;
    }

    /**
     * 부스터 옵션 아이템 클릭
     * @param parent : 아이템을 클릭한 Adapterview를 전달한다.
     * @param view : 클릭한 뷰 item을 전달한다.
     * @param position : 클릭한 포지션을 전달한다.
     * @param id : 클릭한 뷰 item의 id를 전달한다.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<AppItem> items = appAdapter.getItems();
        AppItem item = items.get(position);
        CheckBox selector = (CheckBox)view.findViewById(R.id.appchk);
        // The row's checkbox is toggled by hand because a tap on the row does not change it.
        selector.setChecked(!selector.isChecked());
        if (false == selector.isChecked()) {
            AnalyticsReporter.sendEvent("부스터", "부스터", "부스터 예외 선택", items.get(position).packageName);
        }
        item.checked = selector.isChecked();
        // A delay of 0 makes the gauge jump to the new selection without animating.
        updateProgress(0);
        // A checked item is removed from the exclude list, and an unchecked one is added to it.
        updateExcludeList(selector.isChecked(), item.packageName);
    }
    /**
     * 옵션 아이템 처리시 이벤트 처리
     * @param item : 클릭한 옵션 Item을 전달한다.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_boost_setting:
                Intent exceIntent = new Intent(this, BoostExceActivtiy.class);
                startActivityForResult(exceIntent, REQUEST_EXCE_SETTING);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                AnalyticsReporter.sendEvent("부스터", "부스터", "부스터 예외 설정", null);
                break;
        }
        return true;
    }
    /**
     * 부스터 액티비티 시작
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * 결과 화면을 터치하면 액티비티를 종료한다.
     * @param v : 터치된 View를 전달한다.
     * @param event : OnTouch 이벤트를 전달한다.
     * @return 처리된 여부를 반환한다.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on any result view closes the screen. Returning false leaves the event
        // unconsumed.
        finish();
        return false;
    }
}
