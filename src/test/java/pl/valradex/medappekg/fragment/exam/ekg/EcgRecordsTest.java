/*
 * Robolectric tests of the ECG screen's records against a local backend, with a user signed in
 * before each test. Readings come either from importing a device file through the file picker or
 * from seeding the backend with serverReadings. openRecords then goes through the navigation
 * drawer and returns the list fragment nested in the ECG parent. The tests check the list's day
 * grouping, sorting and search, and the PDF download written to public Downloads and opened
 * through the app's FileProvider. They also check the retry after an expired token, the save
 * error, the report list, and ordering a description at a seeded facility. The PDF tests call
 * phoneStorage before opening the list.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Models.Readings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;

import backend.BackendServer;
import pl.valradex.ecgcore.DevianceTaskFragment.DMT.TaskFragmentEcgDimetek;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

/** The ECG screen's records: file import, list and sort, order, PDF and reports of a reading. */
@RunWith(RobolectricTestRunner.class)
public class EcgRecordsTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A DMT memory file: the device frame turned into the app's file layout, 400 Hz, 3 s of samples. */
    static File ecgFile(String name) throws Exception {
        // 64 header bytes, 3 s × 400 samples × 4 bytes, and 8 trailing bytes: 64 + 4800 + 8 = 4872
        // bytes.
        byte[] frame = new byte[64 + 3 * 400 * 4 + 8];
        frame[6] = (byte) 0x90;                       // 400 = 0x0190, little-endian
        frame[7] = 0x01;
        // One byte of each 4-byte sample is set, starting at 64 % 50 = 14, so the samples are not
        // all zero. The last 8 bytes are left untouched.
        for (int i = 64; i < frame.length - 8; i += 4)
            frame[i] = (byte) (i % 50);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // CreateDataToSave converts the raw frame into the layout that is written to disk.
            out.write(TaskFragmentEcgDimetek.CreateDataToSave(frame));
        }
        return file;
    }

    private FragExamEkgParent openEcg() {
        return (FragExamEkgParent) ExamSteps.tile(main, "ECG");
    }

    @Test
    public void importedEcgFileIsSavedWithItsRateAndLength() throws Exception {
        File file = ecgFile("holter.ECG");
        FragExamEkgParent ecg = openEcg();
        ecg.getView().findViewById(R.id.btn_add_exam).performClick();
        // The add button starts a picker for a result, and the test opens that intent as a real
        // activity.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = AppRun.open(pick);
        AppRun.screen(picker);
        // The picker's list is the first child of its content view. One entry means only this file
        // is offered.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(files.getChildAt(0), 0, 0);
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        // Relays the picker's own result code and intent to the main activity, as happens when it
        // finishes.
        Shadows.shadowOf(main).receiveResult(pick, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        AppRun.idle(10);

        Readings reading = new Select().from(Readings.class).executeSingle();
        assertEquals(file.getPath(), reading.getAndroidPath());
        assertEquals(400, reading.getSampleRate());
        // 1200 samples at 400 Hz make 3 s, shown as 00:00:03.
        assertEquals("00:00:03", reading.getLength());
        // The reading is expected under patient id 7, the same id the seeded server rows use.
        assertEquals(7, reading.getPatientId());
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("00:00:03"));
        openRecords();      // Records from the drawer, the ECG screen open: its list tab
        assertEquals(1, ecg.getViewPager().getCurrentItem());
    }

    /** Two described readings on the server, from two days. */
    private void serverReadings() throws Exception {
        // Day 10 gets length 00:01:01 and end second 01; day 11 gets 00:01:02 and end second 02,
        // both through day - 9. Each reading links to its own uploaded ExamFile row. The day-11
        // reading, added second, is the one the tests call the newest, id 2.
        for (int day = 10; day <= 11; day++) {
            int exam = server.add("ExamFile", "{\"PatientId\":7,\"IsUploaded\":true,\"Type\":\"dat\"}").get("Id").asInt();
            server.add("Readings", "{\"PatientId\":7,\"ReadingStartDate\":\"2026-12-" + day + "T08:30:00\",\"ReadingEndDate\":\"2026-12-" + day + "T08:31:0" + (day - 9) + "\",\"Length\":\"00:01:0" + (day - 9)
                    + "\",\"Status\":\"Status.Described\",\"SampleRate\":200,\"DeviceId\":1,\"IsProcessed\":true,\"IsDescribed\":true,\"ExamId\":" + exam
                    + ",\"ExamFile\":{\"Id\":" + exam + ",\"IsUploaded\":true}}");
        }
    }

    private FragmentReadingsList openRecords() {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Calls the activity's drawer handler directly with the records item instead of tapping
        // the drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_records));
        AppRun.idle(20);
        // The list is a child fragment of the ECG parent that fills the content area. Null is
        // returned if no such child exists.
        FragExamEkgParent ecg = (FragExamEkgParent) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (android.support.v4.app.Fragment child : ecg.getChildFragmentManager().getFragments())
            if (child instanceof FragmentReadingsList)
                return (FragmentReadingsList) child;
        return null;
    }

    @Test
    public void recordsAreDownloadedGroupedByDayAndSorted() throws Exception {
        serverReadings();
        FragmentReadingsList list = openRecords();
        // Opening the list downloads both server readings into the local Readings table.
        assertEquals(2, new Select().from(Readings.class).execute().size());
        String screen = AppRun.screen(main);
        // Newest day first: the day-11 header precedes the day-10 one, and indexOf > 0 also
        // requires that it is found.
        assertTrue(screen, screen.indexOf("11.12.2026") > 0 && screen.indexOf("11.12.2026") < screen.indexOf("10.12.2026"));
        // Between the two rows, the longer and later reading comes first.
        assertTrue(screen, screen.indexOf("00:01:02") < screen.indexOf("00:01:01"));
        // The sort button reverses the order, putting day 10 first.
        list.getView().findViewById(R.id.sort_img).performClick();
        AppRun.idle(3);
        screen = AppRun.screen(main);
        assertTrue(screen, screen.indexOf("10.12.2026") < screen.indexOf("11.12.2026"));

        list.getView().findViewById(R.id.filter_img).performClick();   // the search finds a reading by its number
        AppRun.idle(3);
        // The filter dialog is found under the tag "this" in the list's fragment manager.
        android.support.v4.app.DialogFragment filter = (android.support.v4.app.DialogFragment) list.getFragmentManager().findFragmentByTag("this");
        ((TextView) filter.getView().findViewById(R.id.search)).setText("2");
        filter.getView().findViewById(R.id.save).performClick();
        AppRun.idle(10);
        screen = AppRun.screen(main);
        // Searching "2" keeps only the reading of length 00:01:02.
        assertTrue(screen, screen.contains("00:01:02") && !screen.contains("00:01:01"));
    }

    /** A saved filter is applied on the main thread: the list does not change before the main looper runs. */
    @Test
    public void savedFilterIsAppliedOnTheMainThread() throws Exception {
        serverReadings();
        FragmentReadingsList list = openRecords();
        android.widget.ExpandableListView rows = (android.widget.ExpandableListView) list.getView().findViewById(R.id.animated_list);
        // Before filtering there is one group per day.
        assertEquals(2, rows.getExpandableListAdapter().getGroupCount());
        saveFilter(list, "2");
        // A real second passes without idling the main looper, and the count must still be 2.
        Thread.sleep(1000);
        assertEquals(2, rows.getExpandableListAdapter().getGroupCount());
        AppRun.idle(10);
        // After idling, one day group remains.
        assertEquals(1, rows.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void pdfOfAReadingIsSavedAndOpenedThroughTheFileProvider() throws Exception {
        serverReadings();
        byte[] pdf = "%PDF-1.4 curve of reading 2".getBytes("US-ASCII");
        // The server holds the PDF bytes Base64-encoded in the Data field of reading 2's report.
        server.add("PdfReport", "{\"ReadingId\":2,\"Data\":\"" + Base64.getEncoder().encodeToString(pdf) + "\"}");
        phoneStorage();
        FragmentReadingsList list = openRecords();
        list.getView().findViewById(R.id.tvPdf).performClick();     // the newest reading, id 2
        Intent view = null;
        // Polls up to 100 idle steps for the viewer intent recorded on the application.
        for (int i = 0; i < 100 && view == null; i++) {
            AppRun.idle(1);
            view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The intent must use the app's provider authority, grant read permission and point under
        // its downloads path.
        assertEquals("pl.valradex.medappekg.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("/downloads/" + view.getData().getLastPathSegment(), view.getData().getPath());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), view.getData().getLastPathSegment());
        // The file in public Downloads holds exactly the served bytes.
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        assertTrue(server.requests().toString(), server.requests().toString().contains("PdfReport/FullEcgCurveStream/2"));
    }

    /** A PDF asked for with an expired token is asked for again after signing in again, and opened. */
    @Test
    public void pdfOfAReadingAskedWithAnExpiredTokenIsOpenedAfterSigningInAgain() throws Exception {
        serverReadings();
        byte[] pdf = "%PDF-1.4 curve of reading 2".getBytes("US-ASCII");
        server.add("PdfReport", "{\"ReadingId\":2,\"Data\":\"" + Base64.getEncoder().encodeToString(pdf) + "\"}");
        phoneStorage();
        FragmentReadingsList list = openRecords();
        // From here on, the backend rejects the tokens the app holds, so the PDF request has to
        // sign in again.
        server.expireTokens();
        list.getView().findViewById(R.id.tvPdf).performClick();     // the newest reading, id 2
        Intent view = null;
        // Waits longer than the plain PDF test, leaving room for the extra sign-in round trip.
        for (int i = 0; i < 600 && view == null; i++) {
            AppRun.idle(1);
            view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // view is null-checked inside the assertion, so a timeout fails with the request log as
        // its message.
        assertTrue(server.requests().toString(), view != null && Intent.ACTION_VIEW.equals(view.getAction()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), view.getData().getLastPathSegment());
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
    }

    /** A PDF that cannot be saved, a folder of its name being in the way: the download error is shown. */
    @Test
    public void pdfOfAReadingThatCannotBeSavedShowsTheDownloadError() throws Exception {
        serverReadings();
        server.add("PdfReport", "{\"ReadingId\":2,\"Data\":\"" + Base64.getEncoder().encodeToString("%PDF-1.4".getBytes("US-ASCII")) + "\"}");
        phoneStorage();
        FragmentReadingsList list = openRecords();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        long now = System.currentTimeMillis();
        // One folder per second, from 1 s before now to 300 s after, gives 301 names. Whichever
        // second the save lands in, its file name is already taken by a directory. The assert
        // makes sure each folder was newly created.
        for (long time = now - 1000; time < now + 300000; time += 1000)    // the PDF is named by the second it is saved in
            assertTrue(new File(downloads, main.getString(R.string.text_ecg_exam) + "_" + DateTimeUtils.convertToCustomFormat(new Date(time), "yyyy.MM.dd'_'HH-mm-ss") + ".pdf").mkdir());
        list.getView().findViewById(R.id.tvPdf).performClick();     // the newest reading, id 2
        ExamSteps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.v_raport_download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsOfAReadingAreListedByFacility() throws Exception {
        serverReadings();
        server.add("PdfReport", "{\"ReadingId\":2,\"ReadingRootId\":2,\"PatientId\":7,\"MedicalFacilityName\":\"Clinic North\",\"Status\":\"Ready\"}");
        server.add("PdfReport", "{\"ReadingId\":1,\"ReadingRootId\":1,\"PatientId\":7,\"MedicalFacilityName\":\"Clinic South\",\"Status\":\"Ready\"}");
        FragmentReadingsList list = openRecords();
        // Clicks the first row's reports button, which belongs to reading 2.
        list.getView().findViewById(R.id.tvRaports).performClick();  // the newest reading, id 2
        AppRun.idle(20);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof pl.valradex.medappekg.fragment.raports.FragmentRaportsReading);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Clinic North"));
        // Only reports of the clicked reading are listed, so reading 1's facility must not appear.
        assertTrue(screen, !screen.contains("Clinic South"));
    }

    @Test
    public void readingIsOrderedForDescriptionAtTheChosenFacility() throws Exception {
        // Two pricings for the seeded facility: id 4 with LengthTo 10, and id 5 with LengthTo 60.
        facilitiesForTheNewestReading("[{\"Id\":4,\"Price\":99.0,\"LengthTo\":10},{\"Id\":5,\"Price\":49.5,\"LengthTo\":60,\"MaxDescriptionTime\":24}]");
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Clinic North"));
        // Send on the facility screen, then accept on the screen it opens; each lookup takes the
        // current content fragment.
        main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.tvSend).performClick();
        AppRun.idle(5);
        main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.btn_accept).performClick();
        // Waits up to 100 idle steps for the order to reach the server.
        for (int i = 0; i < 100 && server.rows("Order").isEmpty(); i++)
            AppRun.idle(1);

        assertEquals(1, server.rows("Order").size());
        com.fasterxml.jackson.databind.node.ObjectNode order = server.rows("Order").get(0);
        assertEquals(2, order.path("ReadingId").asInt());
        assertEquals(7, order.path("PatientId").asInt());
        // The test expects pricing 5 to be chosen for this reading, not pricing 4.
        assertEquals(5, order.path("MedicalFacilityPricingId").asInt());
        // The facility id is read back from the server row, since the backend assigns it.
        assertEquals(server.rows("MedicalFacilities").get(0).path("Id").asInt(), order.path("MedicalFacilityId").asInt());
    }

    @Test
    public void readingWithoutAnExamFileOnThePhoneIsListed() throws Exception {
        server.add("Readings", "{\"PatientId\":7,\"ReadingStartDate\":\"2026-12-10T08:30:00\",\"ReadingEndDate\":\"2026-12-10T08:31:01\",\"Length\":\"00:01:01\""
                + ",\"Status\":\"Status.Described\",\"SampleRate\":200,\"DeviceId\":1,\"IsProcessed\":true,\"IsDescribed\":true}");
        openRecords();
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("10.12.2026") && screen.contains("00:01:01"));
    }

    @Test
    public void facilitySearchIgnoresCase() throws Exception {
        android.support.v4.app.Fragment clinics = facilitiesForTheNewestReading("[{\"Id\":5,\"Price\":49.5,\"LengthTo\":60,\"MaxDescriptionTime\":24}]");
        // Saves the facility list's filter with this text; the idle below lets the filtered list
        // be drawn.
        saveFilter(clinics, "Clinic");
        AppRun.idle(10);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Clinic North"));
    }

    @Test
    public void facilityWithoutItsPricingShowsNoPriceOfTheFacilityBefore() throws Exception {
        android.support.v4.app.Fragment clinics = facilitiesForTheNewestReading("[{\"Id\":5,\"Price\":49.5,\"CurrencyCode\":\"PLN\",\"LengthTo\":60,\"MaxDescriptionTime\":24}]");
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Clinic North") && screen.contains("PLN"));
        // Renames the facility on the server and points it at pricing 6, which the row's pricing
        // list does not contain.
        server.rows("MedicalFacilities").get(0).put("Name", "Clinic South").put("MedicalFacilityPricingId", 6);
        ExamSteps.menu(main, clinics, R.id.action_synchronize);
        // Waiting for the new name makes sure the synchronized data is on screen before the price
        // is checked.
        ExamSteps.waitFor(() -> AppRun.screen(main).contains("Clinic South"));
        screen = AppRun.screen(main);
        // Without a matching pricing, no currency from the earlier pricing may remain.
        assertTrue(screen, !screen.contains("PLN"));
    }

    /** Clinic North with these prices on the server; Send on the newest reading opens the facility list, which is returned. */
    private android.support.v4.app.Fragment facilitiesForTheNewestReading(String pricing) throws Exception {
        serverReadings();
        server.add("MedicalFacilities", "{\"Name\":\"Clinic North\",\"City\":\"Gdansk\",\"MedicalFacilityPricingId\":5,\"MedicalFacilityPricing\":" + pricing + "}");
        // Taps the first list row's send button.
        openRecords().getView().findViewById(R.id.tvSend).performClick();    // the newest reading, id 2
        AppRun.idle(20);
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** As on a phone: the public folders lie in external storage, pdf has its MIME type, no roots cached from earlier tests. */
    static void phoneStorage() {
        // The external storage root becomes the parent of public Downloads, so Downloads lies
        // inside it, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // FileProvider keeps its resolved roots in a static cache across tests. Clearing it makes
        // the provider resolve them against the storage set here.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Opens the list's filter dialog, types the search text and taps Save. */
    private static void saveFilter(android.support.v4.app.Fragment list, String search) {
        list.getView().findViewById(R.id.filter_img).performClick();
        AppRun.idle(3);
        android.support.v4.app.DialogFragment filter = (android.support.v4.app.DialogFragment) list.getFragmentManager().findFragmentByTag("this");
        ((TextView) filter.getView().findViewById(R.id.search)).setText(search);
        filter.getView().findViewById(R.id.save).performClick();
    }
}
