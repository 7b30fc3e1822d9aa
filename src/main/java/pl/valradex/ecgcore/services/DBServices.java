/*
 * Keeps the local ActiveAndroid SQLite tables in step with doctor, patient, mapping, pricing and
 * contact-person records passed in by callers, and answers simple lookups on the device tables.
 * Most update methods follow one pattern: find the stored row by its server id, copy the incoming
 * fields onto it and save, or save the incoming object as a new row when no match exists. The
 * list-based map refreshes first delete, with raw SQL, the rows owned by one doctor or patient,
 * then upsert each item inside an ActiveAndroid transaction, so the stored set ends up following
 * the list. updateDoctor(UserItem, Doctor) runs the three map refreshes before upserting the
 * doctor row, and updateNewPatient merges patient fields, exam settings, contact persons and
 * facility maps before updating the linked UserItem. saveNewPatientOffline creates an offline
 * patient and a mapping row and links them through the local row id, which exists only after the
 * first save.
 */
package pl.valradex.ecgcore.services;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.Models.Addresses;
import com.example.Models.ContactInfo;
import com.example.Models.ContactPersons;
import com.example.Models.DeviceMulti;
import com.example.Models.DeviceStatus;
import com.example.Models.Doctor;
import com.example.Models.DoctorPatientMap;
import com.example.Models.DoctorPatientMapOffline;
import com.example.Models.IdentityNumbers;
import com.example.Models.MedicalFacilityDoctorMap;
import com.example.Models.MedicalFacilityPatientMap;
import com.example.Models.MedicalFacilityPricing;
import com.example.Models.Patient;
import com.example.Models.PatientExamTypeSettings;
import com.example.Models.PatientOffline;
import com.example.Models.PersonalData;
import com.example.Utils.DatabaseQueries;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.model.UserItem;

public class DBServices {


    /**
     * Refreshes everything tied to the signed-in doctor. Each of the three map tables loses its
     * rows whose DoctorId equals userItem.getIdServera() and is refilled from the doctor's own
     * lists; only then is the doctor row upserted through UpdateDoctor. The deletes key on the
     * UserItem, not on the doctor object, so both arguments must describe the same doctor, or one
     * doctor's maps are removed while another's are written.
     */
    public static void updateDoctor(UserItem userItem, Doctor doctor) {
        DBServices.updateDatabaseDoctorPatientsMap(doctor.getDoctorPatientMap(),userItem);
        DBServices.updateDatabaseMedicalFacilityDoctorMap(doctor.getMedicalFacilityDoctorMap(), userItem);
        DBServices.updateDatabaseMedicalFacilityPatientsMap(doctor.getMedicalFacilityPatientMaps(), userItem);
        DBServices.UpdateDoctor(doctor);
    }

    /**
     * Upserts a doctor keyed by server id. When a stored row exists, every listed field is
     * overwritten, null values included; updateDoctor(Doctor, Doctor) is the merge that skips
     * nulls. When no row exists, the incoming object itself is saved as a new row.
     */
    public static void UpdateDoctor( Doctor newDoctor) {
        Doctor updateDoctor = Doctor.getFromDatabase(newDoctor.getServerId());
        if(updateDoctor!=null){
            updateDoctor.setDoctorPatientMap(newDoctor.getDoctorPatientMap());
            updateDoctor.setEmail(newDoctor.getEmail());
            updateDoctor.setFirstName(newDoctor.getFirstName());
            updateDoctor.setLastName(newDoctor.getLastName());
            updateDoctor.setPESEL(newDoctor.getPESEL());
            updateDoctor.setPhoneNumber(newDoctor.getPhoneNumber());
            updateDoctor.setPIN(newDoctor.getPIN());
            updateDoctor.setRole(newDoctor.getRole());
            updateDoctor.setServerId(newDoctor.getServerId());
            updateDoctor.setUserName(newDoctor.getUserName());
            updateDoctor.setGain(newDoctor.getGain());
            updateDoctor.setSpeed(newDoctor.getSpeed());
            updateDoctor.setUserRoleId(newDoctor.getUserRoleId());
            updateDoctor.setLicenseNumber(newDoctor.getLicenseNumber());
            updateDoctor.setAvailableExams(newDoctor.getAvailableExamsInt());
            updateDoctor.setAvailableFeaturesEnum(newDoctor.getAvailableFeaturesInt());
            updateDoctor.setAvailableFeaturesTypes(newDoctor.getAvailableFeaturesTypes());
            updateDoctor.save();
        }else{
        newDoctor.save();
        }
    }


