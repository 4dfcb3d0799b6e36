/*
 * Handles widget updates by pointing each widget instance's app icon at StartPageActivity.
 */
package com.game.bubbleshootlegend;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context, StartPageActivity.class);
			// These flags bring an existing StartPageActivity to the top instead of stacking a new
			// copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Every widget id builds the same intent with request code 0, so all of them share one
			// PendingIntent.
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
			views.setOnClickPendingIntent(R.id.app_icon, pending);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
