/*
 * Robolectric tests that drive the add-meal dialog through DashboardActivity exactly as a user
 * would. open builds the dashboard once per test and looks the dialog up by its fragment tag. tick
 * works the food picker's own dialog, and save clicks the submit button. Each test starts from
 * TestSupport.signIn and uses the returned uid to build database paths. Results are then read back
 * from those paths with read, which idles the looper so the single-value callback has run before
 * the value is returned.
 */
package app.fragments;

import static com.fast.diversificare.TestSupport.dayKey;
import static com.fast.diversificare.TestSupport.idle;
import static com.fast.diversificare.TestSupport.monthKey;
import static com.fast.diversificare.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.fast.diversificare.activity.DashboardActivity;
import com.fast.diversificare.model.Expense;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.polyak.iconswitch.IconSwitch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import app.util.AppConstants;

/** The add-meal dialog as the dashboard opens it: adding, editing, the photo proof, and the save checks. */
@RunWith(RobolectricTestRunner.class)
public class AddTransactionFragmentTest {

    /**
     * Holds the generated JPEGs and the storage folder; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Built on the first open and kept, so a second open in the same test taps rows of the same
     * dashboard.
     */
    private DashboardActivity dashboard;
    private AddTransactionFragment dialog;

    @Test
    public void addingAMealStoresItMergesTriedFoodsAndShowsIt() {
        String uid = signIn("add@example.com");
        // Both lists are stored as one quoted, comma-ended string; the expected result below shows
        // "egg" is skipped because "Egg" is already tried (case ignored), while "Milk" is appended
        // with the case it has in ingredients.
        TestSupport.root().child("users/" + uid + "/ingredients").setValue("\"egg,Milk,carrot,\"");
        TestSupport.root().child("users/" + uid + "/triedFoods").setValue("\"Egg,peas,\"");
        SimpleDateFormat timeFormat = new SimpleDateFormat(AppConstants.timePattern, Locale.US);
        // Taken before opening so the check below accepts either minute if the clock rolls over in
        // between.
        String before = timeFormat.format(new Date());
        open(R.id.fab_add_meal);

        assertEquals(dayKey(new Date()), text(R.id.tv_date));
        assertTrue(text(R.id.tv_hour_min).equals(before) || text(R.id.tv_hour_min).equals(timeFormat.format(new Date())));
        tick("egg", "milk");
        EditText amount = v(R.id.et_amount);
        amount.setText("1250");
        // The field regroups its digits as the text changes, so "1250" is shown as "1,250" but
        // stored as 1250.
        assertEquals("1,250", amount.getText().toString());
        ((Spinner) v(R.id.spinner1)).setSelection(1);
        ((EditText) v(R.id.et_description)).setText("first yogurt");
        // This click is what makes the saved type incomeType with colour #FF6666, the pair the
        // edit test maps to the switch's RIGHT side.
        v(R.id.icon_switch).performClick();
        save();

        Map<String, Object> meal = onlyMeal(uid, new Date());
        assertEquals(1250L, meal.get("amount"));
        assertEquals(AppConstants.incomeType, meal.get("type"));
        assertEquals("#FF6666", meal.get("color"));
        assertEquals("ml", meal.get("measurementUnit"));
        assertEquals("first yogurt", meal.get("description"));
        // Keys keep the stored case from ingredients ("Milk") even though the food was found by
        // typing "milk".
        assertEquals(Map.of("egg", true, "Milk", true), meal.get("ingredients"));
        assertEquals("\"Egg,peas,Milk,\"", read("users/" + uid + "/triedFoods"));
        // A successful save dismisses the dialog, so the fragment is no longer added.
        assertFalse(dialog.isAdded());
        // The dashboard row shows the grouped amount followed by the unit picked in the spinner.
        assertEquals("1,250 ml", rowText(R.id.tv_meal_amount));
    }

