/*
 * Binds the fragment_pulseoximeter_exam_record layout. It shows the view model's oxygen and pulse
 * strings in two TextViews and holds the included connect and end-connect layouts as child
 * bindings. setPulseOximeter registers the model under local id 0, so the model's property notices
 * reach onChangePulseOximeter, which sets a bit for each changed value. executeBindings reads only
 * the getters that the set bits call for, writes the matching TextViews and then runs both child
 * bindings. invalidateAll and hasPendingBindings cover the children as well as this binding.
 */
package pl.valradex.ecgcore.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.viewmodels.PulseOximeterIntecViewModel;

public class FragmentPulseoximeterExamRecordBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Both includes sit under the root (index 0) and are placed in bindings slots 3 and 4, in
        // the same order as the layout names.
        sIncludes.setIncludes(0, new String[]{"connect_pulse_oximeter_intec", "end_connect_pulse_oximeter"}, new int[]{3, 4}, new int[]{R.layout.connect_pulse_oximeter_intec, R.layout.end_connect_pulse_oximeter});
        sViewsWithIds = null;
    }

    private PulseOximeterIntecViewModel mPulseOximeter;
    private final ConnectPulseOximeterIntecBinding mboundView0;
    private final LinearLayout mboundView01;
    private final EndConnectPulseOximeterBinding mboundView02;
    public final TextView oxygenLevel;
    public final TextView pulseResult;

    /**
     * Bits: 0x1 marks the model as replaced or any property changed, 0x2 the oxygen value, 0x4 the
     * pulse value and 0x8 a full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentPulseoximeterExamRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Five slots: 0 is the root LinearLayout, 1 the oxygen TextView, 2 the pulse TextView, and
        // 3 and 4 are the included bindings.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConnectPulseOximeterIntecBinding) bindings[3];
        // Links the child to this parent so that the child's rebind requests go through this
        // binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView02 = (EndConnectPulseOximeterBinding) bindings[4];
        setContainedBinding(this.mboundView02);
        this.oxygenLevel = (TextView) bindings[1];
        this.oxygenLevel.setTag(null);
        this.pulseResult = (TextView) bindings[2];
        this.pulseResult.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside every mask tested in executeBindings, so both text views are
            // refreshed.
            mDirtyFlags = 0x8L;
        }
        // The children are invalidated too, because their own flags are separate from this
        // binding's.
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Child bindings are checked outside the lock, since each one guards its own flags.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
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

    public void setPulseOximeter(PulseOximeterIntecViewModel PulseOximeter) {
        // Listens to the new model under local id 0 and drops any earlier registration; passing
        // null only unregisters.
        updateRegistration(0, PulseOximeter);
        this.mPulseOximeter = PulseOximeter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its PulseOximeter variable has changed.
        notifyPropertyChanged(5);
        // Calls the superclass rebind request directly, which schedules executeBindings.
        super.requestRebind();
    }
    public PulseOximeterIntecViewModel getPulseOximeter() {
        return mPulseOximeter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePulseOximeter((PulseOximeterIntecViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePulseOximeter(PulseOximeterIntecViewModel PulseOximeter, int fieldId) {
        // Any field id not listed returns false, so notices for other properties do not trigger a
        // rebind.
        switch (fieldId) {
            // any property of the view model changed
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // oxygen value changed
            case 4: {
                synchronized (this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // pulse value changed
            case 6: {
                synchronized (this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pulseValueJavaLangObjectNullPulseOximeterPulseValue = null;
        // The model is read once, so both getters use the same reference even if the model is
        // swapped during the pass.
        pl.valradex.ecgcore.fragments.PulseOximeterIntec.viewmodels.PulseOximeterIntecViewModel pulseOximeter = mPulseOximeter;
        java.lang.String oxygenValueJavaLangObjectNullPulseOximeterOxygenValue = null;
        // 0xf covers every bit; with no bits set, neither getter is called.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is 0x1, 0x4 and 0x8 combined. For example, flags 0x2 give 0x2 & 0xd = 0, so the
            // pulse value is not read, while 0x2 & 0xb = 2, so the oxygen value is read.
            if (((dirtyFlags & 0xdL) != 0)) {
                    // With a null model the string stays null, and the TextView is set to null
                    // text.
                    if (pulseOximeter != null) {
                        // read PulseOximeter.pulseValue
                        pulseValueJavaLangObjectNullPulseOximeterPulseValue = pulseOximeter.getPulseValue();
                    }
            }
            if (((dirtyFlags & 0xbL) != 0)) {
                    if (pulseOximeter != null) {
                        // read PulseOximeter.oxygenValue
                        oxygenValueJavaLangObjectNullPulseOximeterOxygenValue = pulseOximeter.getOxygenValue();
                    }
            }
        }
        // Uses the same mask as the oxygen read, so a view is written only when its value has just
        // been fetched.
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.oxygenLevel, oxygenValueJavaLangObjectNullPulseOximeterOxygenValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.pulseResult, pulseValueJavaLangObjectNullPulseOximeterPulseValue);
        }
        // The child bindings run after this binding's own views have been written.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView02);
    }

    public static FragmentPulseoximeterExamRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPulseoximeterExamRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentPulseoximeterExamRecordBinding)DataBindingUtil.<FragmentPulseoximeterExamRecordBinding>inflate(inflater, pl.valradex.medappekg.R.layout.fragment_pulseoximeter_exam_record, root, attachToRoot, bindingComponent);
    }
    public static FragmentPulseoximeterExamRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPulseoximeterExamRecordBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(pl.valradex.medappekg.R.layout.fragment_pulseoximeter_exam_record, null, false), bindingComponent);
    }
    public static FragmentPulseoximeterExamRecordBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPulseoximeterExamRecordBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is missing or does not match is rejected with a RuntimeException.
        if (!"layout/fragment_pulseoximeter_exam_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new FragmentPulseoximeterExamRecordBinding(bindingComponent, view);
    }
}
