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

  public LogListAdapter(Context paramContext, ArrayList<LogItem> paramArrayList)
  {
    this.context = paramContext;
    // Stores the caller's list itself, so its later changes show after notifyDataSetChanged.
    this.logs = paramArrayList;
  }

  public int getCount()
  {
    if (this.logs != null)
      return this.logs.size();
    return 0;
  }

  public Object getItem(int paramInt)
  {
    Object localObject;
    // Out-of-range positions give null; getView then returns the recycled view as is.
    if ((this.logs != null) && (this.logs.size() > paramInt))
      localObject = this.logs.get(paramInt);
    else
      localObject = null;
    return localObject;
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LogItem localLogItem = (LogItem)getItem(paramInt);
    View localView;
    if (localLogItem != null)
    {
      if (paramView == null)
      {
        try
        {
          localView = new LogItemView(this.context);
        }
        catch (Exception localException1)
        {
          // If LogItemView cannot be built, the null recycled view is returned.
          return paramView;
        }
      }
      else
        localView = paramView;
      try
      {
        // A recycled view that is not a LogItemView, or a failing setLog, is silently skipped.
        ((LogItemView)localView).setLog(localLogItem);
      }
      catch (Exception localException2)
      {
      }
    }
    else
      localView = paramView;
    return localView;
  }
}
