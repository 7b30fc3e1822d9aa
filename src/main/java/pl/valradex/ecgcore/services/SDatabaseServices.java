package pl.valradex.ecgcore.services;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.example.Models.Access;
import com.example.Models.AccessResponse;
import com.example.Models.BloodPressureDO;
import com.example.Models.Readings;
import com.example.Models.SugarLevelDO;
import com.example.Models.TemperatureDO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.UserEvents;
import pl.valradex.ecgcore.model.UserItem;

public class SDatabaseServices {

    /**
     * The oldest row of the exam table for this patient that has no server id yet (IdServer = 0),
     * or null when everything was sent.
     */
    public static <T extends Model> T getNotSendExam(Class<T> examClass, int patientId) {
        // Ascending Id with executeSingle gives the lowest local id, the row saved first.
        return new Select().from(examClass)
                .where("IdServer = ?", 0)
                .and("PatientId = ?", patientId)
                .orderBy("Id ASC")
                .executeSingle();
    }

    public static <T extends Model> T getByIdServer(int idServer, Class<T> examClass) {
        return new Select().from(examClass).where("IdServer = ?", idServer).executeSingle();
    }

    public static <T extends Model> T getByLocalId(long id, Class<T> examClass) {
        return Model.load(examClass, id);
    }

    /**
     * The reading left temporary by an interrupted recording, if any.
     */
    public static Readings loadTmpReading() {
        // When several rows are TMP, only one is returned.
        return new Select().from(Readings.class).where("TMP = ?", true).executeSingle();
    }

    /**
     * Creates or updates the local user after an online login; the server hash is kept encrypted
     * (PasswordHashService) for token refresh and offline login. Posts UserEvents on success.
     */
    public static boolean isSuccesLogin(Access access, AccessResponse accessResponse, String hashedPassword, String uuid) {
        // An existing user of that name is updated in place, so its local id stays.
        UserItem userItem = UserItem.getFromDatabase(access.getUserName());
        if (userItem == null) {
            userItem = new UserItem();
        }
        userItem.setUserName(access.getUserName());
        userItem.setIdServera(accessResponse.getId());
        userItem.setIsDoctor(access.isDoctor());
        userItem.setUUID(uuid);
        // An online login always sets emergency to false.
        userItem.setEmergency(false);
        try {
            userItem.setPassword(PasswordHashService.generateKeyToLocalDatabase(hashedPassword, access.getUserName()));
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is saved and no event is posted when the password cannot be stored.
            return false;
        }
        userItem.save();
        // Posted only after save, so listeners get the stored user.
        EventBus.getDefault().post(new UserEvents(userItem));
        return true;
    }

    /**
     * True when a blood pressure or sugar level reading of this patient already has this date
     * (dateShort "dd.MM.yyyy", dateLong "dd.MM.yyyy HH:mm:ss"), i.e. the device record was taken.
     */
    public static boolean getDate(String dateShort, String dateLong, int userId) {
        // Sugar level is checked only when no blood pressure row matches.
        return isTaken(BloodPressureDO.class, dateShort, dateLong, userId)
                || isTaken(SugarLevelDO.class, dateShort, dateLong, userId);
    }

    public static boolean getDateTemperature(String dateShort, String dateLong, int userId) {
        return isTaken(TemperatureDO.class, dateShort, dateLong, userId);
    }

    private static boolean isTaken(Class<? extends Model> examClass, String dateShort, String dateLong, int userId) {
        Date day;
        try {
            // An unparsable dateShort counts as not taken. It parses to midnight at the start of
            // that day in the default time zone.
            day = new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(dateShort);
        } catch (ParseException e) {
            return false;
        }
        Calendar next = Calendar.getInstance();
        next.setTime(day);
        // The query covers midnight up to the next midnight, so only that day's rows are loaded.
        next.add(Calendar.DAY_OF_MONTH, 1);
        List<Model> rows = new Select().from(examClass)
                .where("PatientId = ?", userId)
                .and("CreatedDate >= ?", day)
                .and("CreatedDate < ?", next.getTime())
                .execute();
        // Compared to the second, so milliseconds do not count. dateLong must use exactly this
        // pattern with zero padding to match.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy' 'HH:mm:ss", Locale.US);
        for (Model row : rows) {
            Date created = createdDate(row);
            if (created != null && format.format(created).equals(dateLong)) {
                return true;
            }
        }
        return false;
    }

    private static Date createdDate(Model row) {
        if (row instanceof BloodPressureDO) return ((BloodPressureDO) row).getCreatedDate();
        if (row instanceof SugarLevelDO) return ((SugarLevelDO) row).getCreatedDate();
        if (row instanceof TemperatureDO) return ((TemperatureDO) row).getCreatedDate();
        // Rows of any other type give null and never match.
        return null;
    }
}
