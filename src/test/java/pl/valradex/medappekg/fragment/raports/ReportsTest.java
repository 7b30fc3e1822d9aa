/*
 * Exercises the reports screen against a local backend seeded per test with PdfReport,
 * ReadingEventReport and Order rows. It covers described reports with their downloaded PDF, the
 * statistic opened from a report, payments grouped by status, the reused row of the done-reports
 * adapter, and the drawer and app bar route with its Refresh. Each test reaches the screen through
 * openReports or the drawer button, picks a view-pager tab and waits for expected text. It then
 * clicks row icons and checks the started intent, the fragment on top, the rendered text or the
 * requests the server logged.
 */
package pl.valradex.medappekg.fragment.raports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import com.example.Models.PdfReport;

import backend.BackendServer;
import pl.valradex.ecgcore.Groups.GroupDone;
import pl.valradex.ecgcore.fragments.FragmentPaymentInfo;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;
import pl.valradex.medappekg.fragment.raports.adapters.RaportDoneAdapter;
import pl.valradex.medappekg.fragment.statistics.FragmentStatisticExamParent;

/** The reports screen, reached by the drawer button of the main screen's app bar: described reports by facility with their PDF, the statistic of a described ECG, the payments. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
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

    /** Opens the reports from the drawer on this tab and waits until the tab shows this text. */
    private FragmentRaportsParent openReports(int tab, String shown) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Selecting the menu item directly skips opening the drawer; the reports fragment is then
        // taken as the topmost fragment.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_reports));
        FragmentRaportsParent reports = (FragmentRaportsParent) ExamSteps.top(main);
        ((android.support.v4.view.ViewPager) reports.getView().findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Data loads from the server in the background, so the tab counts as ready only once the
        // given text reaches the rendered screen.
        ExamSteps.waitFor(() -> AppRun.screen(main).contains(shown));
        return reports;
    }

    /**
     * Returns the first child fragment of the given type, or null when there is none, so a missing
     * tab surfaces as a NullPointerException at the caller.
     */
    private <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    @Test
    public void describedReportIsListedUnderItsFacilityAndItsPdfOpened() throws Exception {
        byte[] pdf = "%PDF-1.4 description".getBytes("US-ASCII");
        // The PDF travels Base64-encoded in Data; the server hands back the OrderId it assigned,
        // which names the saved file.
        int order = server.add("PdfReport", "{\"PatientId\":7,\"ReadingId\":3,\"ReadingRootId\":3,\"MedicalFacilityName\":\"Clinic North\","
                + "\"Status\":\"Done\",\"OrderData\":\"2026-12-10T09:00:00\",\"Data\":\"" + Base64.getEncoder().encodeToString(pdf) + "\"}").get("OrderId").asInt();
        // Puts the external storage root at the parent of the public Downloads folder, so a file
        // written to Downloads lies under that root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Registers the pdf extension so a MIME lookup by extension yields application/pdf, the
        // type asserted below.
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // FileProvider keeps its path roots in a static cache; clearing it makes the roots resolve
        // against the storage directory set just above rather than one cached by an earlier test.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();

        FragmentRaportsDone done = child(openReports(1, "Clinic North"), FragmentRaportsDone.class);
        done.getView().findViewById(R.id.ico_show).performClick();
        Intent view = null;
        // Polls up to 100 idle steps for the view intent, since the PDF is fetched and written in
        // the background; if none appears, view stays null and the next assertion throws a
        // NullPointerException.
        for (int i = 0; i < 100 && view == null; i++) {
            AppRun.idle(1);
            view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI ends in the order id plus .pdf, the same name as the file checked next.
        assertEquals(order + ".pdf", view.getData().getLastPathSegment());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), order + ".pdf");
        // The bytes on disk must equal the decoded Data field exactly.
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void statisticOfADescribedEcgOpensWithItsEvents() throws Exception {
        server.add("PdfReport", "{\"PatientId\":7,\"ReadingId\":3,\"ReadingRootId\":3,\"MedicalFacilityName\":\"Clinic North\",\"Status\":\"Done\"}");
        // The event report is for reading 3, the reading of the listed PdfReport and the id the
        // request path is checked for below.
        server.add("ReadingEventReport", "{\"ReadingId\":3,\"MaxHR\":151,\"AvgHR\":77,\"MinHR\":48,\"EventsCount\":12,"
                + "\"ReadingEventReportItems\":[{\"Key\":\"5\",\"Count\":2,\"PercentageTermsOfTotal\":16.7}]}");
        FragmentRaportsDone done = child(openReports(1, "Clinic North"), FragmentRaportsDone.class);
        done.getView().findViewById(R.id.ico_statistic).performClick();
        // Waits until the event label is drawn, meaning the reading's report was fetched and
        // shown.
        ExamSteps.waitFor(() -> AppRun.screen(main).contains(main.getString(R.string.EventsBrady)));

        Fragment top = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(top), top instanceof FragmentStatisticExamParent);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.EventsBrady)));
        assertTrue(server.requests().toString(), server.requests().toString().contains("Statistics/ReadingEvent/Reading/3"));
    }

    @Test
    public void paymentsAreGroupedByStatusAndOneOpensItsDetails() throws Exception {
        server.add("Order", "{\"PatientId\":7,\"MedicalFacilityName\":\"Clinic North\",\"IsPaid\":true,\"IsDuringPayment\":false,\"Price\":49.5,\"CurrencyCode\":\"PLN\",\"DateTime\":\"2026-12-10T09:00:00\"}");
        // Paid but still during payment: the screen is expected to list this order as processing.
        server.add("Order", "{\"PatientId\":7,\"MedicalFacilityName\":\"Clinic South\",\"IsPaid\":true,\"IsDuringPayment\":true,\"Price\":20.0,\"CurrencyCode\":\"PLN\",\"DateTime\":\"2026-12-11T09:00:00\"}");
        FragmentRaportsPayments payments = child(openReports(0, "49.5 PLN"), FragmentRaportsPayments.class);
        String screen = AppRun.screen(main);
        String paid = main.getString(R.string.text_pay_status_paid), processing = main.getString(R.string.text_pay_status_processing);
        // Still in payment counts as processing, though already marked paid.
        int processingHead = screen.indexOf(processing), processingOrder = screen.indexOf("20.0 PLN"), paidHead = screen.indexOf(paid), paidOrder = screen.indexOf("49.5 PLN");
        // Expected order: the processing header, its 20.0 PLN order, the paid header, then the
        // 49.5 PLN order; any missing text gives -1 and breaks the chain.
        assertTrue(screen, processingHead >= 0 && processingHead < processingOrder && processingOrder < paidHead && paidHead < paidOrder);

        // findViewById returns the first row's icon, which is in the processing group, so the
        // details shown are for Clinic South.
        payments.getView().findViewById(R.id.ico_show).performClick();
        AppRun.idle(5);
        Fragment top = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(top), top instanceof FragmentPaymentInfo);
        screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Clinic South") && screen.contains(processing));
    }

    @Test
    public void paymentRowShowsTheReadingTimeNotTheOrderDate() throws Exception {
        server.add("Order", "{\"PatientId\":7,\"MedicalFacilityName\":\"Clinic North\",\"IsPaid\":true,\"IsDuringPayment\":false,\"Price\":49.5,\"CurrencyCode\":\"PLN\","
                + "\"DateTime\":\"2026-12-10T09:00:00\",\"ReadingDataTime\":\"2026-12-08T07:30:00\"}");
        openReports(0, "49.5 PLN");
        String screen = AppRun.screen(main);
        // Dates show as day.month.year; the reading time 2026-12-08 must appear and the order date
        // 2026-12-10 must not.
        assertTrue(screen, screen.contains("08.12.2026") && !screen.contains("10.12.2026"));
    }

    @Test
    public void examReportRowReusedForAFacilityReportShowsItsOrder() {
        PdfReport exam = new PdfReport();
        exam.setMedicalFacilityName(main.getString(R.string.exam_report));
        exam.setOrderId(0);
        exam.setStatus("ready");
        PdfReport order = new PdfReport();
        order.setMedicalFacilityName("Clinic North");
        order.setOrderId(12);
        order.setStatus("Done");
        // Each group holds one report with the exam report's group first, so group 1 child 0 is
        // the report of order 12.
        RaportDoneAdapter adapter = new RaportDoneAdapter(main, Arrays.asList(new GroupDone(new ArrayList<>(Arrays.asList(exam)), exam.getMedicalFacilityName()),
                new GroupDone(new ArrayList<>(Arrays.asList(order)), "Clinic North")), null);
        FrameLayout list = new FrameLayout(main);
        // The list hands the exam report's row back for the facility group's row as it scrolls.
        View row = adapter.getRealChildView(1, 0, true, adapter.getRealChildView(0, 0, true, null, list), list);
        // The recycled row must show order id 12 whatever the exam report with order id 0 left in
        // it.
        assertEquals("12", ((TextView) row.findViewById(R.id.txv_id)).getText().toString());
    }

    private long reportDownloads() {
        // Counts GET requests whose path holds PdfReport/, the downloads a Refresh is expected to
        // add to.
        return server.requests().stream().filter(r -> r.startsWith("GET ") && r.contains("PdfReport/")).count();
    }

    @Test
    public void drawerButtonOpensReportsWhoseBarTitlesAndRefreshes() throws Exception {
        View bar = main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        AppRun.screen(main);
        assertTrue(ExamSteps.texts(bar), ExamSteps.texts(bar).contains(main.getString(R.string.app_name)));
        ArrayList<View> button = new ArrayList<>();
        // The drawer toggle carries no text, only a content description, so it is found by that
        // description.
        bar.findViewsWithText(button, main.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The drawer slides open over the frames drawn as the clock runs.
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        ExamSteps.waitFor(() -> {
            // Each round advances the main looper by 50 ms and draws one frame before asking
            // whether the drawer is open.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(frame);
            return ((DrawerLayout) nav.getParent()).isDrawerOpen(nav);
        });

        AppRun.screen(main);
        ((View) ExamSteps.withText(nav, "Reports and payments").getParent()).performClick();
        ExamSteps.waitFor(() -> ExamSteps.top(main) instanceof FragmentRaportsParent);
        ((android.support.v4.view.ViewPager) ExamSteps.top(main).getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRun.idle(5);
        AppRun.screen(main);
        String shown = ExamSteps.texts(bar);
        // The bar must still be shown and carry the reports title in upper case.
        assertTrue(shown, bar.isShown() && shown.contains(main.getString(R.string.menu_title_raports).toUpperCase()));
        // Downloads are counted before the click, so the wait ends only on requests that Refresh
        // itself sent.
        long sent = reportDownloads();
        ExamSteps.withText(bar, "Refresh").performClick();
        ExamSteps.waitFor(() -> reportDownloads() > sent);
    }
}
