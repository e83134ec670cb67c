/*
 * Stand-in for the circle progress library, which no registry here serves: the app only constructs
 * it, so it is a plain View.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.view.View;

public class DonutProgress extends View {
    public DonutProgress(Context context) {
        super(context);
    }
}
