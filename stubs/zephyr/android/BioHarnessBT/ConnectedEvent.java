// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): the event a client hands to its listeners once linked.
package zephyr.android.BioHarnessBT;

public class ConnectedEvent<T> {
    private final T source;

    public ConnectedEvent(T source) {
        this.source = source;
    }

    public T getSource() {
        return source;
    }
}
