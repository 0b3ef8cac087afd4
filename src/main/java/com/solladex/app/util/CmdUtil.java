package com.solladex.app.util;

import android.graphics.Rect;

import java.util.Locale;

/**
 * The ffmpeg commands of the tools, as argument arrays.
 */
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

    /**
     * Flips the picture upside down.
     */
    public static String[] transposeVfilpVideo(String in, String out) {
        return filterVideo(in, "vflip", out);
    }

    /**
     * Flips the picture left to right.
     */
    public static String[] transposeHfilpVideo(String in, String out) {
        return filterVideo(in, "hflip", out);
    }

    /**
     * Plays picture and sound at the given speed.
     */
    public static String[] speedVideo(String in, double speed, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vf", String.format(Locale.US, "setpts=PTS/%.2f", speed),
                "-af", String.format(Locale.US, "atempo=%.2f", speed), out};
    }

    /**
     * Turns the picture by 90 degrees: 1 clockwise, 2 counter-clockwise.
     */
    public static String[] transposeVideo(String in, int direction, String out) {
        return filterVideo(in, "transpose=" + direction, out);
    }

    /**
     * Turns the picture by 180 degrees.
     */
    public static String[] transposeVideo(String in, String out) {
        return filterVideo(in, "hflip,vflip", out);
    }
}
