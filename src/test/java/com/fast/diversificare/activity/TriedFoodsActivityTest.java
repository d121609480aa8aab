package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.lib.dialog.AddCategoryDialog;
import app.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class TriedFoodsActivityTest {

    private static DatabaseReference triedFoods(String uid) {
        return TestSupport.root().child(AppConstants.usersPath).child(uid).child("triedFoods");
    }

    private static String stored(String uid) {
        String[] value = new String[1];
        triedFoods(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.idle();
        return value[0];
    }

    private static TriedFoodsActivity open() {
        TriedFoodsActivity activity = Robolectric.buildActivity(TriedFoodsActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static List<String> shownFoods(TriedFoodsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_income_category);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_food_name)).getText().toString());
        }
        return names;
    }

    /** Taps the add button, types the name into the dialog it opens and submits it. */
    private static void add(TriedFoodsActivity activity, String name) {
        activity.findViewById(R.id.fab_add_transaction_category).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddCategoryDialog);
        ((EditText) dialog.findViewById(R.id.et_category_name)).setText(name);
        dialog.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();
    }

    @Test
    public void showsTheStoredFoodsAddsOneAndSavesTheList() {
        String uid = TestSupport.signIn("tried@example.com");
        triedFoods(uid).setValue("\"egg,milk,\"");
        TriedFoodsActivity activity = open();
        assertEquals(List.of("egg", "milk"), shownFoods(activity));

        add(activity, "Pear's, apple");
        assertEquals(List.of("egg", "milk", "Pear's apple"), shownFoods(activity));
        assertEquals("\"egg,milk,Pear\\u0027s apple,\"", stored(uid));
        assertEquals("Food list saved", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("egg", "milk", "Pear's apple"), shownFoods(open()));

        triedFoods(uid).setValue(null);
        shadowOf(activity).clickMenuItem(R.id.item_submit);
        TestSupport.idle();
        assertEquals("\"egg,milk,Pear\\u0027s apple,\"", stored(uid));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void namesOutOfBoundsAndDuplicatesAreRefusedAndCommasBecomeSpaces() {
        String uid = TestSupport.signIn("tried-names@example.com");
        triedFoods(uid).setValue("egg,milk,");
        TriedFoodsActivity activity = open();
        assertEquals(List.of("egg", "milk"), shownFoods(activity));

        add(activity, "x");
        assertEquals("Enter a valid name", ShadowToast.getTextOfLatestToast());
        add(activity, "a".repeat(101));
        assertEquals("Enter a valid name", ShadowToast.getTextOfLatestToast());
        add(activity, "EGG");
        assertEquals("This food is already in the list", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("egg", "milk"), shownFoods(activity));
        assertEquals("egg,milk,", stored(uid));

        add(activity, "ab,c");
        assertEquals("\"egg,milk,ab c,\"", stored(uid));
    }

    @Test
    public void withNothingStoredTheListIsEmptyAndSavingItSaysSo() {
        String uid = TestSupport.signIn("tried-empty@example.com");
        TriedFoodsActivity activity = open();
        assertTrue(shownFoods(activity).isEmpty());

        shadowOf(activity).clickMenuItem(R.id.item_submit);
        TestSupport.idle();
        assertEquals("No new foods to add", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(stored(uid));

        add(activity, "egg");
        assertEquals("\"egg,\"", stored(uid));
    }

    @Test
    public void offlineTheAddedFoodShowsButIsNotStored() {
        String uid = TestSupport.signIn("tried-offline@example.com");
        TriedFoodsActivity activity = open();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        add(activity, "egg");
        assertEquals(List.of("egg"), shownFoods(activity));
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_connection), alert.getText().toString());
        assertNull(stored(uid));
    }
}
