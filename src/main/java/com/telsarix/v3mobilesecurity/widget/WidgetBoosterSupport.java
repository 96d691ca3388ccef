/*
 * App widget provider whose single button opens one of two pending intents built by
 * CardRepository, chosen by whether the stored "initscancompleted" flag is set. onEnabled, the
 * ACTION_UPDATE broadcast and the system's update callback all lead into onUpdate, which rebuilds
 * every widget instance of this provider.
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
import com.telsarix.v3mobilesecurity.main.CardRepository;

public class WidgetBoosterSupport extends AppWidgetProvider {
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
        // The superclass call runs first, so the standard widget broadcasts still reach onUpdate
        // and the other callbacks; only then is the custom action checked.
        super.onReceive(context, intent);

        String action = intent.getAction();

        if(action.equals(WidgetActions.ACTION_UPDATE))
        {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Looks up every placed instance of this provider, because the custom broadcast
            // carries no widget ids.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));

            onUpdate(context, manager, ids);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids){
        super.onUpdate(context, manager, ids);

        int count = ids.length;
        for(int i =0; i<count; i++) {
            updateWidget(context, manager, ids[i]);
        }
    }

    private void updateWidget(Context context, AppWidgetManager manager, int id ){
        // Milliseconds truncated to int. Subtracting each intent's number, for example 1000 - 16 =
        // 984 and 1000 - 17 = 983, gives the two calls different arguments in the same pass.
        int prevStartId = (int) System.currentTimeMillis();
        PendingIntent mainPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 16, prevStartId - 16, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent boosterPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 17, prevStartId - 17, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_booster_layout);

        PreferenceStore store = new PreferenceStore(context);
        // Defaults to false, so until the flag is stored the button leads to the main intent.
        boolean initScanComplete = store.getBoolean("initscancompleted", false);

        if (initScanComplete) {
            views.setOnClickPendingIntent(R.id.boosterwidgetbtn, boosterPendingIntent);
        }
        else
        {
            views.setOnClickPendingIntent(R.id.boosterwidgetbtn, mainPendingIntent);
        }

        manager.updateAppWidget(id, views);
    }
}
