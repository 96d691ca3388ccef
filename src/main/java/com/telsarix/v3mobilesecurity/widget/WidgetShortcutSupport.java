/*
 * Shortcut widget with five buttons: main, scan, cleaner, booster and flashlight. Before
 * "initscancompleted" is stored, all five open the main pending intent. Afterwards each opens its
 * own CardRepository intent, the scan button falls back to main while ScanManager reports
 * foreground, and the flashlight icon and label follow "pref_flashlight_state". It refreshes on
 * onEnabled, ACTION_UPDATE and ACTION_UPDATE_FLASHLIGHT, and each of these rebuilds all instances
 * through onUpdate.
 */
package com.telsarix.v3mobilesecurity.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;
import com.telsarix.v3mobilesecurity.main.CardRepository;

public class WidgetShortcutSupport extends AppWidgetProvider {

    private int getIconResource(boolean isOn)
    {
        // Torch image for the on or off state.
        return (true==isOn ? R.drawable.quick_btn_torch_on : R.drawable.quick_btn_torch_off);
    }

    private int getTextColor(boolean isOn, Context context)
    {
        // Color B when on, D9 when off. Context.getColor is used from API 23, the Resources lookup
        // below it.
        return (true==isOn ? ((Build.VERSION.SDK_INT>=23) ? context.getColor(R.color.B) : context.getResources().getColor( R.color.B )) : ((Build.VERSION.SDK_INT>=23) ? context.getColor(R.color.D9) : context.getResources().getColor( R.color.D9 )));
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));

        onUpdate(context, manager, ids);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        String action = intent.getAction();
        // Fetched before the switch, so it is obtained even for actions that lead to no update.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        switch(action)
        {
            case WidgetActions.ACTION_UPDATE:
            case WidgetActions.ACTION_UPDATE_FLASHLIGHT:
                int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
                onUpdate(context, manager, ids);
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids){
        super.onUpdate(context, manager, ids);

        int count = ids.length;
        // Rebuilds each id in turn; an empty array changes nothing.
        for(int i =0; i<count; i++) {
            updateWidget(context, manager, ids[i]);
        }
    }

    private void updateWidget(Context context, AppWidgetManager manager, int id ){
        // One truncated clock value feeds all five intents. With 1000, they receive 984 (main),
        // 981 (scan), 982 (cleaner), 983 (booster) and 1000 (flashlight), so no two match.
        int prevStartId = (int) System.currentTimeMillis();
        PendingIntent mainPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 16, prevStartId - 16, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent scanPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 19, prevStartId - 19, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cleanerPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 18, prevStartId - 18, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent boosterPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 17, prevStartId - 17, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent flashlightPendingIntent = CardRepository.createFlashLightPendingIntent(context, "vms_action_widget_flashlight", prevStartId, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_shortcut_layout);

        PreferenceStore store = new PreferenceStore(context);
        if (store.getBoolean("initscancompleted", false)) {
            views.setOnClickPendingIntent(R.id.widgetv3mainbtn, mainPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutcleanerbtn, cleanerPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutboosterbtn, boosterPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutflashlightbtn, flashlightPendingIntent);

            // Checked only after the first scan. While ScanManager reports foreground, the scan
            // button reopens the main intent instead of the scan one.
            ScanManager scanManager = ScanManager.getInstance(context);
            if (true==scanManager.isForeground()) {
                views.setOnClickPendingIntent(R.id.shortcutscanbtn, mainPendingIntent);
            }
            else {
                views.setOnClickPendingIntent(R.id.shortcutscanbtn, scanPendingIntent);
            }

            // Reuses the same store; the state defaults to off when it was never stored.
            boolean flashlightState = store.getBoolean("pref_flashlight_state", false);

            // The background goes on the flashlight image view and the color on the separate text
            // view; the button view itself gets no background call here.
            views.setInt(R.id.shortcutflashlightimgid, "setBackgroundResource", getIconResource(flashlightState));
            views.setTextColor(R.id.shortcutflashlighttxtid, getTextColor(flashlightState,context));
        }
        else {
            // Before the first scan every button leads to the main intent, and the flashlight
            // visuals keep the layout's defaults.
            views.setOnClickPendingIntent(R.id.widgetv3mainbtn, mainPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutcleanerbtn, mainPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutboosterbtn, mainPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutflashlightbtn, mainPendingIntent);
            views.setOnClickPendingIntent(R.id.shortcutscanbtn, mainPendingIntent);
        }

        manager.updateAppWidget(id, views);
    }
}
