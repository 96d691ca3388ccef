/*
 * Adapter that shows a list of LogItem as LogItemView rows, reusing a recycled row when one is
 * given and filling it with setLog; a null list gives zero rows.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;

import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter
{
  private Context context = null;
  private ArrayList<LogItem> logs = null;

  public LogListAdapter(Context context, ArrayList<LogItem> logs)
  {
    this.context = context;
    this.logs = logs;
  }

  public int getCount()
  {
    if (this.logs != null)
      return this.logs.size();
    return 0;
  }

  public Object getItem(int position)
  {
    Object item;
    // A position past the end yields null instead of an exception, which getView treats as no
    // item.
    if ((this.logs != null) && (this.logs.size() > position))
      item = this.logs.get(position);
    else
      item = null;
    return item;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    LogItem log = (LogItem)getItem(position);
    View view;
    // With no item the recycled view, possibly null, is returned untouched.
    if (log != null)
    {
      if (convertView == null)
      {
        try
        {
          view = new LogItemView(this.context);
        }
        catch (Exception e)
        {
          // convertView is null here, so a failed LogItemView construction returns null.
          return convertView;
        }
      }
      else
        view = convertView;
      // A recycled view of another type or a failing setLog is swallowed and the view returned as
      // is.
      try
      {
        ((LogItemView)view).setLog(log);
      }
      catch (Exception e)
      {
      }
    }
    else
      view = convertView;
    return view;
  }
}
