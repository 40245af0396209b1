/*
 * Checks that RecordUtils records from the microphone into an AAC file under SoundRecorder and
 * that its Base64 helpers round-trip a file's bytes. The recorder is not assumed to exist when
 * startRecording returns, so the test reads the private mRecorder field by reflection and polls
 * until it appears and reaches the recording state. stopRecording returns the output path. The
 * test writes bytes there, encodes them, decodes into a copy and removes the original with
 * deldeRecord.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilsTest {

    @Test
    public void aRecordingGoesToItsAacFileAndTheFileRoundTripsThroughBase64() throws Exception {
        RecordUtils recordUtils = RecordUtils.getInstance();
        recordUtils.startRecording();
        MediaRecorder recorder = waitForRecorder(recordUtils);
        ShadowMediaRecorder shadow = shadowOf(recorder);
        waitFor(() -> shadow.getState() == ShadowMediaRecorder.STATE_RECORDING);
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        // The recorder is capped at 60,000 ms, one minute.
        assertEquals(60_000, shadow.getMaxDuration());

        String path = recordUtils.stopRecording();
        // the path is handed back once the recording is stopped and released
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        waitFor(() -> shadow.getState() == ShadowMediaRecorder.STATE_RELEASED);
        // The returned path is the one the recorder was given; its name is record_ followed by
        // digits with the aac extension.
        assertEquals(path, shadow.getOutputPath());
        File file = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SoundRecorder"), file.getParentFile());
        assertTrue(file.getName().matches("record_\\d+\\.aac"));

        // Robolectric's MediaRecorder keeps its settings but encodes nothing: it leaves no file behind. The bytes an
        // encoder would have written are put there here, so the Base64 round trip runs on the recording's own path.
        assertFalse(file.exists());
        // Fixed bytes, compared byte for byte after the round trip.
        byte[] audio = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC, 0x21, 0x00, 0x49};
        Files.write(file.toPath(), audio);
        String base64 = RecordUtils.encodeBase64File(path);
        // The copy goes beside the original so decoding writes into a directory that exists.
        File copy = new File(file.getParent(), "copy.aac");
        RecordUtils.decoderBase64File(base64, copy.getPath());
        assertArrayEquals(audio, Files.readAllBytes(copy.toPath()));
        // Deleting through RecordUtils must remove the original file.
        recordUtils.deldeRecord(path);
        assertFalse(file.exists());
    }

    private static MediaRecorder waitForRecorder(RecordUtils recordUtils) throws Exception {
        // The field is private to RecordUtils, so it is made accessible and polled until non-null.
        Field field = RecordUtils.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        MediaRecorder[] recorder = new MediaRecorder[1];
        // The assignment inside the condition keeps the last value read, so the recorder returned
        // is the one that ended the wait.
        waitFor(() -> (recorder[0] = get(field, recordUtils)) != null);
        return recorder[0];
    }

    private static MediaRecorder get(Field field, Object owner) {
        try {
            return (MediaRecorder) field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks the condition first, so one already true returns at once; otherwise it polls
        // every 20 ms and fails with timed out after 5 seconds.
        long end = System.currentTimeMillis() + 5_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
