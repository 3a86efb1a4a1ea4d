/*
 * Binds the TV subscribe layout, a FrameLayout root that holds one ProgressBar: inflate builds it
 * detached, the constructor finds loadingView once, and the caller shows getRoot() as its content
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.syvonix.groovy.R;

/** View binding of R.layout.activity_subscribe_tv. */
public final class ActivitySubscribeTvBinding {

    private final FrameLayout rootView;
    public final ProgressBar loadingView;

    private ActivitySubscribeTvBinding(FrameLayout rootView) {
        this.rootView = rootView;
        loadingView = rootView.findViewById(R.id.loadingView);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySubscribeTvBinding inflate(LayoutInflater inflater) {
        return new ActivitySubscribeTvBinding((FrameLayout) inflater.inflate(R.layout.activity_subscribe_tv, null, false));
    }
}
