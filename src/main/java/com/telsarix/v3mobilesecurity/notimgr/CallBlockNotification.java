package com.telsarix.v3mobilesecurity.notimgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Single call-block notification that gathers every block since it was last cleared, newest first,
 * under tag "call.block" and id 1105.
 */
public class CallBlockNotification {

	private final int maxLines = 5;
	private final int vibrateMillis = 500;
	
	private static CallBlockNotification instance = new CallBlockNotification();
	/**
	 * Shared by all callers; every access is guarded by the class lock.
	 */
	private static ArrayList<CallBlockEntry> entries = new ArrayList<CallBlockEntry>();
	
	private CallBlockNotification() {
	}

	protected static CallBlockNotification getInstance() {
		return instance;
	}
	
	/**
	 * More than one entry gives a count message and ignores name and detail; otherwise name (and
	 * detail if present) builds the text, and an empty name gives a generic message.
	 */
	private String buildContentText(final Context context, final String name, final String detail) {
		
		String label = null;
		
		// [기본] 1) 경고가 하나일때 : “홍길동 전화를 안전한 공간(통화차단 기록)으로 이동했습니다. 계속 안전한 공간(통화차단 기록)에 있어도 될까요?”
		// [기본] 2) 통화연결의경우 : 번호와 함께 “홍길동 전화를 안전한 공간(통화차단 기록)으로 이동했습니다. 계속 안전한 공간(통화차단 기록)에 있어도 될까요?”
		// [전체] 3) 경고가 여러개일때 : “3건의 전화를 안전한 공간(통화차단 기록)으로 이동했습니다. 계속 안전한 공간(통화차단 기록)에 있어도 될까요?”
		
		synchronized (CallBlockNotification.class) {
			int cnt = entries.size();
			if(cnt > 1) {
				// [전체] 3) 경고가 여러개일때
				label = String.format(context.getString(R.string.BLOCK_NOTI_DES03), cnt);
				return label;
			}
		}
		
		String msg = context.getString(R.string.BLOCK_NOTI_DES012);
		
		if (name != null && name.length() > 0)
		{
			if (detail != null) {
				// [기본] 2) 통화연결의경우
				label = String.format(
						context.getString(R.string.BLOCK_NOTI_DES01), name) 
						+ String.format(context.getString(R.string.BLOCK_NOTI_DES011), detail) 
						+ msg;
			}
			else {
				// [기본] 1) 경고가 하나일때
				label = String.format(
						context.getString(R.string.BLOCK_NOTI_DES01), name) 
						+ msg;
			}
		} else {
			// 번호가 함수 인자로 넘어오지 않았을 경우
			label = context.getString(R.string.BLOCK_NOTI_DES04);
		}

		return label;
	}
	
	private void addEntry(final String name, final String detail) {
		synchronized (CallBlockNotification.class) {
			// Index 0 keeps the newest block at the top of the list.
			entries.add(0, new CallBlockEntry(name, detail));
		}
	}
	