    @Test
    public void tappingAMealEditsItInPlaceKeepingItsProof() {
        String uid = signIn("edit@example.com");
        String day = dayKey(new Date());
        // Stored at the month and day of today under id -meal1, so open(0) finds it as the only
        // row of the dashboard.
        TestSupport.root().child("expenses/" + uid + "/" + monthKey(new Date()) + "/" + day + "/-meal1").setValue(new Expense("lunch",
                "[carrot, peas]", "#FF6666", 90L, AppConstants.incomeType, "07_00_00.jpg", "file:///p.jpg", "08:30", Map.of("carrot", true, "peas", true), "tbsp"));
        // Bracketed form here; after saving it is rewritten in the quoted comma form with nothing
        // added, since carrot and peas are already tried when case is ignored.
        TestSupport.root().child("users/" + uid + "/triedFoods").setValue("[Carrot, peas]");
        open(0);

        assertEquals(day, text(R.id.tv_date));
        assertEquals("08:30", text(R.id.tv_hour_min));
        assertEquals("90", text(R.id.et_amount));
        assertEquals("lunch", text(R.id.et_description));
        assertEquals("carrot, peas", text(R.id.searchMultiSpinnerUnlimited));
        assertEquals(IconSwitch.Checked.RIGHT, ((IconSwitch) v(R.id.icon_switch)).getChecked());
        assertEquals("tbsp", ((Spinner) v(R.id.spinner1)).getSelectedItem());
        v(R.id.tv_date).performClick();
        // Tapping the date of an existing meal must not open a date picker.
        assertFalse("an edited meal keeps its day", ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((EditText) v(R.id.et_amount)).setText("2000");
        save();

        Map<String, Object> meal = onlyMeal(uid, new Date());
        assertEquals(2000L, meal.get("amount"));
        // No photo was picked while editing, so the proof fields are expected to carry over from
        // the stored meal.
        assertEquals("07_00_00.jpg", meal.get("proofName"));
        assertEquals("file:///p.jpg", meal.get("proofUri"));
        assertEquals("\"Carrot,peas,\"", read("users/" + uid + "/triedFoods"));
        assertEquals("2,000 tbsp", rowText(R.id.tv_meal_amount));
    }

    @Test
    public void pickedPhotoIsCompressedUploadedAndStoredWithTheMeal() throws IOException {
        // Uploads are expected to land as files under this folder, which the test reads back
        // below.
        System.setProperty("firebase.storage.dir", temp.newFolder().getPath());
        // Runs each AsyncTask on the calling thread, so compression has finished before the next
        // step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String uid = signIn("proof@example.com");
        open(R.id.fab_add_meal);
        tick("carrot");
        v(R.id.btn_add_proof).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Requests started from a fragment carry the fragment's index in the upper bits, so only
        // the low 16 bits are compared with 1.
        assertEquals(1, picker.requestCode & 0xffff);
        // A 200-by-200 random image, well over the 10 KB size.
        shadowOf(dashboard).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(200))));
        save();

        Map<String, Object> meal = onlyMeal(uid, new Date());
        String proofName = (String) meal.get("proofName");
        // A time-of-day name such as 14_03_09.jpg.
        assertTrue(proofName, proofName.matches("\\d\\d_\\d\\d_\\d\\d\\.jpg"));
        File stored = new File(System.getProperty("firebase.storage.dir"),
                uid + "/PROOFS/" + monthKey(new Date()) + "/" + dayKey(new Date()) + "/" + proofName);
        // The compressed copy is written to this fixed path, and the upload must have the same
        // byte length.
        File compressed = new File(Environment.getExternalStorageDirectory(), "Diversificare/img_compressed.jpg");
        assertTrue(compressed.length() > 0);
        assertEquals(compressed.length(), stored.length());
        assertEquals(Uri.fromFile(stored).toString(), meal.get("proofUri"));
        // Several dialogs may have been shown, so the upload progress dialog is picked out by its
        // title.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog && "Uploading".equals(shadowOf((ProgressDialog) d).getTitle())).findFirst().get();
        assertEquals("Uploaded 100%...", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());

        // Tapping row 0 edits the saved meal; the new photo goes straight to onActivityResult, and
        // the stored proofName is still expected to be the first one.
        open(0);
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(150))));
        save();
        assertEquals(proofName, onlyMeal(uid, new Date()).get("proofName"));
    }

    @Test
    public void saveChecksFoodThenImageThenNetworkAndStoresNothing() throws IOException {
        String uid = signIn("checks@example.com");
        open(R.id.fab_add_meal);
        // A null active network makes the dialog see no connection.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Nothing ticked, so the food check fails first.
        save();
        assertEquals(dashboard.getString(R.string.select_one_food), ShadowToast.getTextOfLatestToast());
        tick("carrot");
        // A missing file and then an 8-pixel JPEG under 10 KB; the later result replaces the
        // earlier one, so the image check fails next.
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/missing.jpg"))));
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(8))));
        save();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Captured image is corrupted"));
        // A good image gets past the image check, leaving only the network check to fail.
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(200))));
        save();
        // The no-connection message is shown in a dialog rather than a toast.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(dashboard.getString(R.string.no_connection), message.getText().toString());
        // No check wrote anything, and the dialog stays open.
        assertNull(read("expenses/" + uid));
        assertTrue(dialog.isAdded());
    }

    @Test
    public void pickedDayAndTimeAndAnEmptyAmountAreWhatIsStored() {
        String uid = signIn("pickers@example.com");
        open(R.id.fab_add_meal);
        tick("carrot");
        EditText amount = v(R.id.et_amount);
        // Separators are stripped and the digits regrouped, so "1,2345" becomes "12,345".
        amount.setText("1,2345");
        assertEquals("12,345", amount.getText().toString());
        // An empty amount is stored as 0.
        amount.setText("");

        v(R.id.tv_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A leap day in another month, so the meal can only be found if the picked date is what
        // builds its path.
        datePicker.updateDate(2024, Calendar.FEBRUARY, 29);
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback post its update before the next tap.
        idle();
        v(R.id.tv_hour_min).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(7, 5);
        timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        save();

        // getInstance keeps the current time of day; only the day matters to dayKey and monthKey.
        Calendar picked = Calendar.getInstance();
        picked.set(2024, Calendar.FEBRUARY, 29);
        Map<String, Object> meal = onlyMeal(uid, picked.getTime());
        assertEquals("07:05", meal.get("time"));
        assertEquals(0L, meal.get("amount"));
    }

    /** Opens the dialog from the dashboard: with the add button, or by tapping the meal row at that position. */
    private void open(int viewOrRow) {
        if (dashboard == null)
            dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        // Row positions are small, so they cannot clash with the button's resource id.
        if (viewOrRow == R.id.fab_add_meal) {
            dashboard.findViewById(viewOrRow).performClick();
        } else {
            RecyclerView meals = dashboard.findViewById(R.id.rv_meals);
            meals.findViewHolderForAdapterPosition(viewOrRow).itemView.performClick();
        }
        idle();
        // Null if no dialog was shown, which later lookups through v would trip over.
        dialog = (AddTransactionFragment) dashboard.getSupportFragmentManager().findFragmentByTag("add_meal");
    }

    /** Ticks each food in the spinner's list, found with its search box, then confirms. */
    private void tick(String... names) {
        v(R.id.searchMultiSpinnerUnlimited).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Typing each name filters the list so the wanted food is row 0; this assumes the first
        // match is that food, e.g. "egg" must list egg first.
        for (String name : names) {
            ((EditText) list.findViewById(R.id.et_multi_spinner_search)).setText(name);
            ((ListView) list.findViewById(R.id.lv_multi_spinner_items)).performItemClick(null, 0, 0);
        }
        // OK passes every item to the listener, which sees which foods are ticked.
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void save() {
        v(R.id.fab_submit).performClick();
        idle();
    }

    private <T extends View> T v(int id) {
        // Looks inside the dialog fragment's own view, so open must have run first.
        return dialog.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private String rowText(int id) {
        RecyclerView meals = dashboard.findViewById(R.id.rv_meals);
        // Also checks that the dashboard shows exactly one meal.
        assertEquals(1, meals.getAdapter().getItemCount());
        return ((TextView) meals.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /** The one meal stored on that day. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyMeal(String uid, Date day) {
        Map<String, Object> meals = (Map<String, Object>) read("expenses/" + uid + "/" + monthKey(day) + "/" + dayKey(day));
        // Exactly one child is expected under that day node.
        assertEquals(1, meals.size());
        return (Map<String, Object>) meals.values().iterator().next();
    }

    private static Object read(String path) {
        // The one-slot array lets the callback hand its value out; it stays null when the node
        // does not exist, as the no-connection test relies on.
        Object[] value = new Object[1];
        TestSupport.root().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** A real JPEG of random pixels: 8 by 8 is under 10 KB, 150 by 150 well over. */
    private File jpeg(int side) throws IOException {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Seeded with the size, so each size gives the same pixels on every run.
        Random random = new Random(side);
        for (int x = 0; x < side; x++)
            for (int y = 0; y < side; y++)
                image.setRGB(x, y, random.nextInt());
        File file = temp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Random pixels compress poorly, which keeps the 150 and 200 pixel files large.
            ImageIO.write(image, "jpg", out);
        }
        return file;
    }
}
