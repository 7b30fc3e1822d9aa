package pl.valradex.ecgcore.Interfaces;

/**
 * Method opening examination, defined by item position
 *
 * @param position - position of clicked item
 * */
public interface IExamOpen {

    /**
     * Position is boxed, so implementations must handle null; comePatient marks opening from the
     * patient context.
     */
    void onExamOpen (Integer position, boolean comePatient);
}
