/*
 * Abstract list adapter base for circle threads. It holds Comment items in a raw list, ignores
 * repeated thread ids on add, and keeps a total count that the loader sets. Subclasses must supply
 * getCount and getView.
 */
package com.taobao.wireless.life;

import android.widget.BaseAdapter;

import com.taobao.wireless.life.market.model.Comment;

import java.util.ArrayList;

abstract class CircleThreadAdapter extends BaseAdapter
{
    final CircleListActivity activity;
    protected ArrayList items = new ArrayList();
    protected int totalCount = 0;

    CircleThreadAdapter(CircleListActivity listActivity)
    {
      this.activity = listActivity;
    }

    // Adds the thread unless one with the same thread id is already present.
    public final void addThread(Comment thread)
    {
      // Linear scan, so each add costs O(n) in the list size; with thread ids 7 and 9 stored,
      // adding another 9 is ignored and adding 8 appends it.
      int i = this.items.size();
      boolean found = false;
      int j = 0;
      while (j < i)
      {
        if (((Comment)this.items.get(j)).threadId == thread.threadId)
        {
          found = true;
          break;
        }
        j++;
      }
      if (!found)
        this.items.add(thread);
    }

    public final void clear()
    {
      this.items.clear();
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0L;
    }

    public final void removeThread(Comment thread)
    {
      this.items.remove(thread);
    }

    public final void setTotalCount(int count)
    {
      this.totalCount = count;
    }
}
