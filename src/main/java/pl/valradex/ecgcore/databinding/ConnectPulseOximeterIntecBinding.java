/*
 * Binds the connect_pulse_oximeter_intec layout and exposes its root LinearLayout and its
 * disconnect Button as fields. The static inflate and bind methods lead to the constructor, which
 * maps the view tree, marks the binding dirty and asks for a rebind. A PulseOximeterIntecViewModel
 * can be stored through setVariable or setPulseOximeter. A change notice routed through
 * onFieldChange sets a dirty bit, and executeBindings later clears it. All dirty state lives in
 * one long that is guarded by the instance lock.
 */
package pl.valradex.ecgcore.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import pl.valradex.ecgcore.fragments.PulseOximeterIntec.viewmodels.PulseOximeterIntecViewModel;
import pl.valradex.medappekg.R;

public class ConnectPulseOximeterIntecBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the disconnect view id to slot 1 of the bindings array so mapBindings can find the
     * button; slot 0 always holds the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.disconnect, 1);
    }

    private PulseOximeterIntecViewModel mPulseOximeter;
    public final LinearLayout connectPulseOximeter;
    public final Button disconnect;

    /**
     * Bit 0x1 marks a view model change and 0x2 a full rebind. Starting at -1 sets every bit, so
     * hasPendingBindings is true even before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ConnectPulseOximeterIntecBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Two slots are requested: index 0 for the root LinearLayout and index 1 for the
        // disconnect Button.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.connectPulseOximeter = (LinearLayout) bindings[0];
        // The root's layout tag has already been checked in bind, so it is cleared before
        // setRootTag attaches this binding to the root view.
        this.connectPulseOximeter.setTag(null);
        this.disconnect = (Button) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: any earlier pending bits are replaced, because a full
            // rebind covers them.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings to run later rather than running it now.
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
        // Any id other than the PulseOximeter one returns false, which tells the caller that the
        // variable does not belong to this layout.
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
     * Stores the reference only; it registers no listener, sets no dirty bit and requests no
     * rebind.
     */
    public void setPulseOximeter(PulseOximeterIntecViewModel PulseOximeter) {
        this.mPulseOximeter = PulseOximeter;
    }
    public PulseOximeterIntecViewModel getPulseOximeter() {
        return mPulseOximeter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the view model's slot; a true result tells the framework that a
        // rebind is needed, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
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
        // Takes a snapshot of the flags and zeroes them under the lock, so a change that arrives
        // during the pass sets fresh bits for the next rebind; no view is written here.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ConnectPulseOximeterIntecBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ConnectPulseOximeterIntecBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ConnectPulseOximeterIntecBinding)DataBindingUtil.<ConnectPulseOximeterIntecBinding>inflate(inflater, pl.valradex.ecgcore.R.layout.connect_pulse_oximeter_intec, root, attachToRoot, bindingComponent);
    }
    public static ConnectPulseOximeterIntecBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ConnectPulseOximeterIntecBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so that the tag check
        // still applies.
        return bind(inflater.inflate(pl.valradex.ecgcore.R.layout.connect_pulse_oximeter_intec, null, false), bindingComponent);
    }
    public static ConnectPulseOximeterIntecBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ConnectPulseOximeterIntecBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's marker tag is accepted. Any other tag, including
        // null, throws a RuntimeException that names the tag found.
        if (!"layout/connect_pulse_oximeter_intec_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new ConnectPulseOximeterIntecBinding(bindingComponent, view);
    }
}
