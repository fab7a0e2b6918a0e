package com.taobao.wireless.life;

import android.widget.BaseAdapter;

import com.taobao.wireless.life.market.model.Comment;

import java.util.ArrayList;

/**
 * Base adapter for circle thread lists. It keeps Comment items and the server's total count.
 * Subclasses supply the views and the count.
 */
abstract class CircleThreadAdapter extends BaseAdapter
{
    final CircleListActivity activity;
    protected ArrayList items = new ArrayList();
    protected int totalCount = 0;

    CircleThreadAdapter(CircleListActivity paramCircleListActivity)
    {
      this.activity = paramCircleListActivity;
    }

    // Adds the thread unless one with the same thread id is already present.
    public final void addThread(Comment paramComment)
    {
      // This is a linear scan by threadId, so adding n threads costs O(n²). It is also what stops
      // a reloaded page from showing the same thread twice.
      int i = this.items.size();
      boolean bool = false;
      int j = 0;
      while (j < i)
      {
        if (((Comment)this.items.get(j)).threadId == paramComment.threadId)
        {
          bool = true;
          break;
        }
        j++;
      }
      if (!bool)
        this.items.add(paramComment);
    }

    public final void clear()
    {
      this.items.clear();
    }

    @Override
    public Object getItem(int paramInt)
    {
      return null;
    }

    @Override
    public long getItemId(int paramInt)
    {
      return 0L;
    }

    /**
     * Removal goes by the Comment's equals, not by threadId.
     */
    public final void removeThread(Comment paramComment)
    {
      this.items.remove(paramComment);
    }

    public final void setTotalCount(int paramInt)
    {
      this.totalCount = paramInt;
    }
}
