/*
 * Inflates or wraps the boot layout, which exposes no child views; the binding only holds and
 * returns its FrameLayout root.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBootBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ContentBootBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentBootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentBootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_boot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentBootBinding bind(@NonNull View rootView) {
        // With no child views to look up, a null root is the only failure checked before the cast;
        // the NonNull annotation alone does not stop null at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Fails with a ClassCastException if the layout's top view is not a FrameLayout.
        return new ContentBootBinding((FrameLayout) rootView);
    }
}
