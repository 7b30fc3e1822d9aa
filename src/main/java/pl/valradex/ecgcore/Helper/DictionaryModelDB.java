/*
 * Merges a dictionary payload into the local ActiveAndroid database: mood entries, urine colours,
 * exam types, urine dialysis drugs and doctor preferences. Each list is upserted in its own
 * transaction, matching rows by server id and either updating the stored row or saving the
 * incoming one. When a urine list arrives null or empty, both urine lists are upserted again from
 * the bundled dictionary.json asset. The doctor-id overload also seeds default doctor preferences
 * from that asset when none arrive.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.ActiveAndroid;
import com.example.Models.DictionaryDoctorPreferences;
import com.example.Models.DictionaryModel;
import com.example.Models.ExamType;
import com.example.Models.MoodDictionary;
import com.example.Models.UrineColor;
import com.example.Models.UrineDialysisDrug;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;

public class DictionaryModelDB {

    /**
     * Doctor-aware variant: it does the same merge, but a null or empty preference list leads to
     * seeding defaults for doctorId instead of being skipped.
     */
    public static void updateDictionaryModel(DictionaryModel dictionaryModel, int doctorId){
        if(dictionaryModel.getMood() != null)
            updateAllMoodDictionary(dictionaryModel.getMood());
        if(dictionaryModel.getUrineColor() != null)
            updateAllUrineColor(dictionaryModel.getUrineColor());
        if(dictionaryModel.getExamType() != null)
            updateAllExamType(dictionaryModel.getExamType());
        if(dictionaryModel.getUrineDialysisDrug() != null)
            updateAllUrineDialysisDrug(dictionaryModel.getUrineDialysisDrug());
        // When either urine list is null or empty, both are refilled from the bundled asset.
        if(dictionaryModel.getUrineColor() == null || dictionaryModel.getUrineColor().size() == 0
                || dictionaryModel.getUrineDialysisDrug() == null || dictionaryModel.getUrineDialysisDrug().size() == 0)
            saveDictionaryUrine();
        // Non-empty server preferences are merged. Otherwise the bundled defaults are stamped with
        // doctorId and saved.
        if(dictionaryModel.getDictionaryDoctorPreferences() != null && dictionaryModel.getDictionaryDoctorPreferences().size() > 0)
            updateAllDoctorPreferences(dictionaryModel.getDictionaryDoctorPreferences());
        else
            setDefaultDictionaryDoctorPreferences(dictionaryModel.getDictionaryDoctorPreferences(), doctorId);
    }

    /**
     * Variant without a doctor id: a null preference list is skipped and no defaults are ever
     * seeded.
     */
    public static void updateDictionaryModel(DictionaryModel dictionaryModel){
        if(dictionaryModel.getMood() != null)
            updateAllMoodDictionary(dictionaryModel.getMood());
        if(dictionaryModel.getUrineColor() != null)
            updateAllUrineColor(dictionaryModel.getUrineColor());
        if(dictionaryModel.getExamType() != null)
            updateAllExamType(dictionaryModel.getExamType());
        if(dictionaryModel.getUrineDialysisDrug() != null)
            updateAllUrineDialysisDrug(dictionaryModel.getUrineDialysisDrug());
        // The asset entries are upserted after the server ones. So, for the list that was not
        // empty, any server id also present in the asset ends up with the asset's values.
        if(dictionaryModel.getUrineColor() == null || dictionaryModel.getUrineColor().size() == 0
                || dictionaryModel.getUrineDialysisDrug() == null || dictionaryModel.getUrineDialysisDrug().size() == 0)
            saveDictionaryUrine();
        if(dictionaryModel.getDictionaryDoctorPreferences() != null)
            updateAllDoctorPreferences(dictionaryModel.getDictionaryDoctorPreferences());
    }

    /**
     * Reads dictionary.json, sets the doctor on every default preference to doctorId, and saves
     * only keys that doctor does not already have, so repeated calls add no duplicates. Saves run
     * one by one outside a transaction. An IOException from reading or parsing is logged and
     * nothing is written.
     */
    private static void setDefaultDictionaryDoctorPreferences(List<DictionaryDoctorPreferences> dictionaryDoctorPreferences, int doctorId){
        ObjectMapper om = new ObjectMapper();
        DictionaryModel dictionaryModel;
        String json = null;
        try {
            json = ApiServiceGovernorn.loadJSONFromAsset(MyApplication.getContext(), "dictionary.json");
            dictionaryModel = om.readValue(json, DictionaryModel.class);
            if (dictionaryModel != null) {
                for (DictionaryDoctorPreferences dictionary : dictionaryModel.getDictionaryDoctorPreferences()) {
                    dictionary.setIdDoctor(doctorId);
                    if (DictionaryDoctorPreferences.getByIdDoctor(doctorId, dictionary.getKey()) == null)
                        dictionary.save();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts only the urine colours and dialysis drugs from the bundled asset, each list in its
     * own transaction. The other asset lists are ignored here.
     */
    private static void saveDictionaryUrine(){
        ObjectMapper om = new ObjectMapper();
        DictionaryModel dictionaryModel;
        String json = null;
        try {
            json = ApiServiceGovernorn.loadJSONFromAsset(MyApplication.getContext(), "dictionary.json");
            dictionaryModel = om.readValue(json, DictionaryModel.class);
            if(dictionaryModel != null){
                if(dictionaryModel.getUrineColor() != null)
                    updateAllUrineColor(dictionaryModel.getUrineColor());
                if(dictionaryModel.getUrineDialysisDrug() != null)
                    updateAllUrineDialysisDrug(dictionaryModel.getUrineDialysisDrug());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts every mood entry inside one transaction.
     */
    private static void updateAllMoodDictionary(List<MoodDictionary> mood) {
        ActiveAndroid.beginTransaction();
        try {
            for (MoodDictionary dm : mood) {
                updateMoodDictionary(dm);
            }
            // Success is marked only after the whole loop. If any save throws, the finally block
            // still ends the transaction and the batch is rolled back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Matches by server id. An existing row gets only its name replaced and keeps its local
     * identity; otherwise the incoming object is inserted as it is. For example, incoming server
     * id 3 updates the name of stored row 3, while an unknown server id 9 is saved as a new row.
     */
    private static void updateMoodDictionary(MoodDictionary newMood) {
        MoodDictionary oldMood= MoodDictionary.getByIdServer(newMood.getIdServer());
        if (oldMood != null) {
            oldMood.setName(newMood.getName());
            oldMood.save();
        } else {
            newMood.save();
        }
    }

    /**
     * Same all-or-nothing transaction pattern as the mood batch, applied to urine colours.
     */
    private static void updateAllUrineColor(List<UrineColor> urineColor) {
        ActiveAndroid.beginTransaction();
        try {
            for (UrineColor uc : urineColor) {
                updateUrineColor(uc);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Server-id upsert that copies only the colour field onto an existing row.
     */
    private static void updateUrineColor(UrineColor newUrineColor) {
        UrineColor oldUrineColor= UrineColor.getByIdServer(newUrineColor.getIdServer());
        if (oldUrineColor != null) {
            oldUrineColor.setColor(newUrineColor.getColor());
            oldUrineColor.save();
        } else {
            newUrineColor.save();
        }
    }

    /**
     * All exam types are written in one transaction.
     */
    private static void updateAllExamType(List<ExamType> examType) {
        ActiveAndroid.beginTransaction();
        try {
            for (ExamType et : examType) {
                updateExamType(et);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Server-id upsert that copies only the name.
     */
    private static void updateExamType(ExamType newExamType) {
        ExamType oldExamType= ExamType.getByIdServer(newExamType.getIdServer());
        if (oldExamType != null) {
            oldExamType.setName(newExamType.getName());
            oldExamType.save();
        } else {
            newExamType.save();
        }
    }

    /**
     * Public entry point, also usable outside the full dictionary merge. The whole batch is
     * written in one transaction.
     */
    public static void updateAllDoctorPreferences(List<DictionaryDoctorPreferences> dictionaryDoctorPreferences) {
        ActiveAndroid.beginTransaction();
        try {
            for (DictionaryDoctorPreferences et : dictionaryDoctorPreferences) {
                updateDoctorPreferences(et);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Three-way upsert. A row with the same server id is overwritten. Otherwise, a stored row for
     * the same doctor and key, such as one seeded from the asset, takes on the server id and
     * values. Otherwise, the incoming row is inserted. This way server preferences replace seeded
     * defaults instead of duplicating them.
     */
    private static void updateDoctorPreferences(DictionaryDoctorPreferences newDoctorPreferences) {
        DictionaryDoctorPreferences oldDoctorPreferences= DictionaryDoctorPreferences.getByIdServer(newDoctorPreferences.getIdServer());
        DictionaryDoctorPreferences defaultDoctorPreferences= DictionaryDoctorPreferences.getByIdDoctor(newDoctorPreferences.getIdDoctor(), newDoctorPreferences.getKey());
        if (oldDoctorPreferences != null) {
            oldDoctorPreferences.setIdDoctor(newDoctorPreferences.getIdDoctor());
            oldDoctorPreferences.setKey(newDoctorPreferences.getKey());
            oldDoctorPreferences.setValue(newDoctorPreferences.getValue());
            oldDoctorPreferences.save();
        } else if(defaultDoctorPreferences != null) {
            defaultDoctorPreferences.setIdServer(newDoctorPreferences.getIdServer());
            defaultDoctorPreferences.setIdDoctor(newDoctorPreferences.getIdDoctor());
            defaultDoctorPreferences.setKey(newDoctorPreferences.getKey());
            defaultDoctorPreferences.setValue(newDoctorPreferences.getValue());
            defaultDoctorPreferences.save();
        } else {
            newDoctorPreferences.save();
        }
    }

    /**
     * All dialysis drugs are written in one transaction.
     */
    private static void updateAllUrineDialysisDrug(List<UrineDialysisDrug> urineDialysisDrugs) {
        ActiveAndroid.beginTransaction();
        try {
            for (UrineDialysisDrug ud : urineDialysisDrugs) {
                updateUrineDialysisDrug(ud);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Server-id upsert that copies only the name.
     */
    private static void updateUrineDialysisDrug(UrineDialysisDrug newUrineDialysisDrug) {
        UrineDialysisDrug oldUrineDialysisDrug= UrineDialysisDrug.getByIdServer(newUrineDialysisDrug.getIdServer());
        if (oldUrineDialysisDrug != null) {
            oldUrineDialysisDrug.setName(newUrineDialysisDrug.getName());
            oldUrineDialysisDrug.save();
        } else {
            newUrineDialysisDrug.save();
        }
    }
}
