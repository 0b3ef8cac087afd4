// Stand-in for the RxFFmpeg library (io.microshow:rxffmpeg), which the package registry does not serve.
// It runs the system's ffmpeg program instead of a bundled native library.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs ffmpeg commands, reporting progress and outcome on the main thread. */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d\\d):(\\d\\d(\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Run runCommandRxJava(String[] command) {
        return new Run(command);
    }

    /** One pending ffmpeg run; subscribe starts it on a background thread. */
    public static class Run {
        private final String[] command;

        Run(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                String error;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                    long duration = 0;
                    String last = "ffmpeg failed";
                    for (String line; (line = reader.readLine()) != null; ) {
                        Matcher m = TIME.matcher(line);
                        if (m.find()) {
                            // ffmpeg prints the input's Duration first, then time= as it goes
                            long time = Math.round((Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60
                                    + Double.parseDouble(m.group(4))) * 1000000);
                            int progress = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                            if (m.group(1).equals("time=")) {
                                main.post(() -> subscriber.onProgress(progress, time));
                            } else if (duration == 0) {
                                duration = time;
                            }
                        }
                        if (!line.trim().isEmpty()) {
                            last = line;
                        }
                    }
                    error = process.waitFor() == 0 ? null : last;
                } catch (Exception e) {
                    error = e.toString();
                }
                String message = error;
                main.post(message == null ? subscriber::onFinish : () -> subscriber.onError(message));
            }).start();
        }
    }
}
