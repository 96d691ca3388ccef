/*
 * Runs engine updates through one shared instance. requestUpdate marks a run active, and
 * startUpdate hands an UpdateElement to the SDK's EngineUpdater, which reports back through
 * onProgress, onSuccess, onError and onWarning on this object. dispatchStatus turns each outcome
 * into a status and sends it to every registered UpdateListener under m_listenerLock. Successful
 * runs also store update times and set alarms. m_running, m_nFlag and m_showNotification describe
 * the current run, and reset() clears them when it ends.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.logging.errors.ErrorLogger;
import com.telsarix.enginesdk.EngineUpdater;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.enginesdk.up.UpdateElement;
import com.telsarix.enginesdk.up.UpdateElementBuilder;
import com.telsarix.enginesdk.up.UpdateResult;
import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.AntivirusMonitor;
import com.telsarix.v3mobilesecurity.auth.AuthListener;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.main.AuthInfo;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SmartUpdateManager2 implements com.telsarix.enginesdk.up.UpdateListener, AuthListener
{
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile SmartUpdateManager2 instance = null;

    private static final String SO_SUFFIX = ".so";

    /**
     * Guarded by m_listenerLock; the notify methods loop over a copy, so a listener may add or
     * remove listeners inside a callback without a ConcurrentModificationException.
     */
    private ArrayList<UpdateListener> m_UpdateStatusListenerList = new ArrayList<>();

    private ServerResponse m_serverResponse;

    private Context m_context;

    /**
     * True from requestUpdate until reset, cancelUpdate or onWarning; while it is true, a new
     * request only merges its flags.
     */
    private boolean m_running = false;

    /**
     * Not cleared by reset, so onSuccess can still measure the elapsed time after resetting.
     */
    private long m_nUpdateStartedTick;

    /**
     * Only used by onServerAuthResult, which acts while it is -2 and then sets 0 or -1.
     */
    private int m_nState;

    private static final String PRODUCT_CODE = "V3M_ST_ANDROID";

    private final Lock m_listenerLock;

    private NotificationHelper m_notification;

    /**
     * Bit flags ORed into m_nFlag: FLAG_AUTO or FLAG_BACKGROUND make a run cancellable through
     * isForced, and FLAG_NO_WIFI makes startUpdate ignore the Wi-Fi-only preference.
     */
    public static final int FLAG_AUTO = 1;
    public static final int FLAG_MANUAL = 2;
    public static final int FLAG_BACKGROUND = 8;
    public static final int FLAG_NO_WIFI = 16;

    private int m_nFlag = 0;

    /**
     * Only turned on by requestUpdate and off by reset, so one request asking for notifications
     * covers the whole run.
     */
    private boolean m_showNotification = false;

    final String RESULT_CODE_50 = "50";
    final String RESULT_CODE_51 = "51";
    final String RESULT_CODE_52 = "52";
    final String RESULT_CODE_53 = "53";
    final String RESULT_CODE_55 = "55";
    final String RESULT_CODE_56 = "56";
    final String RESULT_CODE_57 = "57";

    private EngineUpdater updateEngine;

    /**
     * Fetches engine 3 from the SDK and tries restoreEngine when the manager or the engine is
     * missing. If both attempts fail, updateEngine stays null for startUpdate to retry. Exceptions
     * from the SDK calls are logged, not thrown.
     */
    private SmartUpdateManager2(Context context)
    {
        m_context = null;
        m_serverResponse = null;
        updateEngine = null;
        m_nFlag = 0;
        m_showNotification = false;
        m_listenerLock = new ReentrantLock();
        m_context = context;
        m_notification = new NotificationHelper(context);
        try
        {
            SdkManager sdkManager = SdkManager.getInstance();
            if (sdkManager == null)
            {
                ErrorLogger.log(new Exception("getEngine is failed : UpdateManager " + AuthInfo.getStatusInfo()));
                sdkManager = restoreEngine(context);
                if (sdkManager == null) {
                    return;
                }
            }
            this.updateEngine = ((EngineUpdater)sdkManager.getEngine(3));
            if (this.updateEngine == null)
            {
                ErrorLogger.log(new Exception("getEngine is failed : Update " + AuthInfo.getStatusInfo()));

                restoreEngine(context);
                this.updateEngine = ((EngineUpdater)sdkManager.getEngine(3));
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Maps a server result string to an error code: null gives -1, "52" or "53" give 0, "51",
     * "55", "56" and "57" give their negatives, and anything else gives -310. For example, "56"
     * becomes -56 and "99" becomes -310.
     */
    private int toErrorCode(String paramString)
    {
        int nErrorCode = -1;
        if (paramString == null) {
            return nErrorCode;
        }
        if ((paramString.equals("52")) || (paramString.equals("53"))) {
            return 0;
        }
        if (paramString.equals("51")) {
            nErrorCode = -51;
        } else if (paramString.equals("55")) {
            nErrorCode = -55;
        } else if (paramString.equals("56")) {
            nErrorCode = -56;
        } else if (paramString.equals("57")) {
            nErrorCode = -57;
        } else {
            nErrorCode = -310;
        }
        return nErrorCode;
    }

    /**
     * Built once with the first caller's application context, so the singleton holds no Activity;
     * later calls ignore their context.
     */
    public static SmartUpdateManager2 getInstance(Context c)
    {
        if (instance == null) {
            synchronized (SmartUpdateManager2.class)
            {
                if (instance == null) {
                    instance = new SmartUpdateManager2(c.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * With no active run, the flags are replaced by nUpdateFlag, listeners get onStart2, and
     * startUpdate's code is returned. During a run, the flags are only ORed in and 0 is returned:
     * a running FLAG_AUTO run (1) plus a FLAG_MANUAL request (2) leaves m_nFlag at 3 with no
     * second engine call.
     */
    public int requestUpdate(int nUpdateFlag, boolean showNotification)
    {
        int ret = 0;
        if (showNotification) {
            this.m_showNotification = showNotification;
        }
        this.m_nFlag |= nUpdateFlag;
        if (!this.m_running)
        {
            this.m_running = true;
            this.m_nFlag = nUpdateFlag;
            notifyStateChanged(this.m_nFlag);
            ret = startUpdate();
        }
        return ret;
    }

    /**
     * cancelUpdate and onWarning reset only when m_nFlag is 0, so the bits cleared here decide
     * whether a cancel fully ends the run's state.
     */
    public void clearFlag(int nUpdateFlag)
    {
        this.m_nFlag &= ~nUpdateFlag;
    }

    /**
     * True when m_nFlag & 9 is nonzero: flag 8 gives true, flag 2 gives false.
     */
    private boolean isForced()
    {
        boolean result = (this.m_nFlag & FLAG_AUTO) != 0;
        return (this.m_nFlag & FLAG_BACKGROUND) == 0 ? result : true;
    }

    /**
     * Ignores null and any listener already present by equals, so registering twice still gives
     * one callback per event.
     */
    public void addListener(UpdateListener listener)
    {
        if (listener == null) {
            return;
        }
        this.m_listenerLock.lock();
        try
        {
            boolean bExist = false;
            for (int i = 0; (i < this.m_UpdateStatusListenerList.size()) && (!bExist); i++) {
                if (this.m_UpdateStatusListenerList.get(i).equals(listener)) {
                    bExist = true;
                }
            }
            if (!bExist) {
                this.m_UpdateStatusListenerList.add(listener);
            }
        }
        finally
        {
            this.m_listenerLock.unlock();
        }
    }

    public void removeListener(UpdateListener listener)
    {
        this.m_listenerLock.lock();
        try
        {
            Iterator it = this.m_UpdateStatusListenerList.iterator();
            while (it.hasNext()) {
                if (((UpdateListener)it.next()).equals(listener))
                {
                    it.remove();
                    break;
                }
            }
        }
        finally
        {
            this.m_listenerLock.unlock();
        }
    }

    /**
     * Chooses the status listeners see. -7 passes as is, -6 and 1 pass after
     * scheduleNextUpdate(false) or (true), and any other status, such as -2, is replaced by the
     * engine code in nSecondaryStatus. Example: onError(-3017) leads each listener to get
     * onFinished(-3017, flags).
     */
    private void dispatchStatus(int nStatus, int nSecondaryStatus, int nFlag)
    {
        this.m_listenerLock.lock();
        try
        {
            switch (nStatus)
            {
                case -7:
                    break;
                case -6:
                    scheduleNextUpdate(false);
                    break;
                case 1:
                    scheduleNextUpdate(true);
                    break;
                default:
                    // other states are reported with the engine's code
                    nStatus = nSecondaryStatus;
                    break;
            }
            for (UpdateListener listener : new ArrayList<>(this.m_UpdateStatusListenerList))
            {
                if (listener != null) {
                    try
                    {
                        listener.onFinished(nStatus, nFlag);
                    }
                    catch (Exception e)
                    {
                        // a failing listener must not stop the others
                    }
                }
            }
        }
        finally
        {
            this.m_listenerLock.unlock();
        }
    }

    private void reset()
    {
        this.m_running = false;
        this.m_nFlag = 0;
        this.m_showNotification = false;
    }

    /**
     * Re-initialises the SDK with the license string only when getEngineStatus reports 0; any
     * other status or an exception is logged and null is returned.
     */
    private SdkManager restoreEngine(Context context)
    {
        SdkManager localEngineSdkManager = null;
        try
        {
            int nSDKState = SdkManager.getEngineStatus(this.m_context);
            if (nSDKState == 0)
            {
                SdkManager.init(this.m_context, context.getResources().getString(R.string.SDK_LICENSE));

                localEngineSdkManager = SdkManager.getInstance();
            }
            else
            {
                ErrorLogger.log(new Exception("Scan Manager RestoreAll Error : " + nSDKState));
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return localEngineSdkManager;
    }

    /**
     * Returns the engine's start code. 0 means the run goes on and ends through the callbacks. Any
     * other code, or an exception, is reported to listeners as a failure and the run is reset at
     * once.
     */
    private int startUpdate()
    {
        this.m_nUpdateStartedTick = System.currentTimeMillis();
        PreferenceStore prefStore = new PreferenceStore(this.m_context);
        boolean bOnlyWifiPref = prefStore.getBoolean("wifionly", false);
        // FLAG_NO_WIFI overrides the wifionly preference, so network option 0 is used instead of
        // 1.
        if ((bOnlyWifiPref) && ((this.m_nFlag & FLAG_NO_WIFI) > 0)) {
            bOnlyWifiPref = false;
        }
        UpdateElement updateElement = new UpdateElementBuilder(this.m_context).setNetworkOpt(bOnlyWifiPref ? 1 : 0).setCountryCode(82).build();
        // If restoreEngine returns null, getEngine throws and is logged; updateEngine stays null,
        // the call below throws, and the run fails with -1.
        if (this.updateEngine == null)
        {
            ErrorLogger.log(new Exception("Update Module is null, so execute restore"));
            AuthInfo.getStatusInfo();
            SdkManager sdkManager = restoreEngine(this.m_context);
            try
            {
                this.updateEngine = ((EngineUpdater)sdkManager.getEngine(3));
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
        int ret;
        try
        {
            ret = this.updateEngine.startUpdate(updateElement, this);
            if (ret != 0)
            {
                dispatchStatus(-2, ret, this.m_nFlag);
                reset();
            }
        }
        catch (Exception e)
        {
            ret = -1;
            dispatchStatus(-2, ret, this.m_nFlag);
            reset();
            ErrorLogger.log(e);
        }
        return ret;
    }

    public boolean isRunning()
    {
        return this.m_running;
    }

    /**
     * 0 becomes 1, -55 and -56 become -4, -51 becomes -9, -311 becomes -5, -314 becomes -3, and
     * any other code becomes -2.
     */
    public synchronized int convertEngineCode(int SdkUpErrcode)
    {
        int convertCode = -2;
        switch (SdkUpErrcode)
        {
            case 0:
                convertCode = 1;
                break;
            case -56:
            case -55:
                convertCode = -4;
                break;
            case -51:
                convertCode = -9;
                break;
            case -311:
                convertCode = -5;
                break;
            case -314:
                convertCode = -3;
                break;
            default:
                break;
        }
        return convertCode;
    }

    /**
     * Returns -1 unless a cancellable run is active. Otherwise it returns the engine state, or
     * -1000 with no engine. When that value is neither -1051 nor 0, the run stops, listeners get
     * onFinished(-7, flags), and reset happens only if no flags remain.
     */
    public int cancelUpdate()
    {
        int ret = -1;
        if ((this.m_running) && (isForced()))
        {
            if (this.updateEngine == null) {
                ret = -1000;
            } else {
                ret = this.updateEngine.getEngineState();
            }
            if ((ret != -1051) && (ret != 0))
            {
                this.m_running = false;
                if (this.m_showNotification) {
                    this.m_notification.showUpdateToast();
                }
                dispatchStatus(-7, ret, this.m_nFlag);
                if (this.m_nFlag == 0) {
                    reset();
                }
            }
        }
        return ret;
    }

    /**
     * requestType 2 is reported as -6, which records the update times without the smart update
     * alarm or scan, and also sends an analytics timing in milliseconds. Any other type is
     * reported as full success, 1.
     */
    @Override
    public void onSuccess(int requestType, UpdateResult resultInfo) {
        if (requestType == 2) {
            dispatchStatus(-6, 1, this.m_nFlag);
        } else {
            dispatchStatus(1, 0, this.m_nFlag);
        }
        // Read before reset, which clears m_showNotification.
        if (this.m_showNotification) {
            this.m_notification.showUpdateOn();
        }
        reset();
        if (requestType == 2) {
            AnalyticsReporter.sendTiming(null, "업데이트", "업데이트에 걸리는 시간", null, System.currentTimeMillis() - this.m_nUpdateStartedTick);
        }
    }

    /**
     * Code -3017 first triggers an SDK restore. Listeners then get the engine code and a final
     * progress of 100. The error is logged with the Wi-Fi-only setting, the active network type
     * (-1 with no network) and the Android API level.
     */
    @Override
    public void onError(int errorInfo, UpdateResult resultInfo) {
        if (errorInfo == -3017) {
            try
            {
                ErrorLogger.log(new Exception("onError : Update " + AuthInfo.getStatusInfo()));

                restoreEngine(this.m_context);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
        dispatchStatus(-2, errorInfo, this.m_nFlag);
        if (this.m_showNotification) {
            this.m_notification.showUpdateNotice();
        }
        notifyProgress(100, this.m_nFlag);
        reset();
        PreferenceStore prefStore = new PreferenceStore(this.m_context);
        boolean bOnlyWifiPref = prefStore.getBoolean("wifionly", false);

        ConnectivityManager connManager = (ConnectivityManager)this.m_context.getSystemService("connectivity");
        NetworkInfo info = connManager.getActiveNetworkInfo();
        int networkType = -1;
        if (info != null) {
            networkType = info.getType();
        }

        ErrorLogger.log(new Exception("UpdateError : " + errorInfo + "|" + bOnlyWifiPref + "|" + networkType + "|" + Build.VERSION.SDK_INT));
    }

    /**
     * Handled like a cancel: dispatchStatus passes -7 unchanged and drops the -1, and reset
     * happens only if no flags remain.
     */
    @Override
    public void onWarning(int warningInfo, UpdateResult resultInfo) {
        this.m_running = false;
        if (this.m_showNotification) {
            this.m_notification.showUpdateToast();
        }
        dispatchStatus(-7, -1, this.m_nFlag);
        if (this.m_nFlag == 0) {
            reset();
        }
    }

    @Override
    public void onStandardAuthResult(ServerResponse serverResponse) {}

    /**
     * Only progressValue reaches listeners; the phase and other counters are not forwarded.
     */
    @Override
    public void onProgress(int progressValue, int phaseStep, int phaseTotal, int progressCurrent, int progressTotal, int extra) {
        notifyProgress(progressValue, this.m_nFlag);
    }

    /**
     * Acts only while m_nState is -2. Codes 52 and 70 set it to 0; any other code sets it to -1
     * and sends an analytics event with the mapErrorCode value, so 80 sends -57.
     */
    @Override
    public void onServerAuthResult(ServerResponse serverResponse)
    {
        if (this.m_nState == -2)
        {
            this.m_serverResponse = serverResponse;
            int resultCode = parseResultCode(this.m_serverResponse);
            switch (resultCode)
            {
                case 52:
                case 70:
                    this.m_nState = 0;
                    break;
                default:
                    this.m_nState = -1;
                    AnalyticsReporter.sendEvent(null, "오류", "인증 실패", Integer.toString(mapErrorCode(resultCode)));
                    break;
            }
        }
    }

    private void notifyStateChanged(int flags)
    {
        this.m_listenerLock.lock();
        try
        {
            for (UpdateListener listener: new ArrayList<>(this.m_UpdateStatusListenerList)) {
                if (listener != null) {
                    try
                    {
                        listener.onStart2(flags);
                    }
                    catch (Exception e)
                    {
                        // a failing listener must not stop the others
                    }
                }
            }
        }
        finally
        {
            this.m_listenerLock.unlock();
        }
    }

    /**
     * A null response also falls back to 255, because its NullPointerException is caught.
     */
    private int parseResultCode(ServerResponse paramServerResponse)
    {
        int result = 255;
        try
        {
            String resultCode = paramServerResponse.getResultCode();
            result = Integer.parseInt(resultCode);
        }
        catch (Exception e) {
            // a missing or non-numeric code stays 255
        }
        return result;
    }

    /**
     * 255 gives -302, 52 and 70 give 0, 80 gives -57, 73 gives -56, 72 gives -207, and any other
     * value gives -310.
     */
    private int mapErrorCode(int paramInt)
    {
        int result = -310;
        switch (paramInt)
        {
            case 255:
                result = -302;
                break;
            case 70:
            case 52:
                result = 0;
                break;
            case 80:
                result = -57;
                break;
            case 73:
                result = -56;
                break;
            case 72:
                result = -207;
        }
        return result;
    }

    private void notifyProgress(int progress, int flags)
    {
        this.m_listenerLock.lock();
        try
        {
            for (UpdateListener listener: new ArrayList<>(this.m_UpdateStatusListenerList)) {
                if (listener != null) {
                    try
                    {
                        listener.onProgress(progress, flags);
                    }
                    catch (Exception e)
                    {
                        // a failing listener must not stop the others
                    }
                }
            }
        }
        finally
        {
            this.m_listenerLock.unlock();
        }
    }

    /**
     * Runs inside dispatchStatus, before listeners hear the result. It deletes type-203 scan
     * records, stores lastupdate as now and nextupdate as now plus AuthInfo.UPDATE_INTERVAL, and
     * sets the last-update alarm. A full success also sets the smart update alarm and stamps
     * smartupdatelist when the smartupdate preference is on, then starts a scan.
     */
    private void scheduleNextUpdate(boolean fullSuccess)
    {
        ScanResultManager scanResultManager = ScanResultManager.getInstance(this.m_context);
        scanResultManager.deleteRecordByType(203, true);

        PreferenceStore prefStore = new PreferenceStore(this.m_context);
        long currentTimeMillis = System.currentTimeMillis();
        prefStore.putLong("lastupdate", currentTimeMillis);
        prefStore.putLong("nextupdate", currentTimeMillis + AuthInfo.UPDATE_INTERVAL);
        SmartUpdateReceiver.scheduleLastUpdateAlarm(this.m_context);
        if (fullSuccess)
        {
            if (prefStore.getBoolean("smartupdate", false))
            {
                SmartUpdateReceiver.scheduleUpdateAlarm(this.m_context);
                prefStore.putLong("smartupdatelist", System.currentTimeMillis());
            }
            AntivirusMonitor.getInstance(this.m_context, 2).startScan(2);
        }
    }
}
