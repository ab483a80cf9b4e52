/*
 * Checks that GalleryAdapter's reordering, inherited from ReorderableListAdapter, moves items
 * while each keeps the id of its starting position.
 */
package app.adapter;

import static org.junit.Assert.*;

import com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {
    @Test
    public void movedItemsKeepTheirIds() {
        GalleryAdapter adapter = new GalleryAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("a", "b", "c"), 0);
        // Moving index 0 to 2 shifts b and c up: a, b, c becomes b, c, a, and the ids 0, 1, 2
        // follow their items as 1, 2, 0.
        adapter.moveItem(0, 2);
        assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
        assertEquals(Arrays.asList(1L, 2L, 0L), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1), adapter.getItemId(2)));
        // Target 3 is past the end; the test expects item 0 to stay b and id -1 for the
        // out-of-range index.
        adapter.moveItem(0, 3);
        assertEquals("b", adapter.getItem(0));
        assertEquals(-1, adapter.getItemId(3));
    }
}
