/*
 * Uses ActiveAndroid to fetch every MqttPackageToReading row whose ReadingId column equals the
 * given id, which is bound as a query parameter.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.MqttPackageToReading;

import java.util.List;

public class MqttPackageToReadingDB {
    public static List<MqttPackageToReading> getAllList(int readingId){
        return new Select()
                .from(MqttPackageToReading.class)
                .where("ReadingId =  ?",readingId)
                .execute();
    }
}
