/*
 * Checks that GlobalHelper opens an item's detail screen by type, passing the id as the id extra.
 * It also checks that toIndex opens a user's page with the userId extra and that an unknown type
 * starts nothing. Last, ActicleOpener.openProfile must lead to the login screen when no user is
 * signed in. A bare Activity is the host, and each started intent is read in turn.
 */
package com.tormevex.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebook.BookDetailActivity;
import com.tormevex.quanzi.QuanziIndexActivity;
import com.tormevex.readfollow.FollowReadDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenItemTest {
    /**
     * Pops the next queued intent, so each call sees only what the latest open started. Returns
     * null when nothing was started.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharedModulesOpenItemsByTypeThroughTheApplicationsOpenListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.open("2002", "baike", activity);
        Intent baike = next(activity);
        assertEquals(BaikeDetailActivity.class.getName(), baike.getComponent().getClassName());
        assertEquals("2002", baike.getStringExtra("id"));
        GlobalHelper.open("3001", "book", activity);
        assertEquals(BookDetailActivity.class.getName(), next(activity).getComponent().getClassName());
        GlobalHelper.open("12", "followread", activity);
        assertEquals(FollowReadDetailActivity.class.getName(), next(activity).getComponent().getClassName());
        // Only the target screen and the userId extra are checked here, not the display name
        // passed in.
        GlobalHelper.toIndex(activity, "u7", "Science Kids");
        Intent person = next(activity);
        assertEquals(QuanziIndexActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("u7", person.getStringExtra("userId"));
        // an item of a type that has no screen opens nothing
        GlobalHelper.open("1", "unknown", activity);
        assertNull(next(activity));
        // signed out, the profile is the sign-in screen
        ActicleOpener.openProfile(activity);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
