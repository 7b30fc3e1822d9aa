/*
 * Resolves layout ids and view tags to the binding classes of three layouts, and binding-resource
 * ids to their names. A view's tag is turned into a layout id by getLayoutId, and that id picks
 * which binding class's bind method getDataBinder calls. An unknown tag yields 0, and an unknown
 * layout id yields null. convertBrIdToString reads names from a fixed table indexed by id.
 */
package android.databinding;
import pl.valradex.ecgcore.BR;
/** Data-binding compiler output: maps this app's binding layouts to their binding classes. */
class DataBinderMapper  {
    final static int TARGET_MIN_SDK = 16;
    public DataBinderMapper() {
    }
    /**
     * Each case hands the root view and the component to the matching binding class's bind method.
     * Any other layout id falls through to null.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                case pl.valradex.ecgcore.R.layout.connect_pulse_oximeter_intec:
                    return pl.valradex.ecgcore.databinding.ConnectPulseOximeterIntecBinding.bind(view, bindingComponent);
                case pl.valradex.ecgcore.R.layout.end_connect_pulse_oximeter:
                    return pl.valradex.ecgcore.databinding.EndConnectPulseOximeterBinding.bind(view, bindingComponent);
                case pl.valradex.ecgcore.R.layout.fragment_pulseoximeter_exam_record:
                    return pl.valradex.ecgcore.databinding.FragmentPulseoximeterExamRecordBinding.bind(view, bindingComponent);
        }
        return null;
    }
    /**
     * No layout is listed under this multi-root-view overload, so the empty switch means it always
     * returns null.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        switch(layoutId) {
        }
        return null;
    }
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The switch matches on the tag's hash code first, then confirms with equals, because
        // different strings can share a hash. A tag whose hash matches but whose text differs
        // falls through to 0.
        final int code = tag.hashCode();
        switch(code) {
            case -1696494264: {
                if(tag.equals("layout/connect_pulse_oximeter_intec_0")) {
                    return pl.valradex.ecgcore.R.layout.connect_pulse_oximeter_intec;
                }
                break;
            }
            case 1856595998: {
                if(tag.equals("layout/end_connect_pulse_oximeter_0")) {
                    return pl.valradex.ecgcore.R.layout.end_connect_pulse_oximeter;
                }
                break;
            }
            case -1174421701: {
                if(tag.equals("layout/fragment_pulseoximeter_exam_record_0")) {
                    return pl.valradex.ecgcore.R.layout.fragment_pulseoximeter_exam_record;
                }
                break;
            }
        }
        return 0;
    }
    String convertBrIdToString(int id) {
        // Ids outside 0 to sKeys.length - 1 (0 to 6 here) give null. For example, id 0 maps to
        // "_all".
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"
            ,"connectLayoutVisible"
            ,"createdDate"
            ,"endConnectLayoutVisible"
            ,"oxygenValue"
            ,"PulseOximeter"
            ,"pulseValue"};
    }
}
