/*
 * Drives the CTG import from a recorder's USB stick held in memory. A root with a DATA folder of
 * three recording files is handed to the files list fragment, whose rows show each exam's start
 * and end. Saving merges each exam's files in order, uploads them as ExamFile rows with blobs, and
 * deletes the source files from the stick. The first file is named 101500 and modified at
 * 10:15:30; the second is named 101531, one second later, so both form one exam shown as 10:15:00
 * to 10:16:00. The third, 110000, begins a second exam.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.support.v4.app.Fragment;

import com.activeandroid.query.Select;
import com.example.Models.ExamFileDB;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mjdev.libaums.fs.AbstractUsbFile;
import com.github.mjdev.libaums.fs.UsbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stick is represented by the nested class, so no USB device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class ZuzaKtgTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Recording files that follow each other within a second form one CTG exam; each exam is merged, uploaded and removed from the recorder. */
    @Test
    public void recorderFilesAreGroupedIntoExamsMergedAndUploaded() throws Exception {
        // Signs in with the CTG exam type passed to the backend replacement, then opens the tile
        // for that type.
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "CTG");
        ExamSteps.tile(main, main.getString(R.string.type_exam_18));
        // Null content makes an entry a directory, so DATA is a folder.
        Stick data = new Stick("DATA", 0, null);
        data.children.add(new Stick("101500", at(10, 15, 30), "first part;"));
        data.children.add(new Stick("101531", at(10, 16, 0), "second part;"));
        data.children.add(new Stick("110000", at(11, 0, 30), "other exam;"));
        Stick root = new Stick("", 0, null);
        root.children.add(data);

        // The in-memory root goes straight to the list fragment, standing in for a mounted stick.
        main.openZuzaFilesListFragment(root, null);
        Fragment list = ExamSteps.top(main);
        assertTrue(list instanceof FragmentZuzaKtgList);
        String rows = ExamSteps.texts(list.getView());
        // The row start matches the first file's name and the end matches the second file's
        // modification time.
        assertTrue(rows, rows.contains("10:15:00 - ") && rows.contains(" 10:16:00") && rows.contains("11:00:00 - "));

        ExamSteps.menu(main, list, R.id.action_save);
        // Waits until both exams exist on the server and the second is marked uploaded.
        ExamSteps.waitFor(() -> server.rows("ExamFile").size() == 2 && server.rows("ExamFile").get(1).path("IsUploaded").asBoolean());
        List<String> uploaded = new ArrayList<>();
        for (ObjectNode exam : server.rows("ExamFile")) {
            assertEquals(4, exam.get("ExamTypeId").asInt());
            // Each exam's uploaded blob is stored under its server row Id.
            uploaded.add(new String(server.blobs.get("/blob/exams/" + exam.get("Id").asText()), StandardCharsets.UTF_8));
        }
        // Files of one exam are joined in time order with nothing between them.
        assertEquals("[first part;second part;, other exam;]", uploaded.toString());
        // Deletion of every recorder file happens after upload, so this needs its own wait.
        ExamSteps.waitFor(() -> data.children.stream().allMatch(f -> f.deleted));
        // The local exam record carries device type 28.
        assertEquals(28, new Select().from(ExamFileDB.class).<ExamFileDB>executeSingle().getDeviceType());
    }

    /**
     * Today's date at the given time with milliseconds zeroed, so file times compare exactly to
     * the second.
     */
    private static long at(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A file or folder on the recorder's USB stick, kept in memory (the stick itself cannot be attached in a test). */
    private static class Stick extends AbstractUsbFile {
        final String name;
        final long modified;
        final byte[] content;
        final List<Stick> children = new ArrayList<>();
        /**
         * Set by delete and read by the test to confirm the import removed the file.
         */
        boolean deleted;

        Stick(String name, long modified, String content) {
            this.name = name;
            this.modified = modified;
            this.content = content == null ? null : content.getBytes(StandardCharsets.UTF_8);
        }

        @Override public boolean isDirectory() { return content == null; }
        @Override public String getName() { return name; }
        @Override public void setName(String newName) { }
        @Override public long createdAt() { return modified; }
        @Override public long lastModified() { return modified; }
        @Override public long lastAccessed() { return modified; }
        @Override public UsbFile getParent() { return null; }
        /**
         * Returns no names; callers that walk the tree use listFiles.
         */
        @Override public String[] list() { return new String[0]; }
        @Override public UsbFile[] listFiles() { return children.toArray(new UsbFile[0]); }
        @Override public long getLength() { return content == null ? 0 : content.length; }
        @Override public void setLength(long length) { }
        /**
         * Fills the buffer's remaining space from the given offset, so a read must not ask for
         * more bytes than remain after it.
         */
        @Override public void read(long offset, ByteBuffer destination) { destination.put(content, (int) offset, destination.remaining()); }
        @Override public void write(long offset, ByteBuffer source) { }
        @Override public void flush() { }
        @Override public void close() { }
        @Override public UsbFile createDirectory(String name) { return null; }
        @Override public UsbFile createFile(String name) { return null; }
        @Override public void moveTo(UsbFile destination) { }
        @Override public void delete() { deleted = true; }
        /**
         * The root is the entry with an empty name.
         */
        @Override public boolean isRoot() { return name.isEmpty(); }
    }
}
