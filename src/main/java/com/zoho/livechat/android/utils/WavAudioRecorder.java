/*
 * Calls follow a fixed order: setOutputFile and optionally setAnimate, then prepare, start, stop
 * and release. prepare opens the recorder and the file and writes a header with a zero data size.
 * start reads microphone buffers on a worker thread, appending them and counting bytes in
 * payloadSize. stop ends that loop, waits for the worker and rewrites the header with the final
 * size. The volatile flags carry stop and animation requests to the worker.
 */
package com.zoho.livechat.android.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16-bit mono PCM into a WAV file; while animating it pulses the given
 * view with the loudness.
 */
public class WavAudioRecorder {

    private static final int SAMPLE_RATE = 16000;

    private final View animView;
    private final Activity activity;
    private AudioRecord audioRecord;
    private RandomAccessFile output;
    private String outputFile;
    private int bufferSize;
    private int payloadSize = 0;
    private volatile boolean recording = false;
    private volatile boolean animate = false;
    private Thread recordThread;

    private WavAudioRecorder(View animView, Activity activity) {
        this.animView = animView;
        this.activity = activity;
    }

    public static WavAudioRecorder getInstance(View animView, Activity activity) {
        return new WavAudioRecorder(animView, activity);
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void prepare() {
        try {
            // Uses the minimum buffer the device reports for 16 kHz mono 16-bit, but never less
            // than 2048 bytes; each read uses the same size.
            bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            output = new RandomAccessFile(outputFile, "rw");
            // Truncates earlier content; after the header the file pointer sits at byte 44, where
            // the samples start.
            output.setLength(0);
            writeHeader();
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    public void start() {
        // If prepare failed, start returns without recording and without reporting an error.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED || output == null) {
            return;
        }
        audioRecord.startRecording();
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        try {
                            output.write(buffer, 0, read);
                            payloadSize += read;
                        } catch (IOException e) {
                            LiveChatUtil.log(e);
                        }
                        pulse(buffer, read);
                    }
                }
            }
        });
        recordThread.start();
    }

    private void pulse(byte[] buffer, int read) {
        if (!animate || animView == null || activity == null) {
            return;
        }
        int max = 0;
        for (int i = 0; i + 1 < read; i += 2) {
            // Joins two bytes little-endian into a signed 16-bit sample. The cast keeps the sign,
            // so the pair 0x00,0x80 reads as -32768, with magnitude 32768.
            max = Math.max(max, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
        }
        // Maps the peak to a scale from 1.0 to 2.0; for example, a peak of 16384 gives 1 + 0.5 =
        // 1.5.
        final float scale = 1f + max / 32768f;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animView.setScaleX(scale);
                animView.setScaleY(scale);
            }
        });
    }

    public void stop() {
        recording = false;
        try {
            if (recordThread != null) {
                // Joining before the header rewrite ensures the worker's last buffer is written
                // and its final payloadSize is visible here.
                recordThread.join();
            }
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            if (output != null) {
                writeHeader();
                output.close();
                output = null;
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void writeHeader() throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        output.seek(0);
        output.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so each number is byte-reversed for WAV's
        // little-endian fields. The RIFF size counts the 36 header bytes after this field plus the
        // samples.
        output.writeInt(Integer.reverseBytes(36 + payloadSize));
        output.writeBytes("WAVEfmt ");
        output.writeInt(Integer.reverseBytes(16));
        output.writeShort(Short.reverseBytes((short) 1));
        output.writeShort(Short.reverseBytes((short) 1));
        output.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // 16000 samples/s × 2 bytes per mono 16-bit sample = 32000 bytes/s; the next two fields
        // are block align 2 and 16 bits per sample.
        output.writeInt(Integer.reverseBytes(byteRate));
        output.writeShort(Short.reverseBytes((short) 2));
        output.writeShort(Short.reverseBytes((short) 16));
        output.writeBytes("data");
        output.writeInt(Integer.reverseBytes(payloadSize));
    }
}
