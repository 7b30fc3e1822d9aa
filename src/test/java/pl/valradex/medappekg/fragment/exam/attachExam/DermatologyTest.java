/*
 * Robolectric tests of the dermatology photo flow and of the body-map path parser. The photo test
 * signs in with Dermatology enabled, picks a small generated JPEG and confirms it in the editor.
 * It then shows that saving without body parts writes nothing, taps a part on the front body map,
 * saves, and follows the stored ExamFileDB row through the upload task to the backend.
 * tapFirstPart turns a BodyPart's area into a touch down and up on the PathCanvas.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Models.ExamFileDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import pl.valradex.ecgcore.Utils.PathUtils;
import pl.valradex.ecgcore.controls.PathCanvas;
import pl.valradex.ecgcore.fragments.selectbodyparts.SelectBodyPartsChildFront;
import pl.valradex.ecgcore.fragments.selectbodyparts.SelectBodyPartsParent;
import pl.valradex.ecgcore.model.BodyPart;
import pl.valradex.ecgcore.model.PathSection;
import pl.valradex.ecgcore.model.Point;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DermatologyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A photo without body parts is refused; with a part tapped on the body map and the photo confirmed in the editor it is saved and sent as a dermatology exam. */
    @Test
    public void photoNeedsBodyPartsThenIsSavedAndUploaded() throws Exception {
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "Dermatology");
        Fragment parent = ExamSteps.tile(main, main.getString(R.string.ExamType_Dermatology));
        Fragment add = ExamSteps.openAdd(main, parent);
        File photo = new File(main.getExternalFilesDir(null), "mole.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 60 ARGB bitmap compressed as JPEG at quality 90 gives the editor a
            // real image file to load.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(main).clearNextStartedActivities();
        ExamSteps.click(add, R.id.addFile);
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("result_file_path", photo.getPath()));
        AppRun.screen(main);
        ExamSteps.click(add, R.id.confirm_button);
        // The editor counts as done once the file view stops being visible.
        ExamSteps.waitFor(() -> add.getView().findViewById(R.id.file).getVisibility() != View.VISIBLE);

        ExamSteps.menu(main, add, R.id.action_save);
        // Checked right after the save tap, with no wait: with no body parts chosen, the save must
        // not write a row.
        assertNull(new Select().from(ExamFileDB.class).executeSingle());

        ExamSteps.click(add, R.id.addBodyParts);
        Fragment bodyMap = ExamSteps.top(main);
        assertTrue(bodyMap instanceof SelectBodyPartsParent);
        AppRun.screen(main);
        PathCanvas front = null;
        // The front PathCanvas sits in a child fragment of the body map, so the children are
        // scanned for the front side. If it is absent, front stays null and the tap fails.
        for (Fragment side : bodyMap.getChildFragmentManager().getFragments())
            if (side instanceof SelectBodyPartsChildFront)
                front = (PathCanvas) side.getView().findViewById(R.id.pathCanvasFront);
        tapFirstPart(front);
        // A toast appears after the tap; only its presence is checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Saving the body map returns the add screen, which then shows "(1)" for the one chosen
        // part.
        assertEquals(add, ExamSteps.menu(main, bodyMap, R.id.action_save));
        assertTrue(ExamSteps.texts(add.getView()).contains("(1)"));

        ExamSteps.menu(main, add, R.id.action_save);
        ExamSteps.waitFor(() -> new Select().from(ExamFileDB.class).executeSingle() != null);
        ExamFileDB saved = new Select().from(ExamFileDB.class).executeSingle();
        // Dermatology is expected as exam type id 6, both locally and on the server row.
        assertEquals(6, saved.getExamTypeId());
        assertTrue(saved.getBodyParts(), !saved.getBodyParts().isEmpty());

        main.taskFragmentExamFile.start(main.onGetUserItem());
        ExamSteps.waitFor(() -> !server.rows("ExamFile").isEmpty() && server.rows("ExamFile").get(0).path("IsUploaded").asBoolean());
        assertEquals(6, server.rows("ExamFile").get(0).get("ExamTypeId").asInt());
        // The request log shows that the upload went through the dermatology upload endpoint.
        assertTrue(server.requests().toString(), server.requests().toString().contains("POST /api/Dermatology/SAS/Upload"));
    }

    /** A body-map path with an arc loads; the arc's seven numbers give its end point, relative to the pen. */
    @Test
    public void bodyMapPathWithAnArcLoads() {
        // Four sections: the move to 10,10, the relative arc, the line to 30,10 and the close. The
        // arc's end offset 10,0 added to the pen at 10,10 gives 20,10.
        ArrayList<PathSection> path = PathUtils.GeneratePathSectionsFromRawPathPx("M10,10 a5,5 0 0 1 10,0 L30,10 z");
        assertEquals(4, path.size());
        assertEquals(20, path.get(1).points.get(0).getX(), 0);
        assertEquals(10, path.get(1).points.get(0).getY(), 0);
    }

    /** Taps the middle of the first body part whose middle lies inside it, as a finger would. */
    private static void tapFirstPart(PathCanvas canvas) {
        for (BodyPart part : canvas.getBodyParts()) {
            // Parts with no area, or disabled parts, cannot be tapped.
            if (part.getArea() == null || !part.isEnabled())
                continue;
            // This is the middle of the area's bounding box. For a concave part it can fall
            // outside the shape, hence the check below.
            Point middle = new Point((part.getArea().getMinX() + part.getArea().getMaxX()) / 2, (part.getArea().getMinY() + part.getArea().getMaxY()) / 2);
            if (part.getArea().isPointInside(middle)) {
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart, form one short tap.
                canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) middle.getX(), (float) middle.getY(), 0));
                canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) middle.getX(), (float) middle.getY(), 0));
                // Lets the canvas's reaction to the tap run, including the toast checked
                // afterwards.
                AppRun.idle(2);
                return;
            }
        }
        // Reached only when no part has a tappable middle.
        throw new AssertionError("no body part to tap");
    }
}
