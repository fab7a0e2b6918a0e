/*
 * Progress dialog whose hint text comes from a message set beforehand.
 */
package com.taobao.wireless.life;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

public final class LoadingDialog extends Dialog
{
    private String message;

    public LoadingDialog(Context context)
    {
      super(context, R.style.progress_dialog_style);
    }

    public final void setMessage(String text)
    {
      // Call this before the dialog is first shown, because the text is copied into the view only
      // in onCreate.
      this.message = text;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // The layout and ids are resolved by name at run time, so they must exist under these names
      // in the app package.
      setContentView(getContext().getResources().getIdentifier("dialog_loading_page", "layout", getContext().getPackageName()));
      getContext().getResources().getIdentifier("progress_bar", "id", getContext().getPackageName());
      ((TextView)findViewById(getContext().getResources().getIdentifier("progress_hint_text", "id", getContext().getPackageName()))).setText(this.message);
    }
}
