package android.databinding;

/**
 * Data-binding compiler output: the bindings of this app use only static binding adapters, so the
 * component holds no adapter instances.
 */
public interface DataBindingComponent {
}
