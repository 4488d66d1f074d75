package com.flask.colorpicker;

/**
 * Stand-in for the QuadFlask colour picker, which no registry here serves: told of each colour
 * touched on the wheel.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
