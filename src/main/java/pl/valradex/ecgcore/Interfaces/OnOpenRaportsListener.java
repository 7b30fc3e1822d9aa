/*
 * Flow for describing a reading: start describing a Readings, then report success with that
 * reading or report an error; a separate callback delivers one fetched reading.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Readings;

public interface OnOpenRaportsListener {

    void StartDescription(Readings reading);

    void ReadingDescriptionSucces(Readings reading);

    void ReadingDescriptionError();

    void ReadingGetOne(Readings readings);
}
