// Stand-in for the Toaster library's request (com.hjq.toast.ToastParams): what to show and how.
package com.hjq.toast;

import com.hjq.toast.config.IToastStyle;

public class ToastParams {
    public CharSequence text;
    public IToastStyle<?> style;
}