	/**
	 * Inbox view: summary line, then up to maxLines entries, then a "+n" summary for the rest.
	 */
	private NotificationCompat.InboxStyle buildInboxStyle(final Context context, final String name, final String detail) {
		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
		int displayCount, hiddenCount;
		
		List<CallBlockEntry> subList;
		
		synchronized (CallBlockNotification.class) {
			// 표시갯수 계산
			int count = entries.size();
			// E.g. 7 entries give 5 shown lines and hiddenCount 2.
			displayCount = (count < maxLines) ? count : maxLines;
			hiddenCount = count - displayCount;

			// 갯수만큼 잘라냄
			subList = entries.subList(0, displayCount);
		}		

		// [전체] 3) 경고가 여러개일때 : “n건의 전화를 안전한 공간(통화차단 기록)으로 이동했습니다. 계속 안전한 공간(통화차단 기록)에 있어도 될까요?”
		style.addLine(buildContentText(context, name, detail));
		
		// 경고 표시
		// 표시할 리스트 만큼
		for (CallBlockEntry entry : subList) {
			StringBuilder builder = new StringBuilder();
			
			// 번호
			String num = entry.getName();
			String aliasName =  entry.getDetail();
			// A null or empty name gets a generic label instead of a formatted number.
			if (num == null || num.isEmpty()) {
				builder.append(context.getString(R.string.BLOCK_TXT01));
			} else {
				builder.append(String.format(
						context.getString(R.string.BLOCK_NOTI_DES01), num));
				
				if (aliasName != null)
					builder.append(
							String.format(
									context.getString(R.string.BLOCK_NOTI_DES011), aliasName));
				
			}

			style.addLine(builder.toString());
		}
		
		// 숨겨진 경고처리
		if (hiddenCount > 0) {
			// 제목(summary) ex) +4
			style.setSummaryText(String.format(
					context.getString(R.string.BLOCK_NOTI_DES033), hiddenCount));
			// 메시지 
			style.addLine(context.getString(R.string.BLOCK_NOTI_DES032));
		}
		
		// 확장된 알림에서만 보이는 텍스트
		style.setBigContentTitle(getTitle(context));
		
		return style;
	}
	
	/**
	 * Tag and id must match those used in show.
	 */
	private void cancelNotification(final Context context) {
		// 알림 제거
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
			.cancel("call.block", 1105);
	}
	
	private String getTitle(final Context context) {
		return context.getString(R.string.COM_PRODUCT_SHORT_NAME);
	}
	
	/**
	 * Tapping the notification opens the app through CardRepository with these arguments.
	 */
	private PendingIntent createContentIntent(final Context context) {
		return CardRepository.createDummyMainPendingIntent(
				context, "from", 
				5, 7, 0x10000000);
	}
	
	/**
	 * Empties the entry list and removes the notification, so the next block starts a new count.
	 */
	protected void clear(final Context context) {
		
		Assert.assertNotNull(context);
		
		synchronized (CallBlockNotification.class) {
			entries.clear();
		}
		
		cancelNotification(context);
	}
	
	protected void show(final Context context, final String name,
			final String detail, final String phoneNumberDetailFromContacts) {

		// Throws AssertionFailedError when context is null.
		Assert.assertNotNull(context);

		// 알림 제거
		cancelNotification(context);
		
		// 이름이 null 이거나 비어있을 때의 처리
		String n = (name == null) ? "" : ((name.isEmpty()) ? "" : name);

		// 엔트리 추가
		addEntry(n, detail);

		// 빌더 생성
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(getTitle(context))
				.setContentText(buildContentText(context, n, detail))
				.setSmallIcon(R.drawable.icon_v3_24)
				.setContentIntent(createContentIntent(context))
				.setVibrate(new long[] { 0, vibrateMillis }).setAutoCancel(true);

		// 버전에 따른 티커/우선순위 설정
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			builder.setTicker(buildContentText(context, n, detail));
		} else {
			builder.setPriority(Notification.PRIORITY_HIGH);
		}

		// 요약일때와 단일일때 알림표시를 변경시켜 준다.
		synchronized (CallBlockNotification.class) {
			// The entry count picks summary or single display after the entry above is added.
			int cnt = entries.size();
			if (cnt > 1) {
				// 요약 처리
				builder.setSubText(null);
				builder.setStyle(buildInboxStyle(context, n, detail));
				
			} else if (cnt == 1) {
				// 단일 처리 - 1)일때
				builder.setSubText(String.format(context.getString(R.string.BLOCK_NOTI_DES02),
						phoneNumberDetailFromContacts));
			} else {
				// 처리되는 것 없음
				return;
			}
		}
	
		// 알림이 제거될 때설정
		builder.setDeleteIntent(PendingIntent.getBroadcast(context,
				7,
				new Intent(context, CallBlockNotification$NotificationDeleteReceiver.class), 0));
		

		// 알림 표시
		mgr.notify("call.block", 1105,
				builder.build());
	}
}
