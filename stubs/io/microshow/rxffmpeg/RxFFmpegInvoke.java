// Stand-in for the RxFFmpeg library (io.microshow:rxffmpeg), which the package registry does not serve.
// It runs the system's ffmpeg program instead of a bundled native library.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");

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

        public void subscribe(final RxFFmpegSubscriber subscriber) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    execute(main, subscriber);
                }
            }, "RxFFmpeg").start();
        }

        private void execute(Handler main, final RxFFmpegSubscriber subscriber) {
            List<String> args = new ArrayList<>();
            args.add(command.length > 0 ? command[0] : "ffmpeg");
            List<String> rest = command.length > 1
                    ? Arrays.asList(command).subList(1, command.length) : new ArrayList<String>();
            if (!rest.contains("-y")) {
                args.add("-y");
            }
            if (!rest.contains("-nostdin")) {
                args.add("-nostdin");
            }
            args.addAll(rest);
            Deque<String> tail = new ArrayDeque<>();
            try {
                ProcessBuilder pb = new ProcessBuilder(args);
                pb.redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null")));
                Process process = pb.start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                long durationUs = -1;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    tail.addLast(line);
                    if (tail.size() > 5) {
                        tail.removeFirst();
                    }
                    if (durationUs < 0) {
                        Matcher d = DURATION.matcher(line);
                        if (d.find()) {
                            durationUs = toMicros(d);
                        }
                    }
                    Matcher t = TIME.matcher(line);
                    if (t.find()) {
                        final long timeUs = toMicros(t);
                        int percent = durationUs > 0 ? (int) (timeUs * 100 / durationUs) : 0;
                        final int progress = Math.max(0, Math.min(100, percent));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onProgress(progress, timeUs);
                            }
                        });
                    }
                }
                reader.close();
                int code = process.waitFor();
                if (code == 0) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onFinish();
                        }
                    });
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (String s : tail) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(s);
                }
                if (sb.length() == 0) {
                    sb.append("ffmpeg exited with code ").append(code);
                }
                postError(main, subscriber, sb.toString());
            } catch (Exception e) {
                postError(main, subscriber, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }

        private static void postError(Handler main, final RxFFmpegSubscriber subscriber, final String message) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onError(message);
                }
            });
        }

        private static long toMicros(Matcher m) {
            long h = Long.parseLong(m.group(1));
            long min = Long.parseLong(m.group(2));
            double s = Double.parseDouble(m.group(3));
            return (h * 3600 + min * 60) * 1000000L + Math.round(s * 1000000.0);
        }
    }
}
