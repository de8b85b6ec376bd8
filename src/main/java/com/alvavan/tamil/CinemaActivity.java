/*
 * Activity that only runs the superclass onCreate and sets no layout. It also holds
 * package-visible, reassignable static strings: a "path" key and several digit strings.
 */
package com.alvavan.tamil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CinemaActivity extends AppCompatActivity {
    static String pathKey = "path";
    static String valueEight = "8";
    static String valueFive = "5";
    static String valueFour = "4";
    static String valueNine = "9";
    static String valueSeven = "7";
    static String valueSix = "6";
    static String valueTen = "10";
    static String valueTwo = "2";
    static String valueZero = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
