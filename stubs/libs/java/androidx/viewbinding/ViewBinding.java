// Stand-in for androidx.viewbinding (ViewBinding): the interface the generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The root view of the bound layout. */
    @NonNull
    View getRoot();
}
