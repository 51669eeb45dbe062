/*
 * Tests LaunchItem: which saved items are viewable and in what order, how group restrictions hide
 * items until the user belongs to the group, how icon names resolve to tinted themed assets with
 * bucket fallbacks, and that an item survives a parcel round trip. The item helper saves each item
 * so that the static queries can find it.
 */
package com.pelnenix.bearing.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchItemTest {

    private static LaunchItem item(String oid, int sequence, String icon, String url) {
        LaunchItem item = new LaunchItem();
        item.setOid(oid);
        item.setSequenceNumber(sequence);
        item.setIconName(icon);
        item.setUrl(url);
        item.save();
        return item;
    }

    @Test
    public void viewableItemsInSequenceWithoutRestrictedOnes() {
        // Items are saved out of sequence order, so the asserts check that the query sorts by
        // sequence.
        item("c", 3, "map", "nx://map");
        item("a", 1, "schedule", "nx://activities");
        item("b", 2, "map", "nx://eventCompass/feed");
        // This restriction ties launch item c to group "speakers"; without a user in that group, c
        // is hidden.
        GroupRestriction restriction = new GroupRestriction();
        restriction.put("entity_table_name", "launch_items");
        restriction.put("entity_oid", "c");
        restriction.put("group_oid", "speakers");
        restriction.save();

        List<LaunchItem> items = LaunchItem.getAllViewableItems();
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getOid());
        assertEquals("b", items.get(1).getOid());
        assertTrue(LaunchItem.isActivityFeedInEventGuide());
        assertTrue(items.get(1).isBadgeable());
        assertFalse(items.get(0).isBadgeable());

        User user = new User();
        // group_oids is a comma-separated list; because "speakers" is in it, item c becomes
        // viewable and the count rises to 3.
        user.put("group_oids", "staff,speakers");
        user.save();
        assertEquals(3, LaunchItem.getAllViewableItems().size());
    }

    @Test
    public void themedIconIsTintedAndFallsBackToTheBucketAsset() {
        LaunchItem map = item("m", 1, "map", null);
        int tint = ApplicationDelegate.getContext().getResources().getColor(com.pelnenix.app7ikPRr7iTM.R.color.event_icons_tint);

        // For "map", the loadable points at the themed images/map.png tinted with
        // event_icons_tint, falls back to images/mdpi/ic_map.png, and is 48 wide. The asset URL
        // puts the same path under the theme base.
        SizedLoadable icon = (SizedLoadable) map.getLoadable(ApplicationDelegate.getContext().getResources());
        assertEquals("images/map.png", icon.getPath());
        assertEquals(Integer.valueOf(tint), icon.getThemedTintColor());
        assertEquals("images/mdpi/ic_map.png", icon.getFallback().getPath());
        assertEquals(48, icon.getWidth());
        assertEquals("images/map.png", map.getAssetPath());
        assertEquals("https://localhost/theme/images/map.png", map.getAssetUrl());

        // An unknown icon name falls back to the compass image, and an item with such a name has
        // no asset path.
        ILoadable unknown = LaunchItem.getLoadable("nothing", "ic_nothing", null);
        assertEquals("images/mdpi/ic_compass.png", unknown.getPath());
        assertNull(item("n", 2, "nothing", null).getAssetPath());
    }

    @Test
    public void survivesParcelRoundTrip() {
        LaunchItem item = item("p", 4, "map", "nx://map");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinding is needed because CREATOR reads from the current position; the copy must match
        // in toString and keep sequence 4.
        parcel.setDataPosition(0);

        LaunchItem copy = LaunchItem.CREATOR.createFromParcel(parcel);
        assertEquals(item.toString(), copy.toString());
        assertEquals(4, copy.getSequenceNumber());
    }
}
