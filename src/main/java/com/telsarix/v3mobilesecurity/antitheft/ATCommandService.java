/*
 * Service that carries out anti-theft commands. It locks the device through DevicePolicyManager
 * when ATAdminReceiver is an active admin, replies by SMS to the number in setting 2, sends
 * location reports, rings an alarm, schedules a wipe stop and sends help text. Work arrives
 * through onStartCommand by the "ATServiceType" extra, and through dispatchCommand with an index
 * from findCommandIndex. SMS replies go through a queue: queueSms sends the first request at once
 * and registers a sent receiver, and sendNextSms sends the head using the mode in sendMode. All
 * paths share prefs, where setting 1 is the persisted lock flag that onCreate re-applies.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.auth.AmsSettings;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class ATCommandService extends Service {

  private final int LOCK_TYPE = 0;
  private final int REMOVE_TYPE = 1;
  private final int LOCATE_TYPE = 2;
  private final int WIPE_TYPE = 3;
  private final int DELAY_MS = 10000;
  private final String SEQ_KO = "369";
  private final String SEQ_JA = "371";
  private final String SEQ_EN = "370";
  /**
   * Settings store; the keys used here are 1 lock flag, 2 reply number, 3 SMS mode, 4 the number
   * read by isOwnerNumber, and 10 alarm-pending flag.
   */
  AntiTheftManager prefs;
  BroadcastReceiver commandReceiver = null;
  BroadcastReceiver screenReceiver = null;
  private SmsSentReceiver smsSendReceiver = null;
  Queue<SmsRequest> smsQueue;
  /**
   * Service-center mode for queued SMS: 2 uses the recipient number, 3 uses none, and any other
   * value uses the device's own number. It is reset to 1 whenever the queue is found empty or is
   * cleared.
   */
  int sendMode;
  String defaultPin = "0000";
  /**
   * Also serves as the monitor object in flagPendingCommand.
   */
  Boolean wipeRequested = Boolean.valueOf(false);
  /**
   * Set by the first flagPendingCommand call.
   */
  private boolean flagged = false;
  DevicePolicyManager devicePolicy = null;
  Handler handler = new Handler();

  /**
   * Broadcast for "AT_SmsSend_Pintent", the same action the SMS-sent receiver filters on, and it
   * is attached to each sent message.
   */
  private PendingIntent sentIntent;

  /**
   * Does nothing unless ATAdminReceiver is an active admin. Otherwise it watches screen events,
   * locks at once, persists the lock flag so onCreate relocks after a restart, and sends the SMS
   * for reason. Reasons 0, 3 and -1 have no case in sendCommandSms, so they send nothing.
   */
  private void lockDevice(int reason)
  {
    ComponentName adminReceiver = new ComponentName(this, ATAdminReceiver.class);
    if (devicePolicy.isAdminActive(adminReceiver))
    {
      registerScreenReceiver();
      devicePolicy.lockNow();
      prefs.setSetting(1, Boolean.valueOf(true));
      sendCommandSms(reason);
    }
  }

  /**
   * Starts a location lookup whose LocationSmsListener sends the result to targetNumber tagged
   * with requestId. When the subscriber ID cannot be read, the literal "Discard" is passed
   * instead.
   */
  void sendReport(int requestId, String targetNumber)
  {
    String imsi = null;
    try {
      imsi = DeviceInfo.getSubscriberId(this);
    }
    catch (Exception e) {
    }
    if (imsi == null) imsi = "Discard";
    LocationSource locationSource = new LocationFinder(this);
    LocationSmsListener callback = new LocationSmsListener(this);
    callback.setTarget(requestId, targetNumber, imsi);
    locationSource.startLocating(callback);
  }

  /**
   * Prepends type to fields and runs a CommandTask with the result. For example, type 0 with
   * fields {"a","b"} gives {"0","a","b"}, and null fields give just {"0"}.
   */
  void sendCommandResult(int type, String[] fields)
  {
    String[] taskArgs;
    CommandTask task;
    if (fields == null) {
      taskArgs = new String[1];
      taskArgs[0] = Integer.valueOf(type).toString().intern();
      task = new CommandTask(this);
      task.execute(taskArgs); 
    } 
    else {
      taskArgs = new String[fields.length + 1];
      taskArgs[0] = Integer.valueOf(type).toString().intern();
      int index = 1;
    
      while (true){
        if (index >= taskArgs.length) {
          task = new CommandTask(this);
          task.execute(taskArgs); 
          break;
        }
        else {
          taskArgs[index] = fields[index - 1];
          ++index;
        }
      }
    }
  }

  /**
   * Tries up to three sends. An exception on the third try (attempt 2) clears the whole queue and
   * unregisters the sent receiver before the loop ends.
   */
  private void sendSmsWithRetry(SmsManager smsManager, String recipientNumber, String scAddress, 
                                String message)
  {
    boolean sent = false;
    int attempt = 0;
    
    while (sent == false && attempt < 3)
      try {
        smsManager.sendTextMessage(recipientNumber, scAddress, message, sentIntent, null);
        sent = true;
      } catch (Exception ex) {
        if (attempt == 2) clearSmsQueue(recipientNumber, message);
        attempt++;
      }
  }

  void sendSms(String toNumber, String message)
  {
    Thread thread = new Thread(new RecipientSmsRunnable(this, toNumber, message));
    // Because run is called directly, the runnable executes on the calling thread before sendSms
    // returns.
    thread.run();
  }

  /**
   * Strips spaces and the characters - , + ( ) . from setting 4 and compares the result exactly to
   * the argument. For example, "+82 (10) 123-4567" becomes "82101234567". The argument is not
   * stripped, and a null on either side gives false.
   */
  private boolean isOwnerNumber(String recipientPhoneNumber)
  {
    boolean isOwnerNumber = false;
    String ownerPhoneNumber;
    
    if (((ownerPhoneNumber = (String) prefs.getSetting(4)) != null) && (recipientPhoneNumber != null)){
      ownerPhoneNumber = ownerPhoneNumber.trim()
          .replace("-", "")
          .replace(",", "")
          .replace("+", "")
          .replace("(", "")
          .replace(")", "")
          .replace(" ", "")
          .replace(".", "");
      isOwnerNumber = ownerPhoneNumber.equals(recipientPhoneNumber);
    }
    
    return isOwnerNumber;
  }

  /**
   * Maps a reason to a reply for setting 2: 8 formats its text with 20, while 1, 2 and 4 send
   * fixed texts. Any other value sends nothing.
   */
  private void sendCommandSms(int type)
  {
    switch (type)
    {
    case 8:
      sendSms((String)prefs.getSetting(2), String.format(getString(R.string.THEFT_SMS_DES61), new Object[] { Integer.valueOf(20) }));
      break;
    case 1:
      sendSms((String)prefs.getSetting(2), getString(R.string.THEFT_SMS_DES41));
      break;
    case 2:
      sendSms((String)prefs.getSetting(2), getString(R.string.THEFT_SMS_DES52));
      break;
    case 4:
      sendSms((String)prefs.getSetting(2), String.format(getString(R.string.THEFT_SMS_DES74), new Object[0]));
    }
  }

  /**
   * Only a request into an empty queue starts sending. It reads the mode from setting 3 (mapping
   * -1 to 1), registers the sent receiver and sends the head. Requests added to a non-empty queue
   * just wait.
   */
  final void queueSms(String ownerNumber, String commandMessage)
  {
    boolean queueEmpty = smsQueue.isEmpty();
    if (queueEmpty) {
      SmsRequest request = new SmsRequest(this, ownerNumber, commandMessage);
      smsQueue.offer(request);
      Integer smsModeObj = (Integer) prefs.getSetting(3);
      int smsMode = smsModeObj.intValue();
      if (smsMode == -1) smsMode = 1;
      sendMode = smsMode;
      registerSmsSendReceiver();
      this.sendNextSms(sendMode);
    }
    else {
      SmsRequest request = new SmsRequest(this, ownerNumber ,commandMessage);
      smsQueue.offer(request);
    }
  }

  String[] splitFields(String text)
  {
    return text.split("\\|");
  }

  /**
   * Case-insensitive whole-string match against AntiTheftUtils.COMMANDS. The position is the index
   * dispatchCommand switches on, and -1 (no match) hits no case there.
   */
  int findCommandIndex(String message) {
    int commandCount = AntiTheftUtils.COMMANDS.length;

    for (int i = 0; i < commandCount; ++i)
    {
      boolean match = message.equalsIgnoreCase(AntiTheftUtils.COMMANDS[i]);
      if (match) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Passes the value of setting 2 to isOwnerNumber. On a match, the number gets a notice, a
   * REMOVE_TYPE result is sent, and the lock uses reason -1, which sends no further SMS. Otherwise
   * the lock sends the reason-2 reply.
   */
  private void handleRemoveCommand()
  {
    int condition = 2;
    String ownerNumber = (String)prefs.getSetting(2);
    boolean isOwnerNumber = isOwnerNumber(ownerNumber);

    if (isOwnerNumber) {
      String notice = getString(R.string.THEFT_SMS_DES51);
      sendSms(ownerNumber, notice);
      sendCommandResult(REMOVE_TYPE, null);
      lockDevice(-1);
    }

    else {
      lockDevice(condition);
    }
  }

  void sendNextSms(int mode)
  {
    boolean bQueueEmpty = smsQueue.isEmpty();
    if (bQueueEmpty) {
      sendMode = 1;
    }
    else {
      SmsManager smsManager = SmsManager.getDefault();

      // peek leaves the request at the head, so it is still queued after this send.
      SmsRequest request = smsQueue.peek();

      String scAddress = null;
      switch (mode) {
      case 2:
        scAddress = request.number;
        break;
      case 3:
        scAddress = null;
        break;
      case 1:
        scAddress = DeviceInfo.getPhoneNumber(this);
        break;
      default:
        scAddress = DeviceInfo.getPhoneNumber(this);
        break;
      }
      
      String toNumber = request.number;
      String message = request.message;

      int simState = DeviceInfo.getSimState2(this);
    
      // Sends only with a default SmsManager and a SIM state of 5; otherwise the whole queue is
      // dropped.
      if (smsManager != null && simState == 5) {
        sendSmsWithRetry(smsManager, toNumber, scAddress, message);
      }
      else{
        clearSmsQueue(toNumber, message);
      }
    }
  }

  /**
   * Drops every queued request whatever the arguments are, and returns to mode 1.
   */
  private void clearSmsQueue(String number, String message)
  {
    smsQueue.clear();
    unregisterSmsSendReceiver();
    sendMode = 1;
  }


  /**
   * The wipe flag is set first. On an owner match, a notice is sent and a one-shot Timer runs
   * ServiceStopTask after 10 seconds, then cancels itself so its thread ends. Without a match, the
   * flag is cleared and the device locks with reason 4.
   */
  private void scheduleWipe() {
    String ownerNumber = (String) prefs.getSetting(2);
    wipeRequested = true;

    if (isOwnerNumber(ownerNumber)) {
      sendSms(ownerNumber, getString(R.string.THEFT_SMS_DES71));
      final Timer stopTimer = new Timer();
      final ServiceStopTask stopTask = new ServiceStopTask(this);
      stopTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          try {
            stopTask.run();
          } finally {
            stopTimer.cancel();
          }
        }
      }, 10000L);
    }
    else {
      wipeRequested = false;
      lockDevice(4);
    }
  }

  /**
   * Index 2 locks with reason 3, which sends no SMS, then sends a location report to setting 2.
   * Index 5 locks and also sends help. Each handled index reports an analytics event.
   */
  final void dispatchCommand(int commandIndex)
  {
    switch (commandIndex) {
    case 0:
      lockDevice(1);
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "lock");
      break;
    case 1:
      handleRemoveCommand();
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "remove");
      break;
    case 2:
      lockDevice(3);

      String ownerNumber = (String) prefs.getSetting(2);
      sendReport(3, ownerNumber);
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "locate");
      break;
    case 3:
      scheduleWipe();
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "wipe");
      break;
    case 4:
      startAlarm();
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "alarm");
      break;
    case 5:
      lockDevice(1);
      sendHelpMessage();
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "help with pwd");
      break;
    case 6:
      sendHelpMessage();
      AnalyticsReporter.sendEvent(null, "분실기기제어", "분실기기 제어 명령어", "help");
      break;
    }
  }

  private void registerScreenReceiver() {
    // This guard keeps a single screen receiver however many times the device is locked.
    if (screenReceiver == null) {
      screenReceiver = new ScreenStateReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.SCREEN_OFF");
      filter.addAction("android.intent.action.USER_PRESENT");
      registerReceiver(screenReceiver, filter);
    }
  }

  /**
   * The first call only sets flagged; every later call sends a WIPE_TYPE result.
   */
  final void flagPendingCommand() {
    synchronized(wipeRequested) {
      if (true == flagged) {
        sendCommandResult(WIPE_TYPE, null);
      } else {
        flagged = true;
      }
    }
  }

  // SMS 발송 리시버를 등록
  private void registerSmsSendReceiver()
  {
    smsSendReceiver = new SmsSentReceiver(this);
    IntentFilter filter = new IntentFilter("AT_SmsSend_Pintent");
    registerReceiver(smsSendReceiver, filter);
  }

  final void unregisterSmsSendReceiver() {
    if (smsSendReceiver != null) {
      unregisterReceiver(smsSendReceiver);
      smsSendReceiver = null;
    }
  }

  /**
   * Setting 10 is raised first because ringAlarm plays only while it is true. A failure while
   * ringing is swallowed after the reply SMS has already been sent.
   */
  private void startAlarm()
  {
    prefs.setSetting(10, Boolean.valueOf(true));
    sendCommandSms(8);
    try {
      ringAlarm();
    }
    catch (Exception e1)
    {
    }
  }

  private void ringAlarm()
  {
    boolean isAlarming = ((Boolean)prefs.getSetting(10)).booleanValue();
    if (isAlarming == true){
      AudioManager audioManager = (AudioManager)getSystemService("audio");
      int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Sets the music stream to its maximum volume and routes it through the speaker.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
      audioManager.setSpeakerphoneOn(Boolean.valueOf(true));
      Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

      // Falls back to the default ringtone when no alarm sound is set.
      if(uri == null) {
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      }

      final MediaPlayer mediaPlayer = MediaPlayer.create(this, uri);
      
      try {
        mediaPlayer.start();
      }
      catch (Exception e) 
      {
      }
      
      // A VolumeObserver watches all Settings.System entries during the alarm. After 20 seconds,
      // the same span as the vibration, PlayerReleaseRunnable receives the player and this
      // observer.
      VolumeObserver volumeObserver = 
          new VolumeObserver(this, this, new Handler());
      ContentResolver contentResolver = getApplicationContext().getContentResolver();
      Uri contentUri = Settings.System.CONTENT_URI;
      contentResolver.registerContentObserver(contentUri, true, volumeObserver);
      
      Vibrator vibrator = (Vibrator)getSystemService("vibrator");
      vibrator.vibrate(20000);
      handler.postDelayed(new PlayerReleaseRunnable(this, mediaPlayer, volumeObserver), 20000L);
      // Cleared so that another ringAlarm call does nothing until startAlarm raises the flag
      // again.
      prefs.setSetting(10, Boolean.valueOf(false));
    }
  }

  /**
   * Sends two SMS to setting 2: the help text formatted with an empty string, then the help URL.
   * Nothing is sent when no number is stored.
   */
  private void sendHelpMessage() {
    String smsNumber = (String) prefs.getSetting(2);

    if (smsNumber != null) {
      String helpMessage = String.format(getString(R.string.THEFT_SMS_DES111), new Object[] { "" });
      sendSms(smsNumber, helpMessage);
      String helpUrl = getHelpUrl();
      
      sendSms(smsNumber, helpUrl);
    }
  }

  /**
   * Picks the query from the UI language: "en" gives seq 370 with en_us, "ko" gives 369 with
   * ko_kr, and any other language gives 371 with ja_jp.
   */
  public String getLocalizedHelpUrl()
  {
    String baseUrl = AmsSettings.readSetting(this, "VMS_HELP_SERVER", "URL");

    Configuration configuration = getResources().getConfiguration();
    Locale locale = configuration.locale;
    String lang = locale.getLanguage();

    String query = "seq=370&locale=en_us";
    if (!lang.equals("en")) {
      query = lang.equals("ko")?"seq=369&locale=ko_kr":"seq=371&locale=ja_jp";
    }
    
    return baseUrl + "?" + query;
  }
  
  /**
   * Builds the query from string resources instead of the locale. For example, base B with
   * HELP_SEQ s and HELP_LANG l gives "B?seq=s&locale=l".
   */
  public String getHelpUrl()
  {
    String baseUrl = AmsSettings.readSetting(this, "VMS_HELP_SERVER", "URL");
    String query = "seq=" + getString(R.string.HELP_SEQ) + "&locale=" + getString(R.string.HELP_LANG);
    
    return baseUrl + "?" + query;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onCreate() {
    commandReceiver = new MediaScanReceiver(this);
    smsQueue = new LinkedList();
    sendMode = 1;
    Intent sentAction = new Intent("AT_SmsSend_Pintent");
    // Built once here, so every SMS this service sends shares the same broadcast.
    sentIntent = PendingIntent.getBroadcast(this, 0, sentAction, 0);
    prefs = new AntiTheftManager(this);
    devicePolicy = (DevicePolicyManager) getSystemService("device_policy");
    ComponentName adminReceiver = new ComponentName(this, ATAdminReceiver.class);
    // Re-applies a persisted lock when the service is recreated; reason 0 sends no SMS.
    if (devicePolicy.isAdminActive(adminReceiver)) {
      boolean bLockState = ((Boolean)prefs.getSetting(1)).booleanValue();
      if (true == bLockState)
        lockDevice(0);  // lock
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (screenReceiver != null) {
      unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }
    unregisterSmsSendReceiver();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    super.onStartCommand(intent, flags, startId);
    if (intent != null)
    {
      // Type 0 stores the reply number and forwards the SMS result fields. Type 5, started by
      // ATAdminReceiver, sends a location report to the stored number. Type 6 runs
      // SavedNumberSender after 10 seconds. Missing or negative types do nothing.
      int serviceType = intent.getIntExtra("ATServiceType", -1);
      if (serviceType >= 0) {
        if (serviceType == 0) {
          String smsNumber = intent.getStringExtra("at_smsNumber");
          prefs.setSetting(2, smsNumber);
          String[] smsParams = intent.getStringArrayExtra("at_smsResult");
          sendCommandResult(0, smsParams);
        }
        if (serviceType == 5) {
          String smsNumber = (String)prefs.getSetting(2);
          sendReport(serviceType, smsNumber);
        }
        if (serviceType == 6) {
          SavedNumberSender smsNumService = new SavedNumberSender(this, serviceType);
          handler.postDelayed(smsNumService, 10000L);
        }
      }
    }
    // The service may be recreated after being killed, with no guarantee of another
    // onStartCommand.
    return START_STICKY_COMPATIBILITY;
  }
}
