package com.fenrevel.gifimagecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainLauncherTest {
    @Test
    public void startsWithCardsAndButtons() {
        ActivityMainLauncher activity = Robolectric.buildActivity(ActivityMainLauncher.class).setup().get();
        assertNotNull(activity.findViewById(R.id.imageToGiftCard));
        assertEquals("Share", ((Button) activity.findViewById(R.id.share)).getText().toString());
    }
}
