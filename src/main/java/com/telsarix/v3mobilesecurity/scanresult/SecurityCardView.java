/*
 * Shows one scan-result card for a CardItem and handles the card's buttons. bindCard stores the
 * position and calls inflateCard, which clears the view, inflates a layout chosen by the item's
 * category and type, and fills the title and time. bindCard then fills the detail text, restores
 * the expanded state from the item's checked flag and attaches click listeners. onClick sends each
 * button to a settings screen, a dialog, record deletion or uninstall. cardData is read by
 * updateTime, onClick, expand and collapse, and expand and collapse write its checked flag.
 * Animation work is posted to a handler as MSG_SHOW, MSG_EXPAND or MSG_HIDE.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.logging.errors.ErrorLogger;
import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.main.ActivityLauncher;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.LogRecorder;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.urlscan.UrlScanInitializer;

import java.io.File;
import java.util.Locale;

/** 결과 목록의 각 항목 */
@SuppressLint("ClickableViewAccessibility")
public class SecurityCardView extends RelativeLayout implements View.OnClickListener
{
	public static final float hiddenOffset = -3;
	
	private static final int SHOW_DELAY = 600;
	
	// 애니메이션 처리를 위해 핸들러 생성
	private static final int MSG_SHOW		= 1000;
	/**
	 * Posted by bindCard each time a malware or message card has restored its expanded state,
	 * whether that state is expanded or collapsed.
	 */
	private static final int MSG_EXPAND		= 1001;
	/**
	 * Posted by expand, 100 ms later, when expandAnimator is still null and no expansion can run.
	 */
	private static final int MSG_HIDE		= 1002;
	
	/**
	 * Context passed to the constructor. It is used for inflating, reading resources, building
	 * dialogs and starting activities and services.
	 */
	Context context = null;

	/**
	 * Slot index passed to bindCard. It is only stored here and returned by getPosition.
	 */
	private int position = 0;
	/**
	 * The item currently shown. It stays null until the first bindCard, and updateTime does
	 * nothing until then. Its checked flag carries the expanded state across rebinding.
	 */
	private CardItem cardData = null;
	
	// 카드 항목 확장 관련 변수
	RelativeLayout expandLayout = null;
	/**
	 * Animator that expand runs. No method of this class assigns it, and while it is null expand
	 * posts MSG_HIDE instead of animating.
	 */
	Animator expandAnimator = null;
	
	/**
	 * One handler per view, kept across rebinds. The three MSG_ codes above are the only messages
	 * this class sends to it.
	 */
	private Handler handler = new UiHandler(this);
	
