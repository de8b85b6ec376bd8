// Stand-in for the tag cloud library's Tag (not served by the registry): a label's text, text
// size in pixels and background colour.
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {
    public String text;
    public float tagTextSize = 14f;
    public int layoutColor = Color.GRAY;

    public Tag(String text) {
        this.text = text;
    }
}
