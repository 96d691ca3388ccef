/*
 * Flashlight widget. Before "initscancompleted" is set, its button opens the main pending intent.
 * Afterwards it opens a flashlight pending intent and shows an on or off background and text color
 * taken from the stored "pref_flashlight_state". Besides ACTION_UPDATE it also refreshes on
 * ACTION_UPDATE_FLASHLIGHT, and every refresh path ends in onUpdate rebuilding all its instances.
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
import com.telsarix.v3mobilesecurity.main.CardRepository;

public class WidgetFlashLightSupport extends AppWidgetProvider {

    private int getIconResource(boolean isOn)
    {
        // Picks the drawable selector that matches the stored flashlight state.
        return (true==isOn ? R.drawable.selector_btn_widget_flashlight_on : R.drawable.selector_btn_widget_flashlight_off);
    }

    private int getTextColor(boolean isOn, Context context)
    {
        // Color B when on, D9 when off. API 23 and up read it through Context.getColor, older
        // levels through the Resources call.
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

        switch(action)
        {
            // Both actions share one branch: look up all instances and rebuild them.
            case WidgetActions.ACTION_UPDATE:
            case WidgetActions.ACTION_UPDATE_FLASHLIGHT: {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
                onUpdate(context, manager, ids);
                break;
            }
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
        // Truncated clock value. The main intent gets it minus 16 and the flashlight intent gets
        // it unchanged, so the two calls never receive the same value in one pass.
        int prevStartId = (int) System.currentTimeMillis();
        PendingIntent mainPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 16, prevStartId - 16, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent flashlightPendingIntent = CardRepository.createFlashLightPendingIntent(context, "vms_action_widget_flashlight", prevStartId, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flashlight_layout);

        PreferenceStore store = new PreferenceStore(context);
        boolean initScanComplete = store.getBoolean("initscancompleted", false);

        if (initScanComplete) {
            views.setOnClickPendingIntent(R.id.flashlightwidgetbtn, flashlightPendingIntent);

            boolean flashlightState = new PreferenceStore(context).getBoolean("pref_flashlight_state", false);

            // RemoteViews invokes setBackgroundResource on the button view in the widget host,
            // swapping its background to match the state.
            views.setInt(R.id.flashlightwidgetbtn, "setBackgroundResource", getIconResource(flashlightState));
            views.setTextColor(R.id.flashlightwidgettxt, getTextColor(flashlightState,context));
        }
        else {
            // Before the first scan completes only the click target is set, so the background and
            // text color stay as the layout defines them.
            views.setOnClickPendingIntent(R.id.flashlightwidgetbtn, mainPendingIntent);
        }

        manager.updateAppWidget(id, views);
    }
}
