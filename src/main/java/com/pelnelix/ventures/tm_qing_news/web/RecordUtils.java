package com.pelnelix.ventures.tm_qing_news.web;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;

import com.pelnelix.ventures.devkit.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton recorder. A background RecordAsyk thread polls the isRunning and isRecording flags and
 * drives MediaRecorder.
 */
public class RecordUtils {
    private static RecordUtils instance;
    private MediaRecorder mRecorder;
    private RecordAsyk recordAsyk;
    private String mFilePath;
    private volatile boolean isRunning;
    /**
     * 1000 * 60 = 60,000 ms, so each recording is capped at 60 seconds.
     */
    private static final int MAX_LENGTH = 1000 * 60;// 最大录音时长1000*60;

    public static RecordUtils getInstance() {
        if (instance == null) {
            synchronized (RecordUtils.class) {
                if (instance == null) {
                    instance = new RecordUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 开始录音，录音操作放到线程中执行
     */
    public void startRecording() {
        // A new thread is started only when none exists. Otherwise the existing thread is told to
        // record again. Flags are set before the start, so the loop cannot end at once. A new
        // thread clears the path, so a recording that never creates its recorder does not return
        // the last one.
        isRunning = true;
        if (recordAsyk == null) {
            mFilePath = null;
            recordAsyk = new RecordAsyk();
            recordAsyk.setRecording(true);
            recordAsyk.start();
        }
        recordAsyk.setRecording(true);
    }

    /**
     * 设置音频文件路径和名字
     */
    private void setFileNameAndPath() {
        // Builds a path of the form <external storage>/SoundRecorder/record_<millis>.aac. The
        // directory is created if it is missing.
        String mFileName = "record_" + System.currentTimeMillis() + ".aac";
        mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f = new File(mFilePath + "/SoundRecorder/");
        if (!f.exists()) {
            f.mkdirs();
        }
        mFilePath = mFilePath + "/SoundRecorder/" + mFileName;
    }


    // 通知录音线程停止录音，等它停止并释放录音机后返回录音文件路径
    public String stopRecording() {
        RecordAsyk asyk = recordAsyk;
        if (asyk != null && asyk.isAlive()) {
            asyk.setRecording(false);
            try {
                asyk.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mFilePath;
    }

    /**
     * 删除指定路径文件
     */
    public void deldeRecord(String filePath) {
        // A missing file is ignored, and any exception is only printed.
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将录音文件编码成Base64字符串
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // Reads the whole file into one buffer of file.length() bytes. Base64.DEFAULT inserts line
        // breaks in the output.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 将Base64字符串变成录音文件并保存到指定路径
     *
     * @param base64Code 字符串
     * @param targetPath 保存路径
     */
    public static void decoderBase64File(String base64Code, String targetPath) throws Exception {
        // The FileOutputStream overwrites any existing file at targetPath.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(targetPath);
        out.write(buffer);
        out.close();
    }


    /**
     * 录音线程：实现录音
     */
    private class RecordAsyk extends Thread {
        private volatile boolean isRecording = false;

        public void setRecording(boolean recording) {
            isRecording = recording;
        }

        @Override
        public void run() {
            super.run();
            // Each recording pass sleeps 200 ms. A recorder is created only while mRecorder is
            // null, so a session creates it once. When recording is cleared, the thread stops and
            // releases the recorder (also when stop fails), then clears isRunning and recordAsyk
            // so the next start creates a new thread.
            while (isRunning) {
                if (isRecording) {
                    try {
                        sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    if (mRecorder == null) {
                        setFileNameAndPath();
                        // new出MediaRecorder对象
                        mRecorder = new MediaRecorder();
                        // 设置MediaRecorder的音频源为麦克风
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        // 设置MediaRecorder录制的音频格式
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);

                        // 设置MediaRecorder录制音频的输出文件
                        mRecorder.setOutputFile(mFilePath);

                        // 设置MediaRecorder录制音频的编码为aac.
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        //录音声道数
                        mRecorder.setAudioChannels(1);
                        //采样率
                        mRecorder.setAudioSamplingRate(44100);
                        //录音编码码率
                        mRecorder.setAudioEncodingBitRate(192000);
                        mRecorder.setMaxDuration(MAX_LENGTH);
                        // 准备、开始
                        try {
                            mRecorder.prepare();
                            mRecorder.start();
                        } catch (IOException e) {
                            // On failure mRecorder stays non-null, so this session does not retry
                            // prepare.
                            LogUtils.e("info", "prepare() failed");
                        }
                    }
                } else {
                    try {
                        // 停止
                        mRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 释放
                    if (mRecorder != null) {
                        mRecorder.release();
                    }
                    mRecorder = null;
                    isRunning = false;
                    recordAsyk = null;
                }
            }
        }
    }
}
