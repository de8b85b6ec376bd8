package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DailyImagesTest extends AppTestBase {

    @Test
    public void startShowsThreeTabs() throws Exception {
        DailyImages activity = Robolectric.buildActivity(DailyImages.class).setup().get();
        waitForRequest("show=count");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("DailyImages: title \"" + toolbar.getTitle() + "\"");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("DailyImages: tabs " + names);
        assertEquals("Category | Today | This week", names.toString());
    }
}
