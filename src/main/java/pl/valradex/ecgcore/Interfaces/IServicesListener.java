/*
 * Service callbacks: open a fragment either by name or by ID, and update a Readings object with a
 * Long date.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Readings;

public interface IServicesListener {

    void OnOpenFragmentListener(String fragmentName);

    void OnOpenFragmentListener(int ID);

    void OnUpdateReading(Readings reading, Long date);
}
