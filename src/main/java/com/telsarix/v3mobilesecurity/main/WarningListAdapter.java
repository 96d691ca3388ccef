/*
 * Adapter that shows the public items list of CardItem as SecurityCardView rows, binding each card
 * with its position and reusing recycled rows.
 */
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
   * Public and starting empty; callers change it directly, and getCount and getItem read it on
   * every call.
   */
  public ArrayList<CardItem> items = new ArrayList();
  private Context context = null;
  final FragmentWarning owner;

  public WarningListAdapter(FragmentWarning owner, Context context)
  {
    this.owner = owner;
    this.context = context;
  }

  public int getCount()
  {
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  public Object getItem(int position)
  {
    Object item;
    // Positions past the end give null, which getView treats as no card.
    if ((this.items != null) && (this.items.size() > position))
      item = this.items.get(position);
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
    CardItem card = (CardItem)getItem(position);
    View view;
    if (card != null)
    {
      if (convertView == null)
      {
        try
        {
          view = new SecurityCardView(this.context);
        }
        catch (Exception e)
        {
          // convertView is null here, so a failed SecurityCardView construction returns null.
          return convertView;
        }
      }
      else
        view = convertView;
      // A recycled view of another type or a failing bindCard is swallowed and the view returned
      // as is.
      try
      {
        ((SecurityCardView)view).bindCard(card, position);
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
