/*
 * One-method callback with no arguments and no return value.
 */
package bravetor.pipmirror.Interface;

/**
 * Told to take the edit borders off every sticker and text.
 */
public interface OnTouch {
    void removeBorder();
}
