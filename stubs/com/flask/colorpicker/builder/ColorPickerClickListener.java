/*
 * Stand-in for the colour picker library, which no registry here serves: the listener of the
 * dialog's positive button, handed the chosen colour.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