    /**
     * Replaces the facility–patient maps of the user's doctor id. The raw delete runs before the
     * transaction begins, so it is not undone when the transaction ends without success; only the
     * saves inside the loop are rolled back.
     */
    public static void  updateDatabaseMedicalFacilityPatientsMap( List<MedicalFacilityPatientMap> response, UserItem userItem){
        // The id is concatenated as a bare number, so a server id of 42 yields "...
        // MedicalFacilityPatientMap.DoctorId = 42".
        String query=new String("DELETE  from MedicalFacilityPatientMap where MedicalFacilityPatientMap.DoctorId = "+userItem.getIdServera());

        SQLiteDatabase mydatabase = Cache.openDatabase();
        mydatabase.execSQL(query);

        // The per-item saves commit together once setTransactionSuccessful is reached; an
        // exception skips that call, and endTransaction in the finally block then discards the
        // saves made so far.
        ActiveAndroid.beginTransaction();
        try {
            for (MedicalFacilityPatientMap cc : response) {

                // Each item is stamped with the user's server id as its DoctorId before the
                // upsert, so a new row is written under the same id the delete above just cleared.
                DBServices.updateMedicalFacilityPatientsMap(cc,userItem);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts facility–patient maps from the patient side. It deletes nothing and does not change
     * DoctorId. updateNewPatient removes the patient's rows by PatientId before calling it, which
     * makes the pair a replace.
     */
    public static void  updatePatientMedicalFacilityPatientsMap( List<MedicalFacilityPatientMap> response){

        ActiveAndroid.beginTransaction();
        try {
            for (MedicalFacilityPatientMap cc : response) {

                DBServices.updateMedicalFacilityPatientMap(cc);

            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Upserts one facility–patient map, matched on the IdServer column. A matched row takes the
     * incoming server id, facility, patient and active flag but keeps its stored DoctorId; an
     * unmatched item is saved as it is.
     */
    public static void updateMedicalFacilityPatientMap(MedicalFacilityPatientMap medicalFacilityPatientMap){
        try {


            MedicalFacilityPatientMap oldMedicalFacilityPatientMap=new Select()
                    .from(MedicalFacilityPatientMap.class).where(
                            "IdServer = "+
                            medicalFacilityPatientMap.getIdSerwer())
                    .executeSingle();

            if (oldMedicalFacilityPatientMap!=null){
                oldMedicalFacilityPatientMap.setIdSerwer(medicalFacilityPatientMap.getIdSerwer());
                oldMedicalFacilityPatientMap.setMedicalFacilityId(medicalFacilityPatientMap.getMedicalFacilityId());
                oldMedicalFacilityPatientMap.setPatientId(medicalFacilityPatientMap.getPatientId());
                oldMedicalFacilityPatientMap.setIsActiv(medicalFacilityPatientMap.isIsActiv());
                oldMedicalFacilityPatientMap.save();
            }else{
                medicalFacilityPatientMap.save();
            }
        }catch (Exception e){
            // An exception from the lookup or from either save inside the try lands here, and the
            // incoming object is saved as a new row.
            medicalFacilityPatientMap.save();
        }
    }


    /**
     * Sets DoctorId from the user before delegating, so rows created through this path belong to
     * the user's doctor id.
     */
    public static void updateMedicalFacilityPatientsMap(MedicalFacilityPatientMap newDoctor, UserItem userItem){
        newDoctor.setDoctorId(userItem.getIdServera());

        DBServices.updateMedicalFacilityPatientMap(newDoctor);
    }


    /**
     * Works like the facility–patient refresh, but the items keep their own DoctorId. The rows
     * recreated under the deleted id are therefore only those whose DoctorId equals the user's
     * server id.
     */
    public static void  updateDatabaseDoctorPatientsMap( List<DoctorPatientMap> response, UserItem userItem){

        String query=new String("DELETE  from DoctorPatientMap where DoctorPatientMap.DoctorId = "+userItem.getIdServera());

        SQLiteDatabase mydatabase = Cache.openDatabase();
        mydatabase.execSQL(query);

        ActiveAndroid.beginTransaction();
        try {
            for (DoctorPatientMap cc : response) {

                DBServices.updateDoctorPatientMap(cc);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Patient-side refresh: it deletes every doctor mapping of this patient, whichever doctor it
     * belongs to, and then upserts the given list in one transaction. The delete runs outside the
     * transaction, as in the other refreshes.
     */
    public static void  updatePatientDoctorPatientsMap( List<DoctorPatientMap> response, UserItem userItem, Patient patient){


        String query=new String("DELETE  from DoctorPatientMap where PatientId = "+patient.getIdSerwer());

        SQLiteDatabase mydatabase = Cache.openDatabase();
        mydatabase.execSQL(query);

        ActiveAndroid.beginTransaction();
        try {
            for (DoctorPatientMap cc : response) {

                DBServices.updateDoctorPatientMap(cc);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Upserts one doctor–patient map, matched on server id through
     * DoctorPatientMap.getFromDatabase. A matched row takes the incoming patient and doctor ids;
     * an exception from the lookup or from either save falls back to saving the incoming object.
     */
    public static void updateDoctorPatientMap(DoctorPatientMap newDoctor){
        try {


            DoctorPatientMap oldDoctorPatientMap= DoctorPatientMap.getFromDatabase(newDoctor.getServerId());

            if (oldDoctorPatientMap!=null){
                oldDoctorPatientMap.setServerId(newDoctor.getServerId());
                oldDoctorPatientMap.setPatientId(newDoctor.getPatientId());
                oldDoctorPatientMap.setDoctorId(newDoctor.getDoctorId());
                oldDoctorPatientMap.save();
            }else{
                newDoctor.save();
            }
        }catch (Exception e){
            newDoctor.save();
        }
    }







    /**
     * Replaces the facility–doctor maps of the user's doctor id by a delete followed by per-item
     * upserts in one transaction.
     */
    public static void  updateDatabaseMedicalFacilityDoctorMap(List<MedicalFacilityDoctorMap> response, UserItem userItem){
        String query=new String("DELETE from MedicalFacilityDoctorMap where MedicalFacilityDoctorMap.DoctorId ="+userItem.getIdServera());

        SQLiteDatabase mydatabase =  Cache.openDatabase();
        mydatabase.execSQL(query);
        mydatabase.close();

        // The outer try catches any exception raised by the transaction, and the finally block has
        // already ended it. A failure is only printed, so updateDoctor still goes on to the
        // facility–patient maps and the doctor row.
        try {
            ActiveAndroid.beginTransaction();

            try {
                for (MedicalFacilityDoctorMap mfd : response) {

                DBServices.updateMedicalFacilityDoctorMap(mfd);
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same upsert as the other maps, but the stored row is looked up through
     * DatabaseQueries.getFromDatabase. A matched row takes the incoming server id, facility id and
     * doctor id.
     */
    public static void updateMedicalFacilityDoctorMap(MedicalFacilityDoctorMap newMedicalFacilityDoctorMap){
        try {

            MedicalFacilityDoctorMap oldMedicalFacilityDoctorMap=  DatabaseQueries.getFromDatabase(newMedicalFacilityDoctorMap.getServerId());
            if (oldMedicalFacilityDoctorMap!=null){
                oldMedicalFacilityDoctorMap.setServerId(newMedicalFacilityDoctorMap.getServerId());
                oldMedicalFacilityDoctorMap.setMedicalFacilityId(newMedicalFacilityDoctorMap.getMedicalFacilityId());
                oldMedicalFacilityDoctorMap.setDoctorId(newMedicalFacilityDoctorMap.getDoctorId());
                oldMedicalFacilityDoctorMap.save();
            }else{
                newMedicalFacilityDoctorMap.save();
            }
        }catch (Exception e){
            newMedicalFacilityDoctorMap.save();
        }
    }


    /**
     * Upserts one pricing row by server id. A matched row takes the service type, length limit,
     * currency, price, maximum description time and facility; any exception, from the lookup or
     * from a save, falls back to saving the incoming object as a new row.
     */
    public static void updateMedicalFacilityPricing(MedicalFacilityPricing medicalFacilityPricing){
        try {

            MedicalFacilityPricing oldMedicalFacilityPricing=  MedicalFacilityPricing.getFromDatabase(medicalFacilityPricing.getServerId());
            if (oldMedicalFacilityPricing!=null){
                oldMedicalFacilityPricing.setServerId(medicalFacilityPricing.getServerId());
                oldMedicalFacilityPricing.setMedicalFacilityServiceTypeId(medicalFacilityPricing.getMedicalFacilityServiceTypeId());
                oldMedicalFacilityPricing.setLengthTo(medicalFacilityPricing.getLengthTo());
                oldMedicalFacilityPricing.setCurrencyCode(medicalFacilityPricing.getCurrencyCode());
                oldMedicalFacilityPricing.setPrice(medicalFacilityPricing.getPrice());
                oldMedicalFacilityPricing.setMaxDescriptionTime(medicalFacilityPricing.getMaxDescriptionTime());
                oldMedicalFacilityPricing.setMedicalFacilityId(medicalFacilityPricing.getMedicalFacilityId());
                oldMedicalFacilityPricing.save();

            }else{
                medicalFacilityPricing.save();
            }
        }catch (Exception e){
            medicalFacilityPricing.save();
        }
    }



    /**
     * Upserts a list of patients in one transaction. Patients already stored by server id are
     * merged through updateNewPatient, which runs its own transaction when it refreshes facility
     * maps; the others are saved as new rows.
     */
    public static void updateDatabasePatients(ArrayList<Patient> response){
        ActiveAndroid.beginTransaction();
        try {
            for (Patient p : response) {

                //patient exist in database
                Patient oldPatien = Patient.getFromDatabase(p.getIdSerwer());
                if (oldPatien != null) {
                    DBServices.updateNewPatient(oldPatien, p);
                } else {
                    p.save();
                }
            }
        ActiveAndroid.setTransactionSuccessful();
    }
        finally {
        ActiveAndroid.endTransaction();
    }
}



    /**
     * Merges server data into a stored patient. First name is copied only when it is non-null,
     * while every other scalar field is copied even when null. The four lists are replaced only
     * when the incoming list is non-null and non-empty, so an empty incoming list leaves the
     * stored list as it was.
     */
    public static void updateNewPatient(Patient updatePatient, Patient newPatient){
        //update patient
        if (newPatient.getFirstName()!=null) {
            updatePatient.setFirstName(newPatient.getFirstName());
        }
        updatePatient.setLastName(newPatient.getLastName());
        updatePatient.setMiddleName(newPatient.getMiddleName());
        updatePatient.setPESEL(newPatient.getPESEL());
        updatePatient.setNIP(newPatient.getNIP());
        updatePatient.setStreet(newPatient.getStreet());
        updatePatient.setHouseNumber(newPatient.getHouseNumber());
        updatePatient.setApartmentNumber(newPatient.getApartmentNumber());
        updatePatient.setPostalCode(newPatient.getPostalCode());
        updatePatient.setCity(newPatient.getCity());
        updatePatient.setCountry(newPatient.getCountry());
        updatePatient.setFirstPhoneNumber(newPatient.getFirstPhoneNumber());
        updatePatient.setSecondPhoneNumber(newPatient.getSecondPhoneNumber());
        updatePatient.setEmail(newPatient.getEmail());
        updatePatient.setAge(newPatient.getAge());
        updatePatient.setDateOfBirth(newPatient.getDateOfBirth());
        updatePatient.setSex(newPatient.getSex());
        updatePatient.setComments(newPatient.getComments());
        updatePatient.setPriority(newPatient.getPriority());
        updatePatient.setStatus(newPatient.getStatus());
        updatePatient.setDiseases(newPatient.getDiseases());
        updatePatient.setMedicines(newPatient.getMedicines());
        updatePatient.setIDCard(newPatient.getIDCard());
        updatePatient.setCreationDate(newPatient.getCreationDate());
        updatePatient.setCreatedTime(newPatient.getCreatedTime());
        updatePatient.setModificationDate(newPatient.getModificationDate());
        updatePatient.setUUID(newPatient.getUUID());
        updatePatient.setUserName(newPatient.getUserName());
        updatePatient.setWhoCreate(newPatient.getWhoCreate());
        updatePatient.setAvailableFeaturesEnum(newPatient.getAvailableFeaturesInt());
        updatePatient.setAvailableFeaturesTypes(newPatient.getAvailableFeaturesTypes());
        updatePatient.setHeight(newPatient.getHeight());



        // With settings on both sides, the new flags are copied into the stored settings row. With
        // only new settings, they are saved as their own row. With only stored settings, nothing
        // changes.
        if (((updatePatient.getPatientExamTypeSettings()!=null) && (newPatient.getPatientExamTypeSettings()!=null))){
            updatePatientExamTypeSettings(updatePatient.getPatientExamTypeSettings(),newPatient.getPatientExamTypeSettings());
        }else if (newPatient.getPatientExamTypeSettings()!=null){
            newPatient.getPatientExamTypeSettings().save();

        }

        if ((newPatient.getDrugsList()!=null)&&(newPatient.getDrugsList().size()>0)){
            updatePatient.setDrugsList(newPatient.getDrugsList());
        }
        if ((newPatient.getDiseasesList()!=null)&&(newPatient.getDiseasesList().size()>0)){
            updatePatient.setDiseasesList(newPatient.getDiseasesList());
        }
        if ((newPatient.getMedicalFacilitiesList()!=null)&&(newPatient.getMedicalFacilitiesList().size()>0)){
            updatePatient.setMedicalFacilitiesList(newPatient.getMedicalFacilitiesList());
        }

        if ((newPatient.getDoctorsList()!=null)&&(newPatient.getDoctorsList().size()>0)){
            updatePatient.setDoctorsList(newPatient.getDoctorsList());
        }


        // Contact persons are merged only when at least one is sent; updateContactPersons then
        // either saves them all or merges the first into the stored one.
        if ((newPatient.getContactPersons()!=null)&&(newPatient.getContactPersons().size()>0)){
            updateContactPersons(newPatient);
        }
        // Facility maps are replaced rather than merged: every row for this patient's server id is
        // deleted, then the incoming maps are upserted. A null or empty incoming list leaves the
        // stored maps untouched.
        if ((newPatient.getMedicalFacilityPatientMaps()!=null)&&(newPatient.getMedicalFacilityPatientMaps().size()>0)){
            new Delete().from(MedicalFacilityPatientMap.class).where("PatientId = "+newPatient.getIdSerwer()).execute();
            DBServices.updatePatientMedicalFacilityPatientsMap(newPatient.getMedicalFacilityPatientMaps());
        }
        // The patient row is saved after the child rows, so the final save carries every field set
        // above.
        updatePatient.save();

        //update the UUID of the UserItem with the patient's user name
        UserItem userItem= UserItem.getFromDatabase(updatePatient.getUserName());
        if ( userItem!=null){
            userItem.setUUID(updatePatient.getPatientUuid());
            userItem.save();
        }

    }


    /**
     * Merges only into a patient already stored under the same server id. An unknown patient is
     * not saved here; updateDatabasePatients is the path that inserts new ones.
     */
    public static void updatePatient(Patient newPatient){
        Patient updatePatient = Patient.getFromDatabase(newPatient.getIdSerwer());
        if ( updatePatient!=null){
            updateNewPatient( updatePatient,  newPatient);
        }
    }


    /**
     * Copies each of the twenty exam-type flags from the incoming settings onto the stored row and
     * saves that row. The incoming object itself is never saved.
     */
    public static void updatePatientExamTypeSettings(PatientExamTypeSettings old, PatientExamTypeSettings newPES){
        old.setBloodPressure(newPES.isBloodPressure());
        old.setBodyMassAnalysis(newPES.isBodyMassAnalysis());
        old.setCTG(newPES.isCTG());
        old.setDermatology(newPES.isDermatology());
        old.setDialysisMonitor(newPES.isDialysisMonitor());
        old.setECG(newPES.isECG());
        old.setFood(newPES.isFood());
        old.setHearing(newPES.isHearing());
        old.setLabolatoryExams(newPES.isLabolatoryExams());
        old.setPulseOximetry(newPES.isPulseOximetry());
        old.setResonance(newPES.isResonance());
        old.setRTG(newPES.isRTG());
        old.setSugar(newPES.isSugar());
        old.setSpirometry(newPES.isSpirometry());
        old.setWeight(newPES.isWeight());
        old.setTemperature(newPES.isTemperature());
        old.setTomography(newPES.isTomography());
        old.setHr(newPES.isHr());
        old.setUsg(newPES.isUsg());
        old.setWellbeing(newPES.isWellbeing());

        old.save();


    }

    /**
     * Merge that keeps stored values wherever the incoming field is null. The licence number is
     * the one field copied even when null, e.g. a doctor sent with only a new email keeps name,
     * gain and speed but loses a stored licence number.
     */
    public static void updateDoctor(Doctor updateDoctor, Doctor newDoctor){
        if (newDoctor.getFirstName()!=null) {
            updateDoctor.setFirstName(newDoctor.getFirstName());
        }
        if (newDoctor.getLastName()!=null) {
            updateDoctor.setLastName(newDoctor.getLastName());
        }
        if (newDoctor.getPESEL()!=null) {
            updateDoctor.setPESEL(newDoctor.getPESEL());
        }
        if (newDoctor.getPhoneNumber()!=null) {
            updateDoctor.setPhoneNumber(newDoctor.getPhoneNumber());
        }
        if (newDoctor.getEmail()!=null) {
            updateDoctor.setEmail(newDoctor.getEmail());
        }
        if (newDoctor.getGain()!=null) {
            updateDoctor.setGain(newDoctor.getGain());
        }
        if (newDoctor.getSpeed()!=null) {
            updateDoctor.setSpeed(newDoctor.getSpeed());
        }
        updateDoctor.setLicenseNumber(newDoctor.getLicenseNumber());

        if (newDoctor.getAvailableExamsInt()!=null){
            updateDoctor.setAvailableExams(newDoctor.getAvailableExamsInt());
        }
        if (newDoctor.getAvailableFeaturesInt()!=null) {
            updateDoctor.setAvailableFeaturesEnum(newDoctor.getAvailableFeaturesInt());
        }
        if (newDoctor.getAvailableFeaturesTypes()!=null){
        updateDoctor.setAvailableFeaturesTypes(newDoctor.getAvailableFeaturesTypes());
        }

        updateDoctor.save();
    }

    /**
     * Saves a newly created patient. When the source patient has at least one doctor mapping, a
     * new mapping is created that links the first mapping's doctor to the new patient's server id.
     * The mapping list must be non-null, since its size is read directly.
     */
    public static void saveNewPatien(Patient patient,  Patient newPatient){


        if(patient.getDoctorPatientMap().size()>0){
            DoctorPatientMap dpm=new DoctorPatientMap();
            dpm.setDoctorId(patient.getDoctorPatientMap().get(0).getDoctorId());
            dpm.setPatientId(newPatient.getIdSerwer());
            dpm.save();
        }


        newPatient.save();

        // A non-null contact list goes to updateContactPersons, which saves it whole when the
        // patient has no stored contact person yet.
        if (newPatient.getContactPersons()!=null){
            updateContactPersons(newPatient);
        }

    }


    /**
     * Saves every contact person of the patient with its nested data. Each one is tied to the
     * patient's server id, and its objects are saved from the innermost outward: address, contact
     * info, identity number, personal data and finally the contact person.
     */
    public static  void saveContactPersons(Patient newPatient){
        List<ContactPersons> contactPersons= new ArrayList<ContactPersons>();
        contactPersons.addAll(newPatient.getContactPersons());

        for(ContactPersons i:contactPersons){
            i.setPatientId(newPatient.getIdSerwer());
            PersonalData personalData= i.getPersonalData();
            ContactInfo contactInfo= personalData.getContactInfo();
            List<Addresses> addressesList= contactInfo.getAddresses();
            // Only the first address is stored, stamped with the contact person's id. When the
            // address list is null, no address is saved and the contact info is still saved.
            if(addressesList!=null){
                Addresses addresses= contactInfo.getAddresses().get(0);
                addresses.setContactPersonId(i.getContactPersonId());
                addresses.save();
            }

            contactInfo.save();


            // Only the first identity number is saved; any further entries in the list are not
            // saved here.
            IdentityNumbers identityNumbers= personalData.getIdentityNumbers().get(0);
            identityNumbers.save();


            personalData.save();
            i.save();
        }

    }

    /**
     * Looks up one stored contact person by the patient's server id. When none is stored, all
     * incoming contact persons are saved as new rows. Otherwise only the first incoming contact
     * person is merged into the stored one, and any others are ignored.
     */
    public static void updateContactPersons (Patient patient){
        ContactPersons contactPersons =ContactPersons.getContactPersonByPatientId(patient.getIdSerwer());
        if(contactPersons==null){
            DBServices.saveContactPersons(patient);
        }else{
            ContactPersons newContactPersons = patient.getContactPersons().get(0);
            contactPersons.setPatientId(patient.getIdSerwer());
            contactPersons.setContactPersonId(newContactPersons.getContactPersonId());
            contactPersons.setPersonalDataId(newContactPersons.getPersonalDataId());

            PersonalData personalData = newContactPersons.getPersonalData();
            // Personal data, contact info and address are merged only when the stored contact
            // person already has personal data; otherwise only the contact person row's own ids
            // are updated and saved.
            if(contactPersons.getPersonalData()!=null){
                contactPersons.getPersonalData().setDateOfBirth(personalData.getDateOfBirth());
                contactPersons.getPersonalData().setSecondName(personalData.getSecondName());
                contactPersons.getPersonalData().setFirstName(personalData.getFirstName());
                contactPersons.getPersonalData().setLastName(personalData.getLastName());
                contactPersons.getPersonalData().setSexTypeId(personalData.getSexTypeId());
                contactPersons.getPersonalData().setPersonalDataId(personalData.getPersonalDataId());
                contactPersons.getPersonalData().getContactInfo().setContactInfoId(personalData.getContactInfo().getContactInfoId());
                contactPersons.getPersonalData().getContactInfo().setEmail(personalData.getContactInfo().getEmail());
                contactPersons.getPersonalData().getContactInfo().setPhoneNo1(personalData.getContactInfo().getPhoneNo1());
                contactPersons.getPersonalData().getContactInfo().setPhoneNo2(personalData.getContactInfo().getPhoneNo2());


                // setContactPersonId ran above, so this lookup uses the incoming contact person
                // id. For example, incoming id 7 finds the address stored under ContactPersonId 7,
                // or a new Addresses row is created.
                Addresses addresses = Addresses.getAddressByContactId(contactPersons.getContactPersonId());
                if(addresses==null){
                addresses=new Addresses();
                }

                    // Every address field is taken from the first incoming address, so the
                    // incoming contact info must carry at least one address.
                    addresses.setStreet(personalData.getContactInfo().getAddresses().get(0).getStreet());
                    addresses.setPostalCode(personalData.getContactInfo().getAddresses().get(0).getPostalCode());
                    addresses.setHouseNumber(personalData.getContactInfo().getAddresses().get(0).getHouseNumber());
                    addresses.setContactPersonId(personalData.getContactInfo().getAddresses().get(0).getContactPersonId());
                    addresses.setAddressId(personalData.getContactInfo().getAddresses().get(0).getAddressId());
                    addresses.setAddressTypeId(personalData.getContactInfo().getAddresses().get(0).getAddressTypeId());
                    addresses.setCity(personalData.getContactInfo().getAddresses().get(0).getCity());
                    addresses.setCountryId(personalData.getContactInfo().getAddresses().get(0).getCountryId());
                    addresses.setApartmentNumber(personalData.getContactInfo().getAddresses().get(0).getApartmentNumber());
                    // This overrides the ContactPersonId copied a few lines up, so the saved
                    // address always points at the incoming contact person id.
                    addresses.setContactPersonId(newContactPersons.getContactPersonId());


                addresses.save();
                // The stored contact info's address list becomes a single-element list holding the
                // address just saved, and the contact info is saved after it.
                List<Addresses> addressesList= new ArrayList<>();
                addressesList.add(addresses);
                contactPersons.getPersonalData().getContactInfo().setAddresses(addressesList);
                contactPersons.getPersonalData().getContactInfo().save();

                // The incoming identity numbers are attached to the stored personal data as they
                // are; unlike saveContactPersons, no identity number is saved individually here.
                List<IdentityNumbers>identityNumbers = personalData.getIdentityNumbers();
                contactPersons.getPersonalData().setIdentityNumbers(identityNumbers);
                contactPersons.getPersonalData().save();

            }
            contactPersons.save();
        }

    }




    /**
     * Stores a patient created while offline as a PatientOffline row linked to the user's doctor
     * id. The mapping row is saved first with PatientId and ServerId set to 0 so the offline
     * patient can reference it. The patient's local id exists only after its first save, and is
     * then written back into the mapping.
     */
    public static void saveNewPatientOffline(Patient patient,UserItem userItem){

        DoctorPatientMapOffline dpm=new DoctorPatientMapOffline();
        dpm.setDoctorId(userItem.getIdServera());
        dpm.setPatientId(0);
        dpm.setServerId(0);
        dpm.save();


        PatientOffline patientOffline=new PatientOffline();
        patientOffline.setDoctorPatientMapOffline(dpm);
        // The offline patient gets a server id of 0.
        patientOffline.setIdSerwer(0);

        // Null-guarded copies keep PatientOffline's own default for any field the source leaves
        // null; age, creator and the feature fields further down are copied without a guard.
        if (patient.getFirstName()!=null) {
            patientOffline.setFirstName(patient.getFirstName());
        }
        if (patient.getLastName()!=null) {
            patientOffline.setLastName(patient.getLastName());
        }
        if(patient.getPESEL()!=null){
            patientOffline.setPESEL(patient.getPESEL());
        }
        if(patient.getNIP()!=null){
            patientOffline.setNIP(patient.getNIP());
        }
        if(patient.getFirstPhoneNumber()!=null){
            patientOffline.setFirstPhoneNumber(patient.getFirstPhoneNumber());
        }
        if(patient.getSecondPhoneNumber()!=null){
            patientOffline.setSecondPhoneNumber(patient.getSecondPhoneNumber());
        }
        if(patient.getEmail()!=null){
            patientOffline.setEmail(patient.getEmail());
        }

        if(patient.getCountry()!=null){
            patientOffline.setCountry(patient.getCountry());
        }
        if(patient.getCity()!=null){
            patientOffline.setCity(patient.getCity());
        }
        if(patient.getPostalCode()!=null){
            patientOffline.setPostalCode(patient.getPostalCode());
        }
        if(patient.getStreet()!=null){
            patientOffline.setStreet(patient.getStreet());
        }
        if(patient.getHouseNumber()!=null){
            patientOffline.setHouseNumber(patient.getHouseNumber());
        }
        if(patient.getApartmentNumber()!=null){
            patientOffline.setApartmentNumber(patient.getApartmentNumber());
        }

        patientOffline.setAge(patient.getAge());
        // The source patient's own mapping list is copied too, alongside the new offline mapping
        // assigned above.
        if(patient.getDoctorPatientMap()!=null){
            patientOffline.setDoctorPatientMap(patient.getDoctorPatientMap());
        }
        if(patient.getComments()!=null){
            patientOffline.setComments(patient.getComments());
        }
        if(patient.getCreationDate()!=null){
            patientOffline.setCreationDate(patient.getCreationDate());
        }
        if(patient.getModificationDate()!=null) {
            patientOffline.setModificationDate(patient.getModificationDate());
        }

        if(patient.getDateOfBirth()!=null){
            patientOffline.setDateOfBirth(patient.getDateOfBirth());
        }
        if(patient.getDiseases()!=null){
            patientOffline.setDiseases(patient.getDiseases());
        }
        if(patient.getMedicines()!=null){
            patientOffline.setMedicines(patient.getMedicines());
        }
        if(patient.getSex()!=null){
            patientOffline.setSex(patient.getSex());
        }
        if(patient.getIDCard()!=null){
            patientOffline.setIDCard(patient.getIDCard());
        }
        if(patient.getStatus()!=null){
            patientOffline.setStatus(patient.getStatus());
        }
        if(patient.getPriority()!=null){
            patientOffline.setPriority(patient.getPriority());
        }

        if(patient.getUUID()!=null){
            patientOffline.setUUID(patient.getUUID());
        }
        if(patient.getUserName()!=null){
            patientOffline.setUserName(patient.getUserName());
        }
        if(patient.getMiddleName()!=null){
            patientOffline.setMiddleName(patient.getMiddleName());
        }
        patientOffline.setWhoCreate(patient.getWhoCreate());

        patientOffline.setAvailableFeaturesEnum(patient.getAvailableFeaturesInt());
        patientOffline.setAvailableFeaturesTypes(patient.getAvailableFeaturesTypes());
        patientOffline.save();


        // Ints.checkedCast turns the long row id into an int and throws IllegalArgumentException
        // when the id falls outside the int range; the mapping is saved again to store the real
        // patient id.
        dpm.setPatientId(Ints.checkedCast(patientOffline.getId()));
        dpm.save();
        patientOffline.save();
    }


    /**
     * Returns every DeviceStatus row whose PatientId equals the argument, or an empty list when
     * none match.
     */
    public static  List<DeviceStatus> getAllDeviceStatusByUserId(int PatientId) {

        return new Select()
                .from(DeviceStatus.class).where("PatientId = "+PatientId)
                .execute();
    }

    /**
     * Both conditions must hold; the status is compared as a number, e.g. PatientId 3 and status 1
     * become "PatientId = 3 and Status = 1".
     */
    public static  List<DeviceStatus> getAllDeviceStatusByStatus(int PatientId, int status) {

        return new Select()
                .from(DeviceStatus.class).where("PatientId = "+PatientId+" and Status = "+status)
                .execute();
    }


    /**
     * Matches on device id alone, across all patients, and returns the first matching row, or null
     * when no row matches.
     */
    public static DeviceStatus getDeviceStatusById( int deviceId){
        return new Select()
                .from(DeviceStatus.class).where("DeviceId = "+deviceId)
                .executeSingle();
    }

    /**
     * Same lookup narrowed to one patient, so two patients sharing a device id each get their own
     * row.
     */
    public static DeviceStatus getDeviceStatusById( int deviceId, int PatientId){
        return new Select()
                .from(DeviceStatus.class).where("DeviceId = "+deviceId+" and PatientId = "+PatientId)
                .executeSingle();
    }





    /**
     * Returns all DeviceMulti rows, including catalogue rows and every user's copies.
     */
    public static List<DeviceMulti> getAllFromDatabaseDeviceMulti()
    {
        return new Select().from(DeviceMulti.class).execute();
    }

    /**
     * Returns only the rows owned by one user; rows with UserId 0 belong to the catalogue and are
     * excluded unless 0 is passed.
     */
    public static List<DeviceMulti> getAllFromDatabaseDeviceMulti(int UserId)
    {
        return new Select().from(DeviceMulti.class).where("UserId = "+UserId).execute();
    }

    /**
     * Gives the user his own rows of the shipped device catalogue (UserId 0, assets/migrations), for the devices he
     * has none of yet; his rows then keep his default devices and addresses.
     */
    public static void copyDeviceCatalogue(int UserId)
    {
        // Both placeholders are bound to UserId. NOT EXISTS matches on IdServer, so repeated calls
        // add nothing new. For example, catalogue ids 1, 2 and 3 with user 5 already holding 2
        // gives new rows for 1 and 3 with UserId 5. Columns not listed, such as IsAvailable, take
        // the table's defaults.
        Cache.openDatabase().execSQL("INSERT INTO DeviceMulti (IdServer, Name, Symbol, MeasurementTypes, IsLowEnergy, IsLive, IsStorage, UserId)"
                + " SELECT IdServer, Name, Symbol, MeasurementTypes, IsLowEnergy, IsLive, IsStorage, ? FROM DeviceMulti c WHERE UserId = 0"
                + " AND NOT EXISTS (SELECT 1 FROM DeviceMulti u WHERE u.UserId = ? AND u.IdServer = c.IdServer)", new Object[]{UserId, UserId});
    }

    /**
     * Returns unavailable devices for every user, catalogue rows included; IsAvailable is compared
     * with 0.
     */
    public static List<DeviceMulti> getAllFromDatabaseDeviceMultiIsNotAvailable()
    {
        return new Select().from(DeviceMulti.class).where("IsAvailable = 0").execute();
    }

    /**
     * Same filter limited to one user's rows, e.g. UserId 5 gives "IsAvailable = 0 and UserId =
     * 5".
     */
    public static List<DeviceMulti> getAllFromDatabaseDeviceMultiIsNotAvailable(int UserId)
    {
        return new Select().from(DeviceMulti.class).where("IsAvailable = 0 and UserId = "+UserId).execute();
    }


}
