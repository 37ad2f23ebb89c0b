/*
 * Base activity for desktop screens that answers false to isNeedBaseToolBar and true to
 * isNeedSrcView, and makes onCreate final so subclasses cannot override it.
 */
package com.prirarix.est.deskkit.mvp.base;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.bradetro.frame.base.EstKtBaseActivity;
import com.bradetro.frame.base.EstKtBasePresenter;

public abstract class EstDesktopBaseActivity<P extends EstKtBasePresenter<?,?>,VB extends ViewBinding> extends EstKtBaseActivity<P,VB> {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isNeedBaseToolBar() {
        return false;
    }

    @Override
    public boolean isNeedSrcView() {
        return true;
    }
}
