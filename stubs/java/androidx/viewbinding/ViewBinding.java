// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, served only by Google's
// Maven): the one interface generated bindings implement, giving the root view of the layout.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
