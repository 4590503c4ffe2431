/*
 * Stand-in for the ffmpeg library's exception for a device that cannot run ffmpeg. The stand-in
 * reports a missing ffmpeg through onFailure instead, so it never throws this.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
