package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.SynchronizeDetails;

public class SynchronizeDetailsDB
{
    /**
     * Looks up by UserId, not by file name. It returns null when no row matches, and the first row
     * when several do.
     */
    public static SynchronizeDetails getOneReadingsFileName(int id)
    {
        SynchronizeDetails item = new Select()
                .from(SynchronizeDetails.class)
                .where("UserId = ?", id)
                .executeSingle();
        return item;
    }
}
