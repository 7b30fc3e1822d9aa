package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.SynchronizeDetails;

public class SynchronizeDetailsDB
{
    /**
     * Looks up by UserId. It returns null when no row matches, and the first row when several do.
     */
    public static SynchronizeDetails getByUserId(int id)
    {
        SynchronizeDetails item = new Select()
                .from(SynchronizeDetails.class)
                .where("UserId = ?", id)
                .executeSingle();
        return item;
    }
}
