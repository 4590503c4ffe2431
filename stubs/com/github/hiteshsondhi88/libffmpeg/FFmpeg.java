/*
 * Stand-in for the ffmpeg library of com.github.hiteshsondhi88, which runs ffmpeg binaries of its
 * own built for Android devices; they cannot run here. This runs the machine's ffmpeg with the same
 * arguments on a background thread and reports to the same handlers on the main thread: onStart,
 * onProgress for each line ffmpeg prints, onSuccess or onFailure with all it printed by the exit
 * code, then onFinish. A command that is killed reports nothing more.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Process running;

    /**
     * The context argument is ignored in this stub, while the library keeps the application
     * context to find the ffmpeg binary it copies into the app's own files; a single instance is
     * still shared by every caller.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean works;
                try {
                    works = start(new String[]{"-version"}).waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    works = false;
                }
                final boolean loaded = works;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure();
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        handler.onStart();
        final Process process;
        try {
            process = start(cmd);
        } catch (IOException e) {
            report(handler, null, false, e.toString());
            return;
        }
        running = process;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = reader.read()) != -1) {
                        // ffmpeg ends its progress lines with '\r' and the others with '\n'.
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            final String message = line.toString();
                            line.setLength(0);
                            output.append(message).append('\n');
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (running == process) {
                                        handler.onProgress(message);
                                    }
                                }
                            });
                        }
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    success = false;
                }
                report(handler, process, success, output.toString());
            }
        }).start();
    }

    public boolean isFFmpegCommandRunning() {
        return running != null;
    }

    public boolean killRunningProcesses() {
        Process process = running;
        running = null;
        if (process != null) {
            process.destroy();
        }
        return process != null;
    }

    private Process start(String[] args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // ffmpeg reads keys from its input; an ended input keeps it from waiting there.
        process.getOutputStream().close();
        return process;
    }

    private void report(final ExecuteBinaryResponseHandler handler, final Process process, final boolean success, final String output) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running != process) {
                    return;
                }
                running = null;
                if (success) {
                    handler.onSuccess(output);
                } else {
                    handler.onFailure(output);
                }
                handler.onFinish();
            }
        });
    }
}