	/**
	 * One listener instance for tbExpand. bindCard detaches it while restoring the toggle so the
	 * restore does not trigger it, then attaches it again.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new ExpandToggleListener(this);
	
	public SecurityCardView(Context context) 
	{
		super(context);
		this.context = context;
	}

	/** 결과 항목의 제목, 설명 등 데이터를 설정한다.
	 * 카드 종류별로 레이아웃을 따로 구성하고, 데이터의 종류에 따라서도 레이아웃에 차이를 둔다.
	 * @param data 설정할 결과정보. 
	 */
	private void inflateCard(CardItem data)
	{
		// cardData is set first so that later steps, including updateTime, read the new item.
		cardData = data;

		// The view is reused when rebinding, so the previous card's children and touch listener
		// are cleared before a new layout is inflated into it.
		removeAllViewsInLayout();
		setOnTouchListener(null);


		// The category picks the card family and the type picks the variant. A category or type
		// with no case inflates nothing and leaves the view empty.
		switch(data.getCategory())
		{
			case 0:		// 검사
				switch(data.getType())
				{
					case 100:
						LayoutInflater.from(context).inflate(R.layout.card_scan_malware, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_scan_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_RESULT_TTL01);
						break;

					case 101:
						LayoutInflater.from(context).inflate(R.layout.card_scan_malware, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_scan_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_RESULT_TTL01);
						((TextView)findViewById(R.id.tvBtn)).setText(R.string.SCAN_RESULT_BTN022);
						break;
						
					case 102:
						LayoutInflater.from(context).inflate(R.layout.card_scan_malware, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_scan_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_RESULT_DEL_TTL02);
						
						// Types 102 and 103 hide the delete button, so the delete branch in
						// onClick is reached only from types 100 and 101.
						findViewById(R.id.rlBtnDelete).setVisibility(View.GONE);
						
						break;
						
					case 103:
						LayoutInflater.from(context).inflate(R.layout.card_scan_malware, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_scan_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_RESULT_TTL02);
						
						findViewById(R.id.rlBtnDelete).setVisibility(View.GONE);
						
						break;
						
					// Types 109 to 111 share the weak-point layout. They are the only cards that
					// wire rlBtnResolve, and they do it here rather than in bindCard; onClick
					// tells them apart by type.
					case 111:
						LayoutInflater.from(context).inflate(R.layout.card_device_weakpoint, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_setting_body_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_CARD_TXT073);
						((TextView)findViewById(R.id.tvDescription1)).setText(R.string.SCAN_CARD_DES076);
						((TextView)findViewById(R.id.tvDescription2)).setText(R.string.SCAN_CARD_DES073);
						((TextView)findViewById(R.id.tvBtn)).setText(R.string.SCAN_CARD_BTN073);
						((RelativeLayout)findViewById(R.id.rlBtnResolve)).setOnClickListener(this);
						break;
						
					case 109:
						LayoutInflater.from(context).inflate(R.layout.card_device_weakpoint, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_setting_body_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_CARD_TXT071);
						((TextView)findViewById(R.id.tvDescription1)).setText(R.string.SCAN_CARD_DES074);
						((TextView)findViewById(R.id.tvDescription2)).setText(R.string.SCAN_CARD_DES071);
						((TextView)findViewById(R.id.tvBtn)).setText(R.string.SCAN_CARD_BTN071);
						((RelativeLayout)findViewById(R.id.rlBtnResolve)).setOnClickListener(this);
						
						break;
						
					case 110:
						LayoutInflater.from(context).inflate(R.layout.card_device_weakpoint, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_setting_body_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_CARD_TXT072);
						((TextView)findViewById(R.id.tvDescription1)).setText(R.string.SCAN_CARD_DES072);
						((TextView)findViewById(R.id.tvDescription2)).setText(R.string.SCAN_CARD_DES075);
						((TextView)findViewById(R.id.tvBtn)).setText(R.string.SCAN_CARD_BTN072);
						((RelativeLayout)findViewById(R.id.rlBtnResolve)).setOnClickListener(this);
						
						break;
						
					case 108:
						LayoutInflater.from(context).inflate(R.layout.card_scan_preinstall_off, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_scan_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.SCAN_APK_CARD_TTL01);
						break;
				}
				break;

			case 1:		// 업데이트
				switch(data.getType())
				{
					case 203:
						LayoutInflater.from(context).inflate(R.layout.card_update_last, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_update_grey_warning);
						// Here lasttime holds an epoch-millisecond string. A positive value means
						// the last update succeeded, and zero or less takes the failure branch.
						if(Long.parseLong(cardData.getLasttime()) > 0)
						{
							// 마지막 업데이트 성공
							((TextView)findViewById(R.id.tvTitle)).setText(R.string.UPDATE_CARD_TTL01);

							long diff = System.currentTimeMillis() - Long.parseLong(cardData.getLasttime());
					        // Whole days elapsed are counted by repeated subtraction. A diff of
					        // 2.5 times ONE_DAY_MS runs the loop twice and shows 2. A diff under
					        // one day, or a negative one, shows 0.
					        int days = 0;
					        while(diff >= CardRepository.ONE_DAY_MS)
					        {
					            diff -= CardRepository.ONE_DAY_MS;
					            days++;
					        }
					        
							((TextView)findViewById(R.id.tvDescription)).setText(String.format(getResources().getString(R.string.UPDATE_CARD_DES05), days));
						}
						else
						{
							// 마지막 업데이트 실패
							((TextView)findViewById(R.id.tvTitle)).setText(R.string.UPDATE_CARD_TTL02);
							((TextView)findViewById(R.id.tvDescription)).setText(String.format(getResources().getString(R.string.UPDATE_POP_DES03), data.getKind()));
							((TextView)findViewById(R.id.tvDescription2)).setText(R.string.UPDATE_CARD_DES07);
							((TextView)findViewById(R.id.tvBtn)).setText(R.string.UPDATE_CARD_BTN02);
						}
						break;
				}
				break;

			case 6:		// 도난방지
				switch(data.getType())
				{
					case 701:
						LayoutInflater.from(context).inflate(R.layout.card_antitheft_off, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_theft_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.MAIN_MENU_MNU06);

						break;
				}
				break;

			case 9:		// 메시지
				switch(data.getType())
				{
					// 수신번호 차단 결과 카드 UI 연결
					case 120:
						LayoutInflater.from(context).inflate(R.layout.card_safe_message, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_message_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.CHEC_RESU_SING_TTL01);
						break;

					case 121:
						LayoutInflater.from(context).inflate(R.layout.card_safe_message, this);
						((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_message_grey_warning);
						((TextView)findViewById(R.id.tvTitle)).setText(R.string.CHEC_RESU_SING_TTL02);
						break;

				}
				break;
		}
		
		// This runs for every category, so each inflated layout is expected to contain tvTime.
		updateTime();
		
	}

	// Expand / Collapse
	final void expand()
	{
		// The checked flag is set before the animation starts, so the item records the expanded
		// state while the animation is still running.
		if(expandAnimator != null)
		{
			cardData.setChecked(true);
			// The layout is made visible before the animator starts, otherwise the height changes
			// would not appear.
			expandLayout.setVisibility(View.VISIBLE);

			expandAnimator.addListener(new ExpandAnimatorListener(this));
			expandAnimator.start();
		}
		else
		{
			handler.sendEmptyMessageDelayed(MSG_HIDE, 100);
		}
	}
	
	final void collapse()
	{
			cardData.setChecked(false);
			// Animates from the current measured height down to 0. expandLayout is set only by
			// initExpandLayout, so that must run first.
			ValueAnimator animator = createHeightAnimator(expandLayout.getHeight(), 0);
			animator.addListener(new CollapseAnimatorListener(this));
			animator.start();
	}

	final void initExpandLayout()
	{
		// 카드 확장 레이아웃의 높이를 계산한다. 
		expandLayout = (RelativeLayout)findViewById(R.id.rlExpand01);
		// If the layout has no rlExpand01, findViewById returns null and the exception from the
		// next call is caught. expandLayout then stays null.
		try
		{
			expandLayout.getViewTreeObserver()
						.addOnPreDrawListener(new MeasureOnPreDrawListener(this));
		}
		catch(Exception e)
		{
		}
	}
	
	// 확인창
	private void showAppConfirmDialog()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setCancelable(true).setTitle(R.string.SCAN_APK_CARD_TTL01)
		 .setMessage(R.string.SCAN_APK_CARD_DES02)
		 .setNegativeButton(R.string.COM_BTN_CANCEL, new ScanDialogClickListener(this))
		 .setPositiveButton(R.string.COM_BTN_FINISH, new PreinstallDialogClickListener(this));
		
		AlertDialog d = b.create();
		
		// The back key still cancels because setCancelable is true, but a touch outside does not.
		// A back cancel goes to ScanDialogCancelListener.
		d.setCanceledOnTouchOutside(false);

		d.setOnCancelListener(new ScanDialogCancelListener(this));
		
		d.show();
	}

