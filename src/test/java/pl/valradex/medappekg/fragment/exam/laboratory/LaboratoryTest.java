/*
 * Drives the laboratory exam screens of a signed-in app against a local backend under Robolectric.
 * Each test opens an add screen from the laboratory tile and saves a cholesterol, morphology or
 * urine exam into the local ActiveAndroid store. The upload cases then run the laboratory task
 * fragment until the backend holds the row. setUp must run first so the server, activity and
 * parent fragment exist, and tearDown stops the server so the next test starts on a fresh one.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.example.Models.CholesterolDO;
import com.example.Models.MorphologyDO;
import com.example.Models.UrineColor;
import com.example.Models.UrineDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import backend.BackendServer;
import pl.valradex.ecgcore.dialogfragment.ExamAlertDialogFDA;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;
import pl.valradex.medappekg.fragment.exam.laboratory.cholesterol.AddCholesterolExam;
import pl.valradex.medappekg.fragment.exam.laboratory.morphology.AddMorphologyExam;
import pl.valradex.medappekg.fragment.exam.laboratory.urine.AddUrineExam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaboratoryTest {
    /**
     * Backend started for each test; every server assertion reads its rows, and tearDown stops it.
     */
    private BackendServer server;
    private ActivityDrawerMain main;
    private Fragment parent;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        main = ExamSteps.signedInWith(server, "LabolatoryExams");
        // parent is the fragment opened from the tile titled by type_exam_17; every add button in
        // these tests is clicked on it.
        parent = ExamSteps.tile(main, main.getString(R.string.type_exam_17));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks one of parent's add buttons and returns the fragment ExamSteps.top finds afterwards;
     * callers check its type before typing into it.
     */
    private Fragment add(int button) {
        ExamSteps.click(parent, button);
        return ExamSteps.top(main);
    }

    /** Total cholesterol over its optimum (190) but under its limit (250) gives the caution alert; the exam is sent and listed. */
    @Test
    public void cholesterolOverOptimumWarnsAndIsUploaded() throws Exception {
        // Checked before any click: the parent shows no plain new-exam button, only the typed ones
        // such as fb_cholesterol.
        assertFalse("no bare button", parent.getView().findViewById(R.id.newExamButton).isShown());
        Fragment add = add(R.id.fb_cholesterol);
        assertTrue(add instanceof AddCholesterolExam);
        ExamSteps.type(add, R.id.edit_totalCholesterol, "220");
        ExamSteps.type(add, R.id.edit_hdlCholesterol, "50");
        ExamSteps.menu(main, add, R.id.action_save);
        // The alert is looked up with the dialog class's simple name as its tag; if no alert was
        // raised, the next line fails on null.
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ExamAlertDialogFDA.class.getSimpleName());
        assertEquals(main.getString(R.string.fda_alert_caution), ExamSteps.text(alert, R.id.tvCaption));
        alert.dismiss();
        // Read after dismissing: the save has stored the typed 220 locally before any upload, and
        // executeSingle takes the first cholesterol row, the one just saved.
        assertEquals(220f, new Select().from(CholesterolDO.class).<CholesterolDO>executeSingle().getTotalCholesterol(), 0.01f);

        // One upload pass of the laboratory task; the wait then polls until the local row carries
        // a non-zero server id, set once the server accepted it.
        ExamSteps.uploadTick(main.taskFragmentLaboratory);
        ExamSteps.waitFor(() -> new Select().from(CholesterolDO.class).<CholesterolDO>executeSingle().getIdServer() != 0);
        // Lets queued work settle before the server's row is read; its Total must equal the local
        // 220.
        AppRun.idle(2);
        assertEquals(220, server.rows("Cholesterol").get(0).get("Total").asDouble(), 0.01);
        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // With the pager on its second page, synchronize refreshes the list; the wait ends once
        // some text on the parent reads the "sent" string.
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains(main.getString(R.string.sent)));
    }

    @Test
    public void morphologyIsSavedAndUploaded() throws Exception {
        Fragment add = add(R.id.fb_morphology);
        assertTrue(add instanceof AddMorphologyExam);
        // "14.2" is typed as text and read back as a float, hence the 0.01 tolerance both locally
        // and on the server.
        ExamSteps.type(add, R.id.edit_hgb, "14.2");
        ExamSteps.menu(main, add, R.id.action_save);
        assertEquals(14.2f, new Select().from(MorphologyDO.class).<MorphologyDO>executeSingle().getHGB(), 0.01f);
        // The all-exams count on the parent must reach 1 before the upload tick, so the list has
        // taken in the saved exam.
        ExamSteps.waitFor(() -> ExamSteps.text(parent, R.id.txv_all_count).equals("1"));

        ExamSteps.uploadTick(main.taskFragmentLaboratory);
        ExamSteps.waitFor(() -> server.rows("Morphology").size() == 1);
        assertEquals(14.2, server.rows("Morphology").get(0).get("HGB").asDouble(), 0.01);
    }

    /** Starts made while the upload of an unsent exam runs, as the timer makes them, send it once. */
    @Test
    public void startsMadeWhileTheUploadRunsSendTheExamOnce() {
        // Saved straight into the store with no server id, an unsent row that the upload pass must
        // pick up.
        CholesterolDO unsent = new CholesterolDO();
        unsent.setPatientId(7);
        unsent.setTotalCholesterol(220);
        unsent.setExamUuid(UUID.randomUUID().toString());
        unsent.save();
        // Waits for the task's isDownload field to be false, so the three starts below begin while
        // no earlier pass runs.
        ExamSteps.waitFor(() -> !ReflectionHelpers.<Boolean>getField(main.taskFragmentLaboratory, "isDownload"));
        // Three starts in a row stand for timer ticks overlapping one upload; each passes the
        // current user item.
        for (int i = 0; i < 3; i++)
            main.taskFragmentLaboratory.start(main.onGetUserItem());
        // Done when the row has a server id and the task's isDownload flag is false again.
        ExamSteps.waitFor(() -> new Select().from(CholesterolDO.class).<CholesterolDO>executeSingle().getIdServer() != 0
                && !ReflectionHelpers.<Boolean>getField(main.taskFragmentLaboratory, "isDownload"));
        // Extra idle time gives any second upload the chance to reach the server before the row
        // count is checked.
        AppRun.idle(10);
        assertEquals(1, server.rows("Cholesterol").size());
    }

    /** The colour chosen by name is stored as the dictionary id of that colour. */
    @Test
    public void urineColourIsStoredAsItsDictionaryId() {
        Fragment add = add(R.id.fb_urine);
        assertTrue(add instanceof AddUrineExam);
        Spinner colours = (Spinner) add.getView().findViewById(R.id.spinner_urineColor);
        // Position 3 of the colour spinner must be the amber entry; the next assert pins that
        // before saving.
        colours.setSelection(3);
        assertEquals(main.getString(R.string.Urine_Amber), colours.getSelectedItem());
        ExamSteps.menu(main, add, R.id.action_save);
        // The dictionary row whose Color column is "Urine.Amber"; its server id is what the saved
        // urine exam must hold as its colour id.
        UrineColor amber = new Select().from(UrineColor.class).where("Color = ?", "Urine.Amber").executeSingle();
        assertEquals(amber.getIdServer(), new Select().from(UrineDO.class).<UrineDO>executeSingle().getUrineColorDOId());
    }
}
