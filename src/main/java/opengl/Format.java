/*
 * Input image formats a processing Config can use: default or YUV.
 */
package opengl;

public enum Format {
    DEFAULT,
    YUV
}
