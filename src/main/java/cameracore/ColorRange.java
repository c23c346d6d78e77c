/*
 * Color range choices: standard dynamic range, or HDR with no specific format.
 */
package cameracore;

public enum ColorRange {
    SDR,
    HDR_UNSPECIFIED
}
