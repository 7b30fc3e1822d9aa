/*
 * Binds the end_connect_pulse_oximeter layout and exposes only its root RelativeLayout. The static
 * inflate and bind methods reach the constructor, which maps the single root view, marks the
 * binding dirty and requests a rebind. A PulseOximeterIntecViewModel may be stored through
 * setVariable or setPulseOximeter. Change notices routed through onFieldChange only set a dirty
 * bit, which executeBindings then clears under the instance lock.
 */
package pl.valradex.ecgcore.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.viewmodels.PulseOximeterIntecViewModel;

public class EndConnectPulseOximeterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout endConnectPulseOximeter;

    static {
        sIncludes = null;
        // No view ids and no included layouts exist, so mapBindings finds only the root.
        sViewsWithIds = null;
    }

    private PulseOximeterIntecViewModel mPulseOximeter;
    /**
     * Bit 0x1 marks a view model change and 0x2 a full rebind. The initial -1 keeps
     * hasPendingBindings true until the first pass clears the flags.
     */
    private long mDirtyFlags = -1L;

    public EndConnectPulseOximeterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // A single slot is requested, and index 0 is the root RelativeLayout.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.endConnectPulseOximeter = (RelativeLayout) bindings[0];
        // Clears the marker tag that bind has already verified, before setRootTag attaches this
        // binding to the view.
        this.endConnectPulseOximeter.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-rebind bit instead of adding to them.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 5 is the only variable this layout accepts; for any other id the method returns false
        // and stores nothing.
        switch (variableId) {
            // PulseOximeter variable
            case 5 :
                setPulseOximeter((PulseOximeterIntecViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    /**
     * Holds the model without listening to it, so calling this method alone does not mark the
     * binding dirty.
     */
    public void setPulseOximeter(PulseOximeterIntecViewModel PulseOximeter) {
        this.mPulseOximeter = PulseOximeter;
    }
    public PulseOximeterIntecViewModel getPulseOximeter() {
        return mPulseOximeter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 is handled; notices for any other slot return false and cause no
                // rebind.
                return onChangePulseOximeter((PulseOximeterIntecViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePulseOximeter(PulseOximeterIntecViewModel PulseOximeter, int fieldId) {
        switch (fieldId) {
            // any property of the view model changed
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and resets the flags atomically so that bits set during this pass are kept for the
        // next one; nothing is written to the view.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static EndConnectPulseOximeterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static EndConnectPulseOximeterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Routes through DataBindingUtil, which may attach the inflated view to root when
        // attachToRoot is true.
        return (EndConnectPulseOximeterBinding)DataBindingUtil.<EndConnectPulseOximeterBinding>inflate(inflater, R.layout.end_connect_pulse_oximeter, root, attachToRoot, bindingComponent);
    }
    public static EndConnectPulseOximeterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static EndConnectPulseOximeterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached and then calls bind, so the tag check runs for this path too.
        return bind(inflater.inflate(R.layout.end_connect_pulse_oximeter, null, false), bindingComponent);
    }
    public static EndConnectPulseOximeterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static EndConnectPulseOximeterBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without the expected marker tag, or with a null tag, is rejected with a
        // RuntimeException.
        if (!"layout/end_connect_pulse_oximeter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new EndConnectPulseOximeterBinding(bindingComponent, view);
    }
}
