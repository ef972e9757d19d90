/*
 * Writes a byte array to a file in four parallel chunks and notifies one SaveListener when all
 * four are done. saveFile sets the file length, slices the data and starts one AsyncTask per
 * slice, and each task seeks to its slice's offset before writing. Each task's onPostExecute posts
 * to mHandler, which counts completions in completeThread and calls the listener when the count
 * reaches threadNum. The listener and the counter are static and shared by every call.
 */
package com.example.gzfn.sdkproject.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileSaveUtils {

    public static final int threadNum = 4;

    private static SaveListener saveListener;

    private static int completeThread;

    public interface SaveListener {
        void saveComplete();
    }

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the count reaches 4 the listener is called once and then cleared, so further
            // messages do not call it again.
            completeThread ++;
            if (completeThread == threadNum) {
                if (saveListener != null) {
                    saveListener.saveComplete();
                    saveListener = null;
                }
            }
        }
    };

    private static byte[] processData(byte[] data, int pos, int size) {
        byte[] temp = new byte[size];
        for (int i = 0; i < temp.length; i++) {
            // The caller must keep pos + size within data.length.
            temp[i] = data[i + pos];
        }

        return temp;
    }

    private static void randSaveFile(final String fileName, final byte[] data, final int pos) {
        AsyncTask<Void, Void, Void> voidVoidVoidAsyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                InputStream is = new ByteArrayInputStream(data);
                RandomAccessFile mRaf = null;
                try {
                    byte[] buf = new byte[1024];
                    int len = 0;
                    mRaf = new RandomAccessFile(fileName, "rw");
                    // Seeking works because saveFile has already set the file to its full length.
                    // The chunks cover disjoint byte ranges, so the parallel writers do not
                    // overlap.
                    mRaf.seek(pos);
                    while((len = is.read(buf, 0, 1024)) != -1) {
                        mRaf.write(buf, 0, len);
                    }
                    mRaf.close();
                    is.close();
                    return null;
                }catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mRaf != null) {
                        try {
                            mRaf.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // doInBackground returns null even after an exception, so this post happens for a
                // failed chunk too and the listener still fires.
                mHandler.sendEmptyMessage(1);
            }
        };
        voidVoidVoidAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public synchronized static void saveFile(byte[] data, String filePath, SaveListener saveListener) {
        int started = 0;
        try {
            FileSaveUtils.completeThread = 0;
            FileSaveUtils.saveListener = saveListener;

            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
            // The file is pre-sized to the full data length so every chunk can seek straight to
            // its own offset.
            raf.setLength(data.length);
            raf.close();

             // Example: for 10 bytes itemSize is 2, so chunks start at 0, 2 and 4 with 2 bytes
             // each, and the last starts at 6 with 10 - 2*3 = 4 bytes. With fewer than 4 bytes
             // itemSize is 0: the first three chunks are empty and the last one holds everything.
             int itemSize = data.length / threadNum;
             for (int i = 0; i < threadNum; i++) {
                 if (i != (threadNum - 1)) {
                     int startIndex = i * itemSize;
                     byte[] subByte = processData(data, startIndex, itemSize);
                     randSaveFile(filePath, subByte, startIndex);
                     started++;
                     continue;
                 }

                 int startIndex = i * itemSize;
                 byte[] subByte = processData(data, startIndex, data.length - (itemSize * (threadNum - 1)));
                 randSaveFile(filePath, subByte, startIndex);
                 started++;
             }
        }catch (Exception e) {
            e.printStackTrace();
            // For every chunk not yet started, one message is posted so the count still reaches
            // threadNum. The listener is then called even though the save failed.
            for (int i = started; i < threadNum; i++) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
