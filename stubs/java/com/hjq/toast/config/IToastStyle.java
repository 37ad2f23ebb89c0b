// Stand-in for the Toaster library's toast style (com.hjq.toast.config.IToastStyle): makes the
// view a toast shows.
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

public interface IToastStyle<V extends View> {
    V createView(Context context);
}
