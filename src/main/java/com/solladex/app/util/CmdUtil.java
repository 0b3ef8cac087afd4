package com.solladex.app.util;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The ffmpeg commands of the tools, as argument arrays. */
public class CmdUtil {

    private static String[] filterVideo(String in, String filter, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vf", filter, out};
    }

    /**
     * Removes the logo in rect, given in display pixels; the ratios take it to video pixels. The
     * picture is padded by a pixel while delogo runs, since delogo refuses a region at the border.
     */
    public static String[] videoDelogo(String in, String out, Rect rect, float ratioW, float ratioH) {
        return filterVideo(in, String.format(Locale.US, "pad=iw+2:ih+2:1:1,delogo=x=%d:y=%d:w=%d:h=%d,crop=iw-2:ih-2:1:1",
                (int) (rect.left / ratioW) + 1, (int) (rect.top / ratioH) + 1, (int) (rect.width() / ratioW), (int) (rect.height() / ratioH)), out);
    }

    /** Flips the picture upside down. */
    public static String[] transposeVfilpVideo(String in, String out) {
        return filterVideo(in, "vflip", out);
    }

    /** Flips the picture left to right. */
    public static String[] transposeHfilpVideo(String in, String out) {
        return filterVideo(in, "hflip", out);
    }

    /** Plays picture and sound at the given speed. */
    public static String[] speedVideo(String in, double speed, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vf", String.format(Locale.US, "setpts=PTS/%.2f", speed),
                "-af", String.format(Locale.US, "atempo=%.2f", speed), out};
    }

    /** Turns the picture by 90 degrees: 1 clockwise, 2 counter-clockwise. */
    public static String[] transposeVideo(String in, int direction, String out) {
        return filterVideo(in, "transpose=" + direction, out);
    }

    /** Turns the picture by 180 degrees. */
    public static String[] transposeVideo(String in, String out) {
        return filterVideo(in, "hflip,vflip", out);
    }

    /** A smaller video: half the size, lower quality. */
    public static String[] compressVideo(String in, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vf", "scale=trunc(iw/4)*2:-2", "-crf", "36", "-b:a", "48k", out};
    }

    /** The part of the video from start, lasting duration, both in seconds. */
    public static String[] cutVideo(String in, double start, double duration, String out) {
        return new String[]{"ffmpeg", "-y", "-ss", "" + start, "-i", in, "-t", "" + duration, out};
    }

    /** The videos joined in their order, picture and sound, each fitted into the first one's size. */
    public static String[] concatVideo(List<String> ins, int width, int height, String out) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        String size = width + ":" + height, filter = "", streams = "";
        for (int i = 0; i < ins.size(); i++) {
            command.addAll(Arrays.asList("-i", ins.get(i)));
            filter += "[" + i + ":v]scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":-1:-1,setsar=1[v" + i + "];";
            streams += "[v" + i + "][" + i + ":a]";
        }
        command.addAll(Arrays.asList("-filter_complex", filter + streams + "concat=n=" + ins.size() + ":v=1:a=1[v][a]", "-map", "[v]", "-map", "[a]", "-vsync", "vfr", out));
        return command.toArray(new String[0]);
    }

    /** The two videos side by side, the second scaled to the first one's height. */
    public static String[] complexVideo(String first, String second, String out) {
        return new String[]{"ffmpeg", "-y", "-i", first, "-i", second, "-filter_complex",
                "[1:v][0:v]scale2ref=w=trunc(main_w*ih/main_h/2)*2:h=ih[right][left];[left][right]hstack", "-map", "0:a?", "-vsync", "vfr", out};
    }

    /** The logo image over the video or photo, near its top right corner. */
    public static String[] addLogo(String in, String logo, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-i", logo, "-filter_complex", "overlay=W-w-10:10", "-map", "0:a?", out};
    }

    /**
     * The video cropped to rect, given in display pixels; the ratios take it to video pixels, and
     * the size is made even for the encoder.
     */
    public static String[] cropVideo(String in, String out, Rect rect, float ratioW, float ratioH) {
        return filterVideo(in, String.format(Locale.US, "crop=%d:%d:%d:%d", (int) (rect.width() / ratioW) / 2 * 2,
                (int) (rect.height() / ratioH) / 2 * 2, (int) (rect.left / ratioW), (int) (rect.top / ratioH)), out);
    }

    /** An animated GIF of the video. */
    public static String[] video2Gif(String in, String out) {
        return filterVideo(in, "fps=10,scale=320:-1", out);
    }
}
