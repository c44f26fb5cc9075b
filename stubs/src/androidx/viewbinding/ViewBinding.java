// Stand-in for androidx.viewbinding (not served by the registry): only what the bindings call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout's views; getRoot() is the inflated layout's root. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