	private void showWeakpointDialog()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// The buttons are placed in opposite slots: the negative button carries the finish label
		// with RepairClickListener, and the positive button carries the cancel label.
		b.setCancelable(true).setTitle(R.string.COM_AMS_TTL_WARNING)
		 .setMessage(R.string.SCAN_CARD_DES072_1)
		 .setNegativeButton(R.string.COM_BTN_FINISH, new RepairClickListener(this))
		 .setPositiveButton(R.string.COM_BTN_CANCEL, new ScanDialogPositiveListener(this));
		
		AlertDialog d = b.create();
		
		d.setCanceledOnTouchOutside(false);

		// A cancel by the back key goes to RepairCancelListener, which is separate from both
		// button listeners.
		d.setOnCancelListener(new RepairCancelListener(this));
		
		d.show();
	}
	
	protected ValueAnimator createHeightAnimator(int fromHeight, int toHeight)
	{
		// Every animation frame goes to HeightAnimatorUpdateListener. Callers add their own end
		// listeners and start the animator themselves.
		ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
		animator.addUpdateListener(new HeightAnimatorUpdateListener(this));
		
		return animator;
	}

	/**
	 * 시간 표시 텍스트를 새로고침한다.
	 */
	public void updateTime()
	{	
		// The stored time is parsed as epoch milliseconds, and CardRepository turns it into
		// relative text.
		if(cardData != null)
		{
			((TextView)findViewById(R.id.tvTime)).setText(CardRepository.formatTimeAgo(Long.parseLong(cardData.getTime()), context));
		}
	}
	
	/**
	 * 카드 항목이 화면 아래에서 튀어나오는 애니메이션을 재생한다.
	 * @param delay 애니메이션이 재생될 때까지의 지연 시간. 
	 */
	public void animateIn(long delay)
	{
		// The card starts 100 dp below its place and fully transparent, and stays that way until
		// the MSG_SHOW message arrives after delay milliseconds.
		setTranslationY(CardRepository.dpToPx(context, 100));
		setAlpha(0);
		handler.sendEmptyMessageDelayed(MSG_SHOW, delay);
	}
	
	/**
	 * 지정된 CardItem 의 데이터를 표시한다.
	 * @param data 설정할 결과정보.
	 * @param position 카드가 표시될 위치
	 */
	public void bindCard(CardItem data, int position)
	{
		this.position = position;

		// Binding has two phases. inflateCard builds the layout and title, then the switch below
		// fills the details and listeners for the same category and type.
		inflateCard(data);

		switch(data.getCategory())
		{
			case 0:
				switch(data.getType())
				{
					// The pre-install card has two buttons, and both go to onClick.
					case 108:
						findViewById(R.id.rlLater).setOnClickListener(this);
						findViewById(R.id.rlSetting).setOnClickListener(this);
						
						break;

					case 100:
					case 101:
					case 102:
					case 103:
						// For malware types, lasttime holds a package name. It is used here for
						// the icon and the app name, and in onClick for uninstall. A null icon
						// view keeps the layout's default image.
						ImageView iv = ScanManager.getInstance(context).getIconView(data.getLasttime());

						if(iv != null)
						{
							((ImageView)findViewById(R.id.ivMalwareIcon)).setImageDrawable(iv.getDrawable());
						}

						String appName = ScanManager.getInstance(context).getAppName(data.getLasttime());		// 앱 이름			
						// When there is no app name, either null or the literal text null, the
						// file name of the path is shown instead. A path ending in /x.apk shows
						// x.apk.
						if (appName == null || appName.equals("null"))
						{
							File f = new File(data.getPath());
							appName = f.getName();
						}

						((TextView)findViewById(R.id.tvMalwareName)).setText(appName);

						// 결과 설명 텍스트
						String str = String.format(getResources().getString(R.string.SCAN_RESULT_DES031), data.getResult());

						((TextView)findViewById(R.id.tvScanResult)).setText(str);
						
						// 악성코드 종류 설명
						String scanResultDes02 = "";
						String scanResultDes01 = "";
						String scanResultForm03 = getResources().getString(R.string.SCAN_RESULT_DES032);
						String scanResultForm01 = getResources().getString(R.string.SCAN_RESULT_DES011);
						
						switch(data.getType())
						{
						case 100:
							((TextView)findViewById(R.id.tvExplain01)).setText(R.string.SCAN_RESULT_DES01);
							break;

						case 101:
							((TextView)findViewById(R.id.tvExplain01)).setText(R.string.SCAN_RESULT_DES022);
							break;
							
						case 102:
							((TextView)findViewById(R.id.tvExplain01)).setText(R.string.SCAN_RESULT_DEL_DES02);
							break;
							
						case 103:
							((TextView)findViewById(R.id.tvExplain01)).setText(R.string.SCAN_RESULT_DES023);
							break;
						}
						
						// Kinds 103 and 105 share the same threat text. A kind with no case leaves
						// both strings empty, so the type and explanation views show blank.
						switch(data.getKind())
						{
							case 100:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT01));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT01)
										, getResources().getString(R.string.COM_THREAT_DES01));
								break;
							}
							case 101:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT02));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT02)
										, getResources().getString(R.string.COM_THREAT_DES02));
								break;
							}
							case 102:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT03));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT03)
										, getResources().getString(R.string.COM_THREAT_DES03));
								break;
							}
							case 103:
							case 105:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT04));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT04)
										, getResources().getString(R.string.COM_THREAT_DES04));
								break;
							}
							case 107:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT05));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT05)
										, getResources().getString(R.string.COM_THREAT_DES05));
								break;
							}
							case 104:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT06));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT06)
										, getResources().getString(R.string.COM_THREAT_DES06));
								break;
							}
							case 106:
							{
								scanResultDes02 = String.format(scanResultForm03, getResources().getString(R.string.COM_THREAT_TXT08));
								scanResultDes01 = String.format(scanResultForm01
										, getResources().getString(R.string.COM_THREAT_TXT08)
										, getResources().getString(R.string.COM_THREAT_DES08));
								break;
							}
						}

						((TextView)findViewById(R.id.tvMalwareType)).setText(scanResultDes02);
						((TextView)findViewById(R.id.tvExplain00)).setText(scanResultDes01);
						
						String scanStatus = "";
						
						// States 100 to 104 each fill SCAN_RESULT_DES033 with their own log text.
						// Any other state leaves the status blank.
						switch(data.getState())
						{
						case 100:
						{
							scanStatus = String.format(getResources().getString(R.string.SCAN_RESULT_DES033), getResources().getString(R.string.SCAN_LOG_TXT051));
							break;
						}
						case 101:
						{
							scanStatus = String.format(getResources().getString(R.string.SCAN_RESULT_DES033), getResources().getString(R.string.SCAN_LOG_TXT052));
							break;
						}
						case 102:
						{
							scanStatus = String.format(getResources().getString(R.string.SCAN_RESULT_DES033), getResources().getString(R.string.SCAN_LOG_TXT053));
							break;
						}
						case 103:
						{
							scanStatus = String.format(getResources().getString(R.string.SCAN_RESULT_DES033), getResources().getString(R.string.SCAN_LOG_TXT054));
							break;
						}
						case 104:
						{
							scanStatus = String.format(getResources().getString(R.string.SCAN_RESULT_DES033), getResources().getString(R.string.SCAN_LOG_TXT055));
							break;
						}
						}
						
						((TextView)findViewById(R.id.tvMalwareStatus)).setText(scanStatus);
						
						// The path is shown as stored, whether it is a file path or an app's path.
						String scanPath = String.format(getResources().getString(R.string.SCAN_RESULT_DES034), data.getPath());
						((TextView)findViewById(R.id.tvMalwarePath)).setText(scanPath);
						
						((ToggleButton)findViewById(R.id.tbExpand)).setOnCheckedChangeListener(null);
						
						((RelativeLayout)findViewById(R.id.rlBody)).setOnClickListener(new ToggleExpandClickListener(this));

						((RelativeLayout)findViewById(R.id.rlBtnDelete)).setOnClickListener(this);
						
						// The toggle listener was removed just above, so setting the saved checked
						// state here does not run checkListener as if the user had tapped.
						if(cardData.isChecked())
						{
							((ToggleButton)findViewById(R.id.tbExpand)).setChecked(true);
							findViewById(R.id.rlExpand01).setVisibility(View.VISIBLE);
						}
						else
						{
							((ToggleButton)findViewById(R.id.tbExpand)).setChecked(false);
							findViewById(R.id.rlExpand01).setVisibility(View.GONE);
						}


						((ToggleButton)findViewById(R.id.tbExpand)).setOnCheckedChangeListener(checkListener);
						
						// Posted on every bind of a malware card, after the toggle and rlExpand01
						// match the saved state.
						handler.sendEmptyMessage(MSG_EXPAND);
						
						break;
				}
				break;

			case 1:
				// The update button is wired only for type 203, the only type inflateCard builds
				// in this category.
				if(data.getType() == 203)
					findViewById(R.id.rlUpdateButton).setOnClickListener(this);
				break;

			case 6:
				if(data.getType() == 701)
					findViewById(R.id.rlAntiTheftBtn).setOnClickListener(this);
				break;

			case 9:
				// 수신번호 차단 결과 카드 UI 연결
				findViewById(R.id.rlOk).setOnClickListener(this);
				
				// Both buttons are wired for every type in this category, not only for 120 and
				// 121.
				findViewById(R.id.rlShowBox).setOnClickListener(this);

				// Type 120 gets the first description. Every other type, including 121, gets the
				// second.
				if(data.getType() == 120)
					((TextView)findViewById(R.id.tvType)).setText(R.string.CHEC_RESU_SING_DES01);
				else
					((TextView)findViewById(R.id.tvType)).setText(R.string.CHEC_RESU_SING_DES02);

				// 수신번호
				String number = data.getPath();
				// The number, date and content lines are each filled only when their field is
				// non-null. Otherwise the layout's own text stays.
				if(number != null)
					((TextView)findViewById(R.id.tvReceivedNumber)).setText(String.format(Locale.getDefault(), context.getString(R.string.CHEC_RESU_SING_DES03), number));

				// 수신날짜
				String receivedtime = data.getLasttime();
				if(receivedtime != null)
				{
					long time = 0;
					try
					{
						// An unparsable time leaves the value at 0, so the date is formatted from
						// the epoch start instead of failing the bind.
						time = Long.parseLong(receivedtime);
					}
					catch (Exception e) {
					}

					String formatTime = DateUtils2.formatDate(context.getString(R.string.COM_TIME), time);
					((TextView)findViewById(R.id.tvReceivedDate)).setText(String.format(Locale.getDefault(), context.getString(R.string.CHEC_RESU_SING_DES04), formatTime));
				}

				// 문자내용
				String Contents = data.getResult();
				if(Contents != null)
					((TextView)findViewById(R.id.tvContents)).setText(String.format(Locale.getDefault(), context.getString(R.string.CHEC_RESU_SING_DES05), Contents));


				((ToggleButton)findViewById(R.id.tbExpand)).setOnCheckedChangeListener(null);

				((RelativeLayout)findViewById(R.id.rlBody)).setOnClickListener(new ToggleExpandButtonListener(this));

				// Uses the same detach, restore and reattach order as the malware card, for the
				// same reason.
				if(cardData.isChecked())
				{
					((ToggleButton)findViewById(R.id.tbExpand)).setChecked(true);
					findViewById(R.id.rlExpand01).setVisibility(View.VISIBLE);
				}
				else
				{
					((ToggleButton)findViewById(R.id.tbExpand)).setChecked(false);
					findViewById(R.id.rlExpand01).setVisibility(View.GONE);
				}


				((ToggleButton)findViewById(R.id.tbExpand)).setOnCheckedChangeListener(checkListener);

				handler.sendEmptyMessage(MSG_EXPAND); 
				break;
		}
	}

	public boolean isActivityInstalled(String packageName, String activityName)
	{
		Intent intent = new Intent();

		intent.setClassName(packageName, activityName);

		// Resolves the explicit component with MATCH_DEFAULT_ONLY. One or more matches returns
		// true, meaning that package exposes the named activity on this device.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	public CardItem getCardData() 
	{
		return cardData;
	}

	public int getPosition()
	{
		return position;
	}

	@Override
	public void onClick(View v) 
	{
		// Buttons are told apart by view ID. Where one button serves several card types, the type
		// is then read from cardData.
		switch(v.getId())
		{
			case R.id.rlLater:
			{
				showAppConfirmDialog();

				break;
			}
			case R.id.rlSetting:
			{
				ActivityLauncher.launchPreInstallScanSetting(context);
				break;
			}
			case R.id.rlAntiTheftBtn:
			{
				ActivityLauncher.launchAntiTheftWizard(getContext());
				break;
			}

			// 취약점 클릭 처리
			case R.id.rlBtnResolve:
			{
				// A helpType of 0 means no floating guide is started. Only the unknown sources
				// case (109) sets one.
				int helpType = 0;
				Intent i = null;
				
				// Each weak-point type has its own action: 109 opens security settings, 111 opens
				// the new-password screen and shows a hint toast, and 110 shows a confirmation
				// dialog.
				switch(cardData.getType())
				{
					case 109:		//알 수 없는 출처
					{
						i = new Intent(Settings.ACTION_SECURITY_SETTINGS);
						// Settings opens first, and the guide service is started afterwards with
						// help type 5.
						context.startActivity(i);
						helpType = 5;
						break;
					}
					case 111:		//패스워드
					{
						i = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
						context.startActivity(i);
						
						Toast.makeText(context, context.getString(R.string.SCAN_CARD_FLOA_TOAST02), Toast.LENGTH_LONG).show();
						break;
					}
					case 110:		//SMS센터변조
					{
						showWeakpointDialog();
						break;
					}
				}
				
				if(helpType != 0)
				{
					// The guide service receives which guide to show and which package's screen it
					// covers.
					i = new Intent(context, FloatingHelpService.class);
					i.putExtra("floatinghelptype", helpType);
					i.putExtra("floatinghelppkg", "com.android.settings");
					context.startService(i);
				}
				
				break;
			}
			case R.id.rlBtnDelete:		// 삭제
			{
				// Only types 100 and 101 act here. A card of any other type reaches this branch
				// and does nothing.
				if(cardData.getType() == 100)
				{
					// No package name means the threat is a plain file rather than an installed
					// app, so the file is deleted from storage.
					if(cardData.getLasttime() == null || cardData.getLasttime().equals("null") )
					{
						// 파일 형태 악성코드
						File f = new File(cardData.getPath());

						// A file that is already gone counts as deleted, so the record is still
						// removed and the log entry gets type 11.
						if(f.delete() || !f.exists())
						{
							ScanResultManager.getInstance(context).deleteRecordById(cardData, true);
							LogRecorder.getInstance(context).updateEntryType(11, cardData.getPath());

							Toast.makeText(context, context.getResources().getString(R.string.SCAN_RESULT_INST_TOAST01), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// On failure the record is saved as type 102 with state 103. The
							// in-memory type is then set back to 100, but the state stays 103. The
							// entry is logged with type 14 and an error screen opens.
							int orgType = cardData.getType();
							
							cardData.setType(102);
							cardData.setState(103);
							ScanResultManager.getInstance(context).updateRecord(cardData, true);
							cardData.setType(orgType);

							LogRecorder.getInstance(context).updateEntryType(14, cardData.getPath());
							ActivityLauncher.launchFileDeleteError(context);
						}
						break;
					}


					// Installed apps go to the system uninstall screen for the package in
					// lasttime. If no activity handles it, the error is logged and nothing else
					// happens.
					Intent intent = new Intent(Intent.ACTION_DELETE);
					intent.setData(Uri.fromParts("package", cardData.getLasttime(), null));
					try 
					{
						context.startActivity(intent);
					} 
					catch (ActivityNotFoundException e) 
					{
						ErrorLogger.logError(e);
					}
				}
				else if(cardData.getType() == 101)
				{
					// 관리자 권한 악성코드
					String apackage = cardData.getLasttime();
					
					ComponentName componetName = ScanManager.getInstance(context).findActiveAdmin(apackage);
					
					PreferenceStore m_preference = new PreferenceStore(context.getApplicationContext());
					
					// If the app has no active admin component, the stored devadminapk preference
					// is set to null and the method returns.
					if(componetName == null)
					{
						m_preference.putString("devadminapk", null);
						return;
					}

					// The package is saved under devadminapk before the settings screen opens.
					m_preference.putString("devadminapk", apackage);

					ActivityManager activityManger =  (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					activityManger.killBackgroundProcesses(apackage);

					String addActivity = "com.android.settings.DeviceAdminAdd";
					
					// When the brand or the manufacturer matches the string below, a different
					// admin-add activity name is used.
					if (Build.BRAND.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("Xiaomi"))
						addActivity = "com.android.settings.MiuiDeviceAdminAdd";


					Intent intent = new Intent();
					// Fallback chain: the admin-add screen with the admin component, then each of
					// the two admin list screens, then general security settings.
					if(isActivityInstalled("com.android.settings", addActivity))
					{
						intent.setComponent(new ComponentName("com.android.settings", addActivity));
						intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componetName);
					}
					else if(isActivityInstalled("com.android.settings", "com.android.settings.DeviceAdminSettings"))
					{
						intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
					}
					else if(isActivityInstalled("com.android.settings", "com.android.settings.DeviceAdminSettingsActivity"))
					{
						intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettingsActivity"));
					}
					else
					{
						intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
					}
					
					// With NO_HISTORY, the settings screen leaves no entry on the back stack once
					// the user leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					
					try
					{
						// If startActivity throws, the floating guide is not started and the error
						// is only logged.
						context.startActivity(intent);
					
						// 플로팅 가이드
						Intent i = new Intent(context, FloatingHelpService.class);
						i.putExtra("floatinghelptype", 2);
						i.putExtra("floatinghelppkg", "com.android.settings");
						context.startService(i);
					}
					catch(Exception e)
					{
						ErrorLogger.logError(e);
					}
				}

				break;
			}
			case R.id.rlUpdateButton:
			{
				MainActivity.notifyUpdate(getContext(), 1);
				break;
			}
			case R.id.rlOk:			// 확인 버튼
			{
				// Confirming a message card removes its record.
				ScanResultManager.getInstance(context).deleteRecordById(cardData, true);
				break;
			}
			case R.id.rlShowBox:	// 차단 목록 보기 버튼
			{
				// The record is removed first, then UrlScanInitializer.initialize is called with
				// the context.
				ScanResultManager.getInstance(context).deleteRecordById(cardData, true);
				UrlScanInitializer.initialize(context);
				break;
			}
		}
	}
}
