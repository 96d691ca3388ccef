/*
 * Keeps one process-wide monitor that, when first created, registers a receiver for screen and
 * battery broadcasts, schedules update alarms and may start a scan. While a started scan is
 * observed, ScanResultManager counts results into detectedCount through ScanResultCallback2. The
 * next showStatus report chooses notifications or an activity launch by mode, then stops
 * observing. Service events either re-add the monitor as a StaticService target or unregister its
 * receiver.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.DummyMain;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.service.ServiceEventListener;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateReceiver;

public class AntivirusMonitor implements ScanUiListener, ServiceEventListener {
   public static final int MODE_NOTIFY = 0;
   public static final int MODE_QUIET = 1;
   public static final int MODE_LAUNCH = 2;
   private static volatile AntivirusMonitor instance = null;
   /**
    * Set only after ScanManager accepts a scan and this monitor observes it. showStatus ignores
    * reports while it is false and clears it after handling one.
    */
   private static boolean waitingForScan = false;
   private Context context = null;
   private SmartUpdateReceiver smartUpdateReceiver = null;
   public int mode;
   /**
    * Zeroed by startScan, then set from runScan's return value and raised by one for each true
    * result that ScanResultCallback2 receives. showStatus uses it to choose the safe message.
    */
   int detectedCount = 0;

   /**
    * Builds the instance once under a class lock, using the application context. Only the first
    * caller's mode reaches registerReceivers and the first scan. Every call, including later ones,
    * adds the instance as a StaticService target.
    */
   public static AntivirusMonitor getInstance(Context context, int mode) {
      if (instance == null) {
         synchronized (AntivirusMonitor.class) {
            if (instance == null) {
               instance = new AntivirusMonitor(context.getApplicationContext());
               instance.registerReceivers(mode);
            }
         }
      }

      StaticService.addTarget(context, instance);
      return instance;
   }

   private AntivirusMonitor(Context context) {
      this.context = context;
   }

   private void registerReceivers(int mode) {
      this.smartUpdateReceiver = new SmartUpdateReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.intent.action.SCREEN_OFF");
      intentFilter.addAction("android.intent.action.SCREEN_ON");
      intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
      this.context.registerReceiver(this.smartUpdateReceiver, intentFilter);
      PreferenceStore preferenceStore = new PreferenceStore(this.context);
      // The repeating update alarm needs the smartupdate preference to be true, and it defaults to
      // false. The last-update alarm is scheduled either way.
      int useSmartUpdate = preferenceStore.getBoolean("smartupdate", false) ? 1 : 0;
      if(useSmartUpdate == 1){
         SmartUpdateReceiver.scheduleUpdateAlarm(this.context);
      }
      SmartUpdateReceiver.scheduleLastUpdateAlarm(this.context);
      this.startScan(mode);
   }

   @Override
   public void onUpdateCheckStarted() {
   }

   @Override
   public void onPrivacyCheckStarted() {
   }

   @Override
   public void onPrivacyCheckFinished() {
   }

   @Override
   public void onDeviceCheckStarted() {
   }

   @Override
   public void onReset() {
   }

   @Override
   public void onStateChanged(int state) {
   }

   /**
    * In MODE_QUIET, or before initscancompleted is true, this only zeroes detectedCount.
    * Otherwise, if startByMode(8) returns 0, it registers the observer, arms waitingForScan and
    * records mode. Any other return skips those steps, but runScan still runs.
    */
   public void startScan(int mode) {
      this.detectedCount = 0;
      PreferenceStore preferenceStore = new PreferenceStore(this.context);
      boolean initScanCompleted = preferenceStore.getBoolean("initscancompleted", false);
      if(mode != MODE_QUIET && initScanCompleted) {
         ScanManager scanManager = ScanManager.getInstance(this.context);
         if(scanManager != null && scanManager.startByMode(8) == 0) {
            scanManager.addObserver(this);
            waitingForScan = true;
            this.mode = mode;
         }

         ScanResultManager result = ScanResultManager.getInstance(this.context);
         this.detectedCount = result.runScan(false, new ScanResultCallback2(this));
      }
   }

   @Override
   public void showProgress(int progress, int scanned, int total) {
   }

   @Override
   public void onFinished() {
   }

   /**
    * In MODE_NOTIFY, infected 2 shows the completed notification with true and sends the main
    * pending intent. Infected 0 with detectedCount 3 shows the safe message, and both 0 show the
    * completed notification with false. MODE_LAUNCH acts only when infected is above 0.
    */
   @Override
   public void showStatus(boolean isrunning, int total, int ignore, int infected) {
      if(waitingForScan) {
         if(this.mode == MODE_NOTIFY) {
            NotificationHelper noti = new NotificationHelper(this.context);
            if(infected > 0) {
               noti.showScanCompleted(11, true);

               try {
                  PendingIntent e = CardRepository.createMainPendingIntent(this.context, 0, 0);
                  e.send();
               } catch (PendingIntent.CanceledException canceledException) {
                  ;
               }
            } else if(this.detectedCount != 0) {
               noti.showSafeMessage(true, true);
            } else {
               noti.showScanCompleted(11, false);
            }
         } else if(this.mode == MODE_LAUNCH && infected > 0) {
            NotificationHelper noti = new NotificationHelper(this.context);
            noti.showScanCompleted(11, true);

            try {
               Intent e1 = new Intent(this.context, DummyMain.class);
               e1.setAction("android.intent.action.MAIN");
               e1.addCategory("android.intent.category.LAUNCHER");
               PendingIntent intent = PendingIntent.getActivity(this.context, 0, e1, 0);
               intent.send();
            } catch (PendingIntent.CanceledException canceledException) {
               ;
            }
         }
         waitingForScan = false;
         ScanManager scanManager = ScanManager.getInstance(this.context);
         scanManager.removeObserver(this);
      }
   }

   @Override
   public void onProgressChanged(int progress) {
   }

   /**
    * Event 4 unregisters the receiver once; setting it to null keeps a repeat event from
    * unregistering it twice, which Android rejects. Case 4 falls through to the empty case 3 and
    * default.
    */
   @Override
   public void onServiceEvent(Context context, int event_code) {
      switch(event_code) {
      case 2:
         StaticService.addTarget(this.context, instance);
         break;
      case 4:
         if(this.smartUpdateReceiver != null) {
            this.context.unregisterReceiver(this.smartUpdateReceiver);
            this.smartUpdateReceiver = null;
         }
      case 3:
      default:
         break;
      }

   }
}
