/*
 * Builds one row of the recent-history list from a LogItem. setLog clears the view, inflates the
 * scan or call-block layout by category, fills its text fields from string resources, then sets
 * the timestamp that both layouts show. An unchecked item is marked checked and animated in:
 * setLog shifts the view down 50 dp and queues MSG_ANIMATE, and LogItemHandler animates it back,
 * so a given item object animates only the first time it is bound.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.callblock.CallBlockTypeNames;
import com.telsarix.v3mobilesecurity.callblock.ContactLookup;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class LogItemView extends RelativeLayout {
	
	/**
	 * Kept for inflating layouts, reading resources and looking up contacts in setLog.
	 */
	private Context context = null;
	
	private final static int MSG_ANIMATE = 1000; // 로그 아이템 표시 애니메이션 시작 메시지 ID
	/**
	 * Created in a field initializer, so it uses the looper of the thread constructing the view;
	 * setLog sends MSG_ANIMATE to it.
	 */
	private Handler handler = new LogItemHandler(this);

	public LogItemView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 로그아이템 UI 설정
	 */
	public void setLog(LogItem logItem) {
		
		// inflate attaches into this layout, so without clearing, a second setLog call would stack
		// a new layout on top of the old one.
		removeAllViewsInLayout();
		
		switch (logItem.getCategory()) {
		case 1: { // 검사 로그
			// 최근기록 리스트 아이템 구성
			LayoutInflater inflater = LayoutInflater.from(context); 
			inflater.inflate(R.layout.item_log_scan, this);
			
			// 악성파일 이름
			String s = logItem.getMalname();
			// Both null and the literal text "null" count as missing; the file name from the path
			// is shown instead, e.g. /sdcard/a/b.apk gives b.apk.
			if (s == null || s.equals("null")) {				
				String filename = logItem.getFilepath();
				File file = new File(filename);				
				((TextView)findViewById(R.id.tvMalName)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT01), file.getName()));
			} else {
				((TextView)findViewById(R.id.tvMalName)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT01), s));
			}
			
			// 패키지 이름
			s = logItem.getPackagename();
			// The package line is hidden rather than shown empty when no package is stored.
			if (s == null || s.equals("null")) {
				((TextView)findViewById(R.id.tvPackageName)).setVisibility(View.GONE);
			} else {
				((TextView)findViewById(R.id.tvPackageName)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT02), s));
			}
			
			// 엔진버전
			s = logItem.getEnginever();
			((TextView)findViewById(R.id.tvEngineVer)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT03), s));
			
			// 악성타입
			int type = logItem.getMaltype();
			// Only types 10 and 11 have labels; any other value leaves tvType with its layout
			// default.
			switch (type)
			{
			case 10:
				((TextView)findViewById(R.id.tvType)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT04), getResources().getString(R.string.SCAN_LOG_TXT041)));
				break;
			case 11:
				((TextView)findViewById(R.id.tvType)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT04), getResources().getString(R.string.SCAN_LOG_TXT042)));
				break;
			default:
				break;
			}
			
			// 처리상태
			int state= logItem.getState();
			// States 10, 11, 12, 14 and 15 map to labels; 13 and any other value leave tvState
			// with its layout default.
			switch (state)
			{
			case 10:
				((TextView)findViewById(R.id.tvState)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT05), getResources().getString(R.string.SCAN_LOG_TXT051)));
				break;
			
			case 11:
				((TextView)findViewById(R.id.tvState)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT05), getResources().getString(R.string.SCAN_LOG_TXT052)));
				break;
				
			case 12:
				((TextView)findViewById(R.id.tvState)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT05), getResources().getString(R.string.SCAN_LOG_TXT053)));
				break;
			case 14:
				((TextView)findViewById(R.id.tvState)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT05), getResources().getString(R.string.SCAN_LOG_TXT054)));
				break;
			case 15:
				((TextView)findViewById(R.id.tvState)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT05), getResources().getString(R.string.SCAN_LOG_TXT055)));
				break;
			default:
				break;
			}
			
			// 파일경로
			((TextView)findViewById(R.id.tvFilePath)).setText(String.format(getResources().getString(R.string.SCAN_LOG_TXT06), logItem.getFilepath()));
		}
			break;
		// For call-block entries the package name field holds the phone number, which is looked up
		// in contacts to get a display alias.
		case 3: // 통화차단 로그
			// 최근기록 리스트 아이템 구성
			LayoutInflater inflater = LayoutInflater.from(context); 
			inflater.inflate(R.layout.item_log_callblock, this);
			
			// 전화번호
			String alias = ContactLookup.lookupContactName(context, logItem.getPackagename());
			
			String displayStr = logItem.getPackagename();
			
			if (alias != null) {
				// E.g. number 01012345678 with alias Home is shown as 01012345678(Home); with no
				// contact match only the number is shown.
				displayStr += ("(" + alias + ")");
			}			
			
			((TextView)findViewById(R.id.tvPhoneNumber)).setText(displayStr);
			
			// 차단타입
			((TextView)findViewById(R.id.tvType)).setText(CallBlockTypeNames.getReasonLabel(context, logItem.getMaltype()));
			
			break;

		default:
			break;
		}
		
		// 날        짜
		String dateString = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(new Date(Long.parseLong(logItem.getTime())));
		// The line above reads getTime as epoch milliseconds and formats it in the device locale's
		// short date and short time style.
		if (dateString != null) {
			((TextView)findViewById(R.id.tvTime)).setText(dateString);
		}
		
		// 확인하지 않은 신규기록일 경우 펼치는 애니메이션 추가
		if (logItem.isChecked() == false) {
			// Set on the item itself so binding the same object again skips the animation.
			logItem.setChecked(true);			
			// The view starts 50 dp below its place; the queued MSG_ANIMATE brings it back to
			// translationY 0.
			this.setTranslationY(CardRepository.dpToPx(context, 50.0F));
			// Queued instead of animating directly, so the animation starts on a later pass of the
			// looper, after this row is bound.
			handler.sendEmptyMessage(MSG_ANIMATE);
		}
		
	}
	
}
