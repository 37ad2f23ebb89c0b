/*
 * Inflates every view binding of the desk kit and frame modules through its generated static
 * inflate, picked by reflection, and fails naming the binding if inflation throws or gives no
 * root. Inflaters come from an AppCompat activity, from a plain activity, and from a plain
 * activity wrapped in the dialog theme, matching where each layout is used. Two bindings are then
 * checked further: the statistics view stub and the label's layout params. The test runs under a
 * plain Application, so the app's own application class is not started.
 */
package com.prirarix.est.deskkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.bradetro.frame.databinding.DialogProgressbarBinding;
import com.bradetro.frame.databinding.WidgetBlankBinding;
import com.bradetro.frame.databinding.WidgetToolbarBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstDialogConfirmBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstDialogInputTextBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstDialogListRadioBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstDialogUploadFileBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstItemRadioBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstItemSwitchBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetCheckBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetLabelBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetNumBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetNumberBinding;
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetToastBinding;
import com.prirarix.est.deskkit.databinding.EstDeskKey0Binding;
import com.prirarix.est.deskkit.databinding.EstDeskKey1Binding;
import com.prirarix.est.deskkit.databinding.EstViewstubStatisticsBinding;
import com.prirarix.est.deskkit.databinding.EstWidgetFloatBarBinding;
import com.prirarix.est.deskkit.databinding.EstWidgetStatisticsBinding;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.EstDesktopStatisticsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every layout goes through its binding's static inflate, with the inflater the code uses: a plain
 * one for dialog_progressbar (plain Dialog) and est_desk_key1 (host Activity), AppCompat's for the
 * rest. bind throws on a missing id or a view of another class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewBindingInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // AppCompat's inflater swaps in AppCompat widgets, so layouts that expect them must be
        // inflated through this activity.
        AppCompatActivity compat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater app = compat.getLayoutInflater();
        // The dialog inflater carries the loading dialog theme, so attributes the progress layout
        // takes from that theme resolve.
        LayoutInflater dialog = LayoutInflater.from(new ContextThemeWrapper(plain, R.style.LoadingThemeDialog));

        // A null parent means the three-argument inflate gets attach false and the root's layout
        // params are not resolved against any parent.
        inflate(DialogProgressbarBinding.class, dialog, null);
        inflate(WidgetBlankBinding.class, app, new FrameLayout(compat));
        // The toolbar layout is inflated into the platform Toolbar, the parent class given here.
        inflate(WidgetToolbarBinding.class, app, new android.widget.Toolbar(compat));
        inflate(EstDeskKey0Binding.class, app, new FrameLayout(compat));
        // The key layout uses the plain activity's inflater, and its binding is kept for the view
        // stub check below.
        EstDeskKey1Binding key1 = inflate(EstDeskKey1Binding.class, plain.getLayoutInflater(), new FrameLayout(plain));
        inflate(EstViewstubStatisticsBinding.class, app, null);
        inflate(EstWidgetFloatBarBinding.class, app, null);
        inflate(EstWidgetStatisticsBinding.class, app, new FrameLayout(compat));
        inflate(EstDialogConfirmBinding.class, app, null);
        inflate(EstDialogInputTextBinding.class, app, null);
        inflate(EstDialogListRadioBinding.class, app, null);
        inflate(EstDialogUploadFileBinding.class, app, null);
        inflate(EstItemRadioBinding.class, app, new FrameLayout(compat));
        inflate(EstItemSwitchBinding.class, app, new FrameLayout(compat));
        inflate(EstWidgetCheckBinding.class, app, new LinearLayout(compat));
        // The label binding is kept so its right-hand text view's layout params can be checked.
        EstWidgetLabelBinding label = inflate(EstWidgetLabelBinding.class, app, new LinearLayout(compat));
        inflate(EstWidgetNumBinding.class, app, new LinearLayout(compat));
        inflate(EstWidgetNumberBinding.class, app, new LinearLayout(compat));
        inflate(EstWidgetToastBinding.class, app, null);

        // The statistics stub names its layout, and EstLabelView sets weights on LinearLayout params.
        assertTrue(key1.viewStubStatistics.inflate() instanceof EstDesktopStatisticsView);
        // Weights can only be set on LinearLayout params, so the label's child must carry that
        // type.
        assertTrue(label.tvLabelRight.getLayoutParams() instanceof LinearLayout.LayoutParams);
    }

    /** Merge layouts take (inflater, parent); the others (inflater, parent, attach) as their hosts call it. */
    private static <T extends ViewBinding> T inflate(Class<T> type, LayoutInflater inflater, ViewGroup parent)
            throws Exception {
        Object binding;
        try {
            try {
                // The three-argument form is tried first; attach is true just when a parent is
                // given, so a null parent never attaches.
                Method m = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                binding = m.invoke(null, inflater, parent, parent != null);
            } catch (NoSuchMethodException merge) {
                // A layout with merge at its root has only the two-argument inflate, which always
                // attaches to the parent.
                binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, parent);
            }
        } catch (InvocationTargetException e) {
            // The reflective call wraps what inflate threw, such as bind's exception for a missing
            // id or a ClassCastException for a view of another class; it is unwrapped and named
            // after the binding.
            throw new AssertionError(type.getSimpleName() + ": " + e.getCause(), e.getCause());
        }
        // A null root fails with the binding's simple name as the message.
        assertNotNull(type.getSimpleName(), ((ViewBinding) binding).getRoot());
        return type.cast(binding);
    }
}
