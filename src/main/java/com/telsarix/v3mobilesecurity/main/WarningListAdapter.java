package com.telsarix.v3mobilesecurity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.scanresult.SecurityCardView;

import java.util.ArrayList;

public class WarningListAdapter extends BaseAdapter
{
  /**
   * Public list read on every call; changes reach the view only after notifyDataSetChanged.
   */
  public ArrayList<CardItem> items = new ArrayList();
  private Context context = null;
  final FragmentWarning owner;

  public WarningListAdapter(FragmentWarning paramFragmentWarning, Context paramContext)
  {
    this.owner = paramFragmentWarning;
    this.context = paramContext;
  }

  public int getCount()
  {
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  public Object getItem(int paramInt)
  {
    Object localObject;
    // Out-of-range positions give null, and getView then returns the recycled view unchanged.
    if ((this.items != null) && (this.items.size() > paramInt))
      localObject = this.items.get(paramInt);
    else
      localObject = null;
    return localObject;
  }

  public long getItemId(int paramInt)
  {
    // The position serves as id, so ids shift when items move.
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    CardItem localCardItem = (CardItem)getItem(paramInt);
    View localView;
    if (localCardItem != null)
    {
      if (paramView == null)
      {
        try
        {
          localView = new SecurityCardView(this.context);
        }
        catch (Exception localException1)
        {
          // If the card view cannot be built, the null recycled view is returned.
          return paramView;
        }
      }
      else
        localView = paramView;
      try
      {
        // Bind failures are swallowed; a recycled view may keep an earlier card's content.
        ((SecurityCardView)localView).bindCard(localCardItem, paramInt);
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
