/*
 * Scan widget whose button opens either the main pending intent or a scan pending intent, both
 * built by CardRepository. The main one is used while ScanManager reports foreground or before
 * "initscancompleted" is stored; the scan one otherwise. onEnabled and ACTION_UPDATE rebuild all
 * instances through onUpdate.
 */
package com.telsarix.v3mobilesecurity.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;
import com.telsarix.v3mobilesecurity.main.CardRepository;

public class WidgetScanSupport extends AppWidgetProvider {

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
        // Standard widget broadcasts are dispatched by the superclass before the custom action is
        // compared.
        super.onReceive(context, intent);

        String action = intent.getAction();

        if(action.equals(WidgetActions.ACTION_UPDATE))
        {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));

            onUpdate(context, manager, ids);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids){
        super.onUpdate(context, manager, ids);

        int count = ids.length;
        // An empty id array, as when no instance is placed, updates nothing.
        for(int i =0; i<count; i++) {
            updateWidget(context, manager, ids[i]);
        }
    }

    private void updateWidget(Context context, AppWidgetManager manager, int id ){
        // For example, 1000 gives 981 for the scan intent and 984 for the main one.
        int prevStartId = (int) System.currentTimeMillis();
        PendingIntent scanPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 19, prevStartId - 19, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent mainPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 16, prevStartId - 16, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_scan_layout);
        PreferenceStore store = new PreferenceStore(context);

        ScanManager scanManager = ScanManager.getInstance(context);
        // The state is read only when a widget is rebuilt, so the button changes target only when
        // another update runs.
        if (true==scanManager.isForeground() || !store.getBoolean("initscancompleted", false)) {
            views.setOnClickPendingIntent(R.id.scanwidgetbtn, mainPendingIntent);
        }
        else
        {
            views.setOnClickPendingIntent(R.id.scanwidgetbtn, scanPendingIntent);
        }

        // Replaces the widget's whole view set with the freshly built one.
        manager.updateAppWidget(id, views);
    }
}
