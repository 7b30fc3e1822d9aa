/*
 * Robolectric tests of attaching files to an exam through the Tomography tile, against a local
 * backend. setUp enables that exam type, signs in and opens the tile's parent fragment. Each test
 * opens the add screen, hands a file path back as if the file picker returned it, and saves. The
 * first test follows one file from the local ExamFileDB table, through the upload task, into the
 * backend's blob store and back into the synchronized list. The second covers the failing save.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.example.Models.ExamFileDB;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttachExamTest {
    private BackendServer server;
    private ActivityDrawerMain main;
    private Fragment parent;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        main = ExamSteps.signedInWith(server, "Tomography");
        // The tile is found by its title from the string resource, so the lookup follows that
        // resource's text.
        parent = ExamSteps.tile(main, main.getString(R.string.ExamType_Tomography));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A picked CT file is saved with its checksum, uploaded to blob storage, listed as sent and opened in a viewer. */
    @Test
    public void pickedFileIsUploadedToBlobAndOpensFromTheList() throws Exception {
        // Written under the app's external files folder so the picker result points at a real
        // file, whose bytes are later compared with the uploaded blob.
        File file = new File(main.getExternalFilesDir(null), "head.dcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("DICM head scan".getBytes(StandardCharsets.UTF_8));
        }
        Fragment add = ExamSteps.openAdd(main, parent);
        assertTrue(add instanceof FragmentAddAttachExam);
        // Clearing first makes the next started activity the one launched by the add-file click.
        Shadows.shadowOf(main).clearNextStartedActivities();
        ExamSteps.click(add, R.id.addFile);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Returns the file path under the result_file_path extra, the way the picker's result is
        // read.
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
        ExamSteps.menu(main, add, R.id.action_save);
        ExamSteps.waitFor(() -> new Select().from(ExamFileDB.class).executeSingle() != null);
        ExamFileDB saved = new Select().from(ExamFileDB.class).executeSingle();
        // The test expects the saved row under exam type id 1, with a checksum string 64
        // characters long.
        assertEquals(1, saved.getExamTypeId());
        assertEquals(64, saved.getFileChecksum().length());

        // Runs the upload task for the signed-in user.
        main.taskFragmentExamFile.start(main.onGetUserItem());
        ExamSteps.waitFor(() -> !server.rows("ExamFile").isEmpty() && server.rows("ExamFile").get(0).path("IsUploaded").asBoolean());
        // The blob key is built from the server row's Id, so the wait above, which requires that
        // row, has to come first.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.blobs.get("/blob/exams/" + server.rows("ExamFile").get(0).get("Id").asText()));
        // The local row receives its server id only after the upload round trip. The short idle
        // then lets pending UI work finish.
        ExamSteps.waitFor(() -> new Select().from(ExamFileDB.class).<ExamFileDB>executeSingle().getIdServer() != 0);
        AppRun.idle(2);

        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager is moved to its second page before synchronizing, and the test then waits for
        // the sent label to show.
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains(main.getString(R.string.sent)));
        Shadows.shadowOf(main).clearNextStartedActivities();
        // FileProvider caches its roots across tests: drop those of an earlier test's storage
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Clicking the row for the dcm file should start a viewer, which is read as the next
        // started activity.
        row(parent.getView(), "dcm").performClick();
        Intent viewer = AppRun.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    }

    /** Two picked files of one name from two folders cannot go into one zip: the save error is shown and the screen closes. */
    @Test
    public void twoFilesOfOneNameShowTheSaveError() throws Exception {
        Fragment add = ExamSteps.openAdd(main, parent);
        // Both files have the same name but sit in different folders with different contents, and
        // both are added to one attachment.
        for (String folder : new String[]{"first", "second"}) {
            File file = new File(main.getExternalFilesDir(folder), "scan.dcm");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(folder.getBytes(StandardCharsets.UTF_8));
            }
            Shadows.shadowOf(main).clearNextStartedActivities();
            ExamSteps.click(add, R.id.addFile);
            ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
            Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
        }
        ExamSteps.menu(main, add, R.id.action_save);
        // The save attempt counts as finished once the add screen is no longer on top.
        ExamSteps.waitFor(() -> !(ExamSteps.top(main) instanceof FragmentAddAttachExam));
        assertEquals(main.getString(R.string.msg_progress_save_error), ShadowToast.getTextOfLatestToast());
    }

    /** The row (cell) showing this file type. */
    private static View row(View view, String type) {
        // Depth-first search: the first cell_layout whose text contains the type wins, and null is
        // returned when none does.
        if (view.getId() == R.id.cell_layout && ExamSteps.texts(view).contains(type))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
