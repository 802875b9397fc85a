/*
 * Tests FileQueue with real files in a JUnit temporary folder. A RecordSerializer built on Gson
 * turns LogEntry objects into text, and a RecordFileLoader parses a file back into entries. One
 * test adds, rotates, reads and deletes entries while an unrelated file sits beside the queue's
 * files. The other shows that a second queue on the same folder and prefix appends to the file it
 * finds.
 */
package com.bugfender.sdk.internal.core.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bugfender.sdk.internal.core.conversion.log.RecordFileLoader;
import com.bugfender.sdk.internal.core.conversion.log.RecordSerializer;
import com.bugfender.sdk.internal.core.logcat.entry.LogEntry;
import com.bugfender.sdk.internal.core.logcat.entry.LogLevel;
import com.bugfender.sdk.internal.core.networking.json.GsonFactory;
import com.bugfender.sdk.internal.core.util.FileHelper;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileQueueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RecordSerializer serializer = new RecordSerializer(GsonFactory.create());
    private final RecordFileLoader loader = new RecordFileLoader(serializer);

    /**
     * Collapses entries into a sorted set of "LEVEL tag message" strings, so assertions ignore the
     * order readItems returns. For example, a WARN entry tagged t with message two becomes "WARN t
     * two".
     */
    private static TreeSet<String> messages(List<LogEntry> entries) {
        TreeSet<String> messages = new TreeSet<>();
        for (LogEntry entry : entries) {
            messages.add(entry.getLevel() + " " + entry.getTag() + " " + entry.getMessage());
        }
        return messages;
    }

    @Test
    public void linesAreAddedRotatedReadAndDeletedUnderTheQueuePrefix() {
        File root = folder.getRoot();
        // A file outside the "logs" prefix; the last assertion shows deleteMatching leaves it in
        // place.
        FileHelper.writeFile(new File(root, "other"), serializer.convert(new LogEntry(LogLevel.INFO, "t", "kept")));
        FileQueue<LogEntry> queue = new FileQueue<>(serializer, loader);
        queue.init(root, "logs");

        assertTrue(queue.add(new LogEntry(LogLevel.DEBUG, "t", "one")));
        assertTrue(queue.add(new LogEntry(LogLevel.WARN, "t", "two")));
        // Rotation moves the current file aside, so "three" starts a fresh "logs" file, and
        // loading that file alone finds only it.
        assertTrue(queue.rotate());
        assertTrue(queue.add(new LogEntry(LogLevel.ERROR, "t", "three")));

        assertEquals(messages(loader.convert(new File(root, "logs"))).toString(), "[ERROR t three]");
        // readItems gathers both the rotated and the active file but not "other", giving all three
        // entries.
        assertEquals("[DEBUG t one, ERROR t three, WARN t two]", messages(queue.readItems()).toString());
        // Three files: "other", the active "logs" file and the rotated one.
        assertEquals(3, root.list().length);
        assertFalse(queue.isEmpty());

        // Only files under the queue's prefix are removed.
        assertTrue(queue.deleteMatching());
        assertArrayEquals(new String[] {"other"}, root.list());
    }

    @Test
    public void aQueueStartedAgainAddsToTheFileItFinds() {
        FileQueue<LogEntry> queue = new FileQueue<>(serializer, loader);
        queue.init(folder.getRoot(), "logs");
        assertTrue(queue.add(new LogEntry(LogLevel.DEBUG, "t", "before")));
        // A second queue on the same root and prefix, as after a restart; its add appends to the
        // existing file instead of replacing it, so both entries read back.
        FileQueue<LogEntry> restarted = new FileQueue<>(serializer, loader);
        restarted.init(folder.getRoot(), "logs");
        assertTrue(restarted.add(new LogEntry(LogLevel.DEBUG, "t", "after")));
        assertEquals("[DEBUG t after, DEBUG t before]", messages(restarted.readItems()).toString());
    }
}
