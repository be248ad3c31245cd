/*
 * Starts ClearContentService with the extras a video player sends after playback and checks what
 * it does to the file. A played file with delete unset has its first 1024 bytes changed and the
 * rest left as is, and a second run restores the original; with delete set, the file is removed.
 * Every run is expected to end with the service stopping itself.
 */
package com.qualelix.raltevia.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualelix.raltevia.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The intent MerchandiseExoPlayer sends after playback: "Path" and "DeleteVideo". */
@RunWith(RobolectricTestRunner.class)
public class ClearContentServiceTest extends AppTest {

    /**
     * Builds, creates and starts the service once (flags 0, start id 1) and reports whether it
     * stopped itself.
     */
    private boolean clear(File file, boolean delete) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearContentService.class)
                .putExtra("Path", file.getPath()).putExtra("DeleteVideo", delete);
        ClearContentService service = Robolectric.buildService(ClearContentService.class, intent).create()
                .startCommand(0, 1).get();
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void aPlayedVideoIsDeletedOrItsHeaderReplaced() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.mp4");
        byte[] bytes = new byte[1500];
        // Bytes counting 0 to 255 over and over make any change in the first 1024 bytes show up.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        Files.write(video.toPath(), bytes);

        assertTrue(clear(video, false));
        byte[] changed = Files.readAllBytes(video.toPath());
        assertFalse(Arrays.equals(Arrays.copyOf(bytes, 1024), Arrays.copyOf(changed, 1024)));
        // Bytes 1024 to 1499 must be untouched, so only the header is altered.
        assertArrayEquals(Arrays.copyOfRange(bytes, 1024, 1500), Arrays.copyOfRange(changed, 1024, 1500));
        clear(video, false);                                    // the header swap undoes itself
        assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));

        assertTrue(clear(video, true));
        assertFalse(video.exists());
    }
}
