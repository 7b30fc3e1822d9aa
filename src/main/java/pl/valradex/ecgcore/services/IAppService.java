package pl.valradex.ecgcore.services;

import java.io.IOException;
import java.util.Date;

/**
 * Services the host activity offers to the ECG task fragments.
 */
public interface IAppService {
    /**
     * Saves a finished ECG recording and returns the path of the file written.
     */
    String SaveFileInternalStorage(byte[] data, Date startTimeReading, String uuid, int fileId) throws IOException;
}
