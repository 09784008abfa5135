// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.utils;

import android.widget.Toast;

import me.danwi.eq.EQ;

public class ToastUtils {

    public static void showMessage(String message) {
        Toast.makeText(EQ.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
