package androidx.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Replacement for the data-binding runtime's base class (no data-binding compiler runs in this
 * build): a binding holds the root of its layout; each generated-style binding class adds its
 * views and variables.
 */
public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    /** Sets the layout variable with the given BR id; false when the layout has none. */
    public boolean setVariable(int variableId, Object value) {
        // Always false unless overridden; in the real runtime this is abstract.
        return false;
    }
}
