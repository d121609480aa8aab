/*
 * Shows a full-screen form that creates or edits one dated entry (amount, time, description, unit,
 * a side picked on an icon switch, and a set of selected ingredient names) and writes it to
 * Firebase Realtime Database. onCreateView reads the arguments, starts a circular reveal and
 * fetches the user's ingredient list in the background; when it arrives, loadFoods fills the
 * multi-select spinner. Submitting checks the input, then either calls saveExpense at once or
 * passes a picked image to ImageCompressTask. uploadProof stores a file in Firebase Storage, and
 * ProofUploadListener then DownloadUrlListener carry it on to saveExpense with the stored name and
 * download URL. After a successful write, saveTriedFoods merges the chosen names into the user's
 * triedFoods string.
 */
package app.fragments;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.fast.diversificare.R;
import com.fast.diversificare.activity.DashboardActivity;
import com.fast.diversificare.activity.RecipeActivity;
import com.fast.diversificare.model.Expense;
import com.fast.diversificare.spinner.MultiSpinnerSearch;
import com.fast.diversificare.spinner.SpinnerItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.polyak.iconswitch.IconSwitch;

import app.tasks.ImageCompressTask;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.ItemSyncHelper;
import app.util.Prefs;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Full-screen dialog for adding or editing a meal entry. When an Expense comes in under
 * "ExpenseDetailModel", the fields are prefilled and saving overwrites that entry's id. Otherwise
 * saving writes under a new id from expenseRef.push().getKey().
 */
public class AddTransactionFragment extends DialogFragment implements View.OnClickListener, IconSwitch.CheckedChangeListener, TextWatcher {

    /**
     * Java sets these to 0 by default; bindViews formats them once before either of its branches
     * overwrites the time label.
     */
    int initialHour;
    int initialMinute;

    DatabaseReference rootRef;
    /**
     * Reassigned on each saveExpense call to the node for the entry's date; a new entry gets a
     * push key beneath it.
     */
    DatabaseReference expenseRef;
    /**
     * Node holding the user's stored ingredient list, read once by loadIngredients.
     */
    DatabaseReference ingredientsRef;

    private View rootView;
    private LinearLayout headerLayout;
    private TextView dateText, timeText;
    TextView descriptionText;
    EditText amountInput;

    private Window window;
    private Toolbar toolbar;
    private com.google.android.gms.ads.AdView adView;
    private IconSwitch iconSwitch;

    /**
     * Indexed by the switch's ordinal; updateColors reads one slot of each for the toolbar, header
     * and status bar.
     */
    private int[] toolbarColors;
    private int[] statusBarColors;
    /**
     * Null for a new entry; non-null puts bindViews, saveExpense and uploadProof into edit mode
     * (prefilled fields, fixed date, existing id and proof name).
     */
    private Expense expense = null;

    /**
     * Created in onActivityCreated; copied gallery images and the compressed upload file are
     * written here.
     */
    private File appDirectory = null;
    /**
     * Set by createImageFile while a picked image is copied; the submit button checks it to decide
     * between uploading and saving at once.
     */
    private File imageFile = null;

    private FirebaseAuth auth;
    private String logTag = AddTransactionFragment.class.getCanonicalName();

    /**
     * dateFormat uses Locale.US so the stored date text and the database path do not depend on the
     * device language; the Romanian label elsewhere is display only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern, Locale.US);
    private SimpleDateFormat timeFormat = new SimpleDateFormat(AppConstants.timePattern, Locale.US);
    private SimpleDateFormat hourFormat = new SimpleDateFormat(AppConstants.hourPattern, Locale.US);
    private SimpleDateFormat minuteFormat = new SimpleDateFormat(AppConstants.minutePattern, Locale.US);
    /**
     * Built in onActivityCreated and used only to name copied gallery images.
     */
    private SimpleDateFormat dateTimeFormat;
    /**
     * The date kept for saving and uploading, set from dateFormat output or from the entry's
     * stored date; dateText may show a localised form of it instead.
     */
    private String expenseDate;

    Spinner unitSpinner;

    private MultiSpinnerSearch foodSpinner;
    private String foodName, foodDescription;
    /**
     * measurementUnit follows the unit spinner's selection; ingredientsText holds the raw list
     * fetched by loadIngredients and is read by loadFoods.
     */
    private String measurementUnit , ingredientsText;

    private String imageExtension = "jpg";

    /**
     * Only the new-entry branch of bindViews sets these, from the current clock; the time picker
     * opens at them.
     */
    private int selectedHour, selectedMinute;

    /**
     * Arguments read elsewhere: "ExpenseDetailModel", "FoodName" and "FoodDescription" in
     * onCreateView, and "cx" and "cy" for the reveal centre.
     */
    public static AddTransactionFragment newInstance(Bundle args) {
        AddTransactionFragment fragment = new AddTransactionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * API 24 and later take the first entry of the configuration's locale list; older versions
     * read the single locale field. formatTime uses the result.
     */
    @TargetApi(24)
    public Locale currentLocale()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            return getResources().getConfiguration().getLocales().get(0);
        else
            return getResources().getConfiguration().locale;
    }

    /**
     * Builds the spinner items from the fetched ingredient list, or from the foods_array resource
     * when that list is null or empty, and marks which start selected. loadIngredients calls it
     * after ingredientsText has been set.
     */
    private void loadFoods() {

        List<SpinnerItem> spinnerItemList = new ArrayList<>();
        List<String> foodsNames = new ArrayList<>();

        if (ingredientsText != null && !ingredientsText.isEmpty()){
            // Stored lists look like "[egg, milk]" or "\"egg,milk,\"". A JSON string is decoded,
            // quotes and brackets are stripped, then the text is split on commas. Java's split drops trailing empty
            // strings, so a trailing comma adds no blank item. A name containing a comma comes
            // back as two names.
            List<String> weekIngredients = ItemSyncHelper.parseStringList(ingredientsText);
            for (int i = 0; i < weekIngredients.size(); i++) {
                foodsNames.add(weekIngredients.get(i).trim());
            }
        }else{
            foodsNames = Arrays.asList(getResources().getStringArray(R.array.foods_array));
        }

        // A name is preselected when it is a key in the edited entry's ingredient map (exact case
        // match) or, below, when it equals foodName ignoring case.
        Map<String, Boolean> selectedIngredients;
        if (expense != null) {
            selectedIngredients = expense.getIngredients();
        } else {
            selectedIngredients = Collections.emptyMap();
        }


        for (int i = 0; i < foodsNames.size(); i++) {
            SpinnerItem spinnerItem = new SpinnerItem();
            // Ids follow list order starting at 1, so the third name gets id 3.
            spinnerItem.setId(i + 1);
            spinnerItem.setName(foodsNames.get(i));

            if (selectedIngredients != null && selectedIngredients.get(spinnerItem.getName()) != null) {
                spinnerItem.setSelected(true);
            } else {
                spinnerItem.setSelected(false);
            }

            if (foodName != null && !foodName.isEmpty()) {
                if (spinnerItem.getName().equalsIgnoreCase(foodName))
                {
                    spinnerItem.setSelected(true);
                }
            }

            spinnerItemList.add(spinnerItem);
        }

        // The listener only logs the selected items; the selection that counts is read again
        // through getSelectedItems when saving.
        foodSpinner.setItems(spinnerItemList, -1, items -> {

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    Log.i(logTag, i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                }
            }

        });

    }

    /**
     * Both arrays are indexed by IconSwitch.Checked ordinal and sized by values().length, so every
     * ordinal is in range. Only LEFT (green) and RIGHT (red) get colours.
     */
    private void initColors() {
        toolbarColors = new int[IconSwitch.Checked.values().length];
        statusBarColors = new int[toolbarColors.length];

        toolbarColors[IconSwitch.Checked.LEFT.ordinal()] = resolveColor(R.color.special_green);
        statusBarColors[IconSwitch.Checked.LEFT.ordinal()] = resolveColor(R.color.special_green);

        toolbarColors[IconSwitch.Checked.RIGHT.ordinal()] = resolveColor(R.color.special_red);
        statusBarColors[IconSwitch.Checked.RIGHT.ordinal()] = resolveColor(R.color.special_red);
    }

    /**
     * Finds the form views, sets up the unit spinner and focus behaviour, then fills the fields
     * from the edited entry or from the current date and time. Reads iconSwitch, so setupToolbar
     * must have run.
     */
    private void bindViews(View view) {

        headerLayout = view.findViewById(R.id.ll_header);
        dateText = view.findViewById(R.id.tv_date);
        timeText = view.findViewById(R.id.tv_hour_min);
        descriptionText = view.findViewById(R.id.et_description);
        amountInput = view.findViewById(R.id.et_amount);

        unitSpinner = view.findViewById(R.id.spinner1);

        FloatingActionButton amountChangeButton = view.findViewById(R.id.fab_submit);
        amountChangeButton.setOnClickListener(this);
        // The photo proof: the picked image comes back to onActivityResult with request code 1.
        view.findViewById(R.id.btn_add_proof).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1));
        // afterTextChanged reformats the amount after each edit.
        amountInput.addTextChangedListener(this);

        timeText.setText(formatTime(initialHour, initialMinute));

        // Moves the caret to the end on focus, so typing continues after the formatted number.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setSelection(((EditText) v).getText().length());
                }
            }
        });

        foodSpinner = view.findViewById(R.id.searchMultiSpinnerUnlimited);

        // The adapter and the units list come from the same weight_array resource, so a spinner
        // position indexes units directly.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.weight_array, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<String> units = Arrays.asList(getResources().getStringArray(R.array.weight_array));

        unitSpinner.setAdapter(arrayAdapter);

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int pos, long id) {
                // Child 0 is the view showing the current choice in the closed spinner; it is
                // restyled white at 18sp and can be null before layout.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                    selectedText.setTextSize(18);
                }

                measurementUnit = units.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first unit is the default; an edit replaces it below when the stored unit matches
        // one.
        unitSpinner.setSelection(0);
        measurementUnit = units.get(0);

        if (expense != null) {
            expenseDate = expense.getDate();


            // A language code containing "ro" shows the date formatted with the ro-RO locale and
            // uppercased. The stored text is parsed with the US format first; on a parse failure
            // the label keeps its layout text.
            if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")){
                try {
                    Date date = dateFormat.parse(expenseDate);
                    SimpleDateFormat readFormat = new SimpleDateFormat(AppConstants.datePattern, new Locale("ro", "RO"));
                    dateText.setText(readFormat.format(date).toUpperCase());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else
                dateText.setText(expense.getDate());

            // Edits keep their date, so saveExpense writes back under the same date node with the
            // entry's id; the click listener at the end is also added only for new entries.
            dateText.setClickable(false);

            // Setting this text triggers afterTextChanged, which reformats the number.
            amountInput.setText(String.valueOf(expense.getAmount()));
            timeText.setText(String.valueOf(expense.getTime()));

            descriptionText.setText(expense.getDescription());

            // The switch starts on LEFT; an entry whose type equals incomeType (compared ignoring
            // case) moves it to RIGHT.
            if (iconSwitch.getChecked() == IconSwitch.Checked.LEFT) {
                if (expense.getType().equalsIgnoreCase(AppConstants.incomeType))
                    iconSwitch.setChecked(IconSwitch.Checked.RIGHT);
            }

            // The unit is matched ignoring case; a stored unit not in the list leaves the first
            // unit selected.
            if (expense.getMeasurementUnit() != null && !expense.getMeasurementUnit().isEmpty())
                for (int i = 0; i < units.size(); i++)
                    if (units.get(i).equalsIgnoreCase(expense.getMeasurementUnit())) {
                        unitSpinner.setSelection(i);
                        measurementUnit = units.get(i);
                        break;
                    }

        } else {

            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(Calendar.getInstance().getTime());

            // expenseDate takes the US-form text while the label may show the Romanian form.
            expenseDate = dateFormat.format(myCalendar.getTime());

            if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")){
                SimpleDateFormat readFormat = new SimpleDateFormat(AppConstants.datePattern, new Locale("ro", "RO"));
                dateText.setText(readFormat.format(myCalendar.getTime()).toUpperCase());
            }else
                dateText.setText(dateFormat.format(myCalendar.getTime()));

            timeText.setText(timeFormat.format(myCalendar.getTime()));

            // The hour and minute patterns give digit text for the current time, parsed into the
            // values the time picker opens at.
            selectedHour = Integer.parseInt(hourFormat.format(myCalendar.getTime()));
            selectedMinute = Integer.parseInt(minuteFormat.format(myCalendar.getTime()));

            // The description is prefilled only when both foodName and foodDescription are
            // non-empty.
            if (foodName != null && !foodName.isEmpty())
                if (foodDescription != null && !foodDescription.isEmpty()) {
                    descriptionText.setText(foodDescription);
                }

        }

        if (expense == null) dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);

    }

    /**
     * Takes the dialog window, fills the colour arrays, sets the toolbar title and close icon, and
     * attaches the icon switch before colouring. onActivityCreated calls it before bindViews.
     */
    private void setupToolbar(View view) {
        // requireNonNull makes a missing dialog or window fail here with a NullPointerException
        // instead of later.
        window = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow());
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        initColors();

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_meal));
        toolbar.setTitleTextColor(ContextCompat
                .getColor(getActivity(),
                        android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close button defers to the host: DashboardActivity is asked to dismiss the dialog,
        // and RecipeActivity only gets setRefreshNeeded(false), with no dismissal here.
        toolbar.setNavigationOnClickListener(view1 -> {
            if (getActivity() != null)
                if (getActivity() instanceof DashboardActivity) {
                    ((DashboardActivity) getActivity()).dismissExpenseDialog();
                }else if (getActivity() instanceof RecipeActivity){

                    ((RecipeActivity) getActivity()).setRefreshNeeded(false);
                }
        });


        iconSwitch = view.findViewById(R.id.icon_switch);
        iconSwitch.setCheckedChangeListener(this);

        // Needs toolbar, window, the colour arrays and iconSwitch, all set above; headerLayout is
        // still null here, so only the toolbar and status bar are coloured at this point.
        updateColors(false);
    }

    private int resolveColor(int color) {
        return ContextCompat
                .getColor(getActivity(), color);
    }

    /**
     * Forwards the fragment lifecycle to the ad view when one is set; pause and resume below do
     * the same.
     */
    @Override
    public void onDestroy() {

        if (adView != null)
            adView.destroy();

        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Stretches the dialog window to full screen each time onStart runs.
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {

        // One listener serves three views: the date label (new entries only), the time label and
        // the submit button.
        switch (view.getId()) {
            case R.id.tv_date:
                Date date = null;
                try {
                    // expenseDate is parsed back into a calendar that seeds the picker with the
                    // current date.
                    date = dateFormat.parse(expenseDate.trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final Calendar c = Calendar.getInstance();
                c.setTime(date);

                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // The new calendar starts at now and only its year, month and day are
                        // replaced; month is zero-based as DatePicker gives it, and only the date
                        // is formatted.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(Calendar.YEAR, year);
                        newDate.set(Calendar.MONTH, month);
                        newDate.set(Calendar.DAY_OF_MONTH, day);

                        expenseDate = dateFormat.format(newDate.getTime());

                        if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")){
                            SimpleDateFormat readFormat = new SimpleDateFormat(AppConstants.datePattern, new Locale("ro", "RO"));
                            dateText.setText(readFormat.format(newDate.getTime()).toUpperCase());
                        }else
                            dateText.setText(dateFormat.format(newDate.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));

                datePicker.show();
                break;

            case R.id.tv_hour_min:
                showTimePicker(selectedHour, selectedMinute);
                break;

            case R.id.fab_submit:

                // The checks run in order (date, time, at least one food, image size, network);
                // the first failure shows a message and returns without saving.
                try {

                    String dateString = expenseDate.trim();
                    String time = timeText.getText().toString().trim();

                    if (dateString.trim().length() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.select_date), Toast.LENGTH_LONG).show();
                        return;
                    } else if (time.trim().length() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.time_select), Toast.LENGTH_LONG).show();
                        return;
                    } else if (foodSpinner.getSelectedItems().size() <= 0) {
                        Toast.makeText(getActivity(), getString(R.string.select_one_food), Toast.LENGTH_LONG).show();
                        return;
                    } else if (imageFile != null && imageFile.exists() && AppDialogs.getFileSizeKb(imageFile) < 10) {
                        Toast.makeText(getActivity(), "Captured image is corrupted or not valid/exists.Please try again.", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!AppDialogs.isNetworkAvailable(requireContext())) {
                        AppDialogs.showNoConnectionAlert(getActivity());
                        return;
                    }

                    // The compressed copy always goes to the same name in appDirectory, so each
                    // submit overwrites the previous one.
                    if (imageFile != null && imageFile.exists()) {
                        File file = new File(appDirectory, "img_compressed." + imageExtension);
                        new ImageCompressTask(AddTransactionFragment.this).execute(imageFile.getAbsolutePath(), file.getAbsolutePath());
                    } else {
                        // No image: saves with empty proof values, and an edit keeps its existing
                        // proof.
                        saveExpense("", "");
                    }

                } catch (Exception e){
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                }

                break;

        }

    }

    /**
     * Takes the colours at the switch's ordinal from the arrays filled by initColors. The header
     * is recoloured only once bindViews has found it, and the status bar only on API 21 and later.
     */
    private void updateColors(boolean animate) {
        int index = iconSwitch.getChecked().ordinal();

        toolbar.setBackgroundColor(toolbarColors[index]);
        if (headerLayout != null)
            headerLayout.setBackgroundColor(toolbarColors[index]);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusBarColors[index]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The folder is the external storage root plus the app name string; mkdirs runs only when
        // it is missing.
        appDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }

        // Gallery copies are named from this, giving "gallery_" plus a day, month, year and time
        // stamp plus ".jpg".
        dateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);


        // setupToolbar must come first, because bindViews reads iconSwitch. rootView comes from
        // onCreateView.
        setupToolbar(rootView);
        bindViews(rootView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the normal dialog style
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, reads the arguments, schedules the circular reveal and starts the
        // ingredient fetch; the form itself is bound later in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_add_transaction, container, false);

        if (getArguments() != null) {
            expense = (Expense) getArguments().getSerializable("ExpenseDetailModel");
            foodName = getArguments().getString("FoodName");
            foodDescription = getArguments().getString("FoodDescription");
        }

        rootView.setBackgroundColor(ContextCompat
                .getColor(requireContext(), android.R.color.white));
        // The listener removes itself first so the reveal runs only on the first layout pass.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);

                // The radius is the view's diagonal, which reaches every corner from any centre
                // inside it; a 1080 by 1920 view gives hypot 2202.9, cast to 2202.
                Animator reveal = ViewAnimationUtils
                        .createCircularReveal(view,
                                getArguments().getInt("cx"),
                                getArguments().getInt("cy"),
                                0f,
                                (int) Math.hypot(right, bottom));
                reveal.setInterpolator(new DecelerateInterpolator(2f));
                reveal.setDuration(500);
                reveal.start();
            }
        });

        // The database root at AppConstants.databaseUrl; saveExpense and saveTriedFoods build
        // their paths from it.
        rootRef = com.google.firebase.database.FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference();
        auth = FirebaseAuth.getInstance();
        // Path users/<auth.getCurrentUser().getUid()>/ingredients.
        ingredientsRef = com.google.firebase.database.FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference().child("users").child(auth.getCurrentUser().getUid()).child("ingredients");

        // Empty until the fetch returns; the callback then replaces it, possibly with null, and
        // loadFoods treats null and empty alike by using the resource list.
        ingredientsText = "";

        loadIngredients(new IngredientsCallback() {
            @Override
            public void onIngredientsLoaded(String ingredients) {
                ingredientsText = ingredients;

            }
        });

        return rootView;

    }

    /**
     * Opens a 24-hour picker with a custom header; the picked time is stored in Prefs under
     * KEY_HOUR and KEY_MIN and shown through formatTime. selectedHour and selectedMinute are not
     * changed, so the next opening starts from the same values.
     */
    private void showTimePicker(int hour, int minute) {
        View titleView = getLayoutInflater().inflate(R.layout.hour_min_header, null);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), R.style.DialogTheme, (timePicker, pickedHour, pickedMinute) -> {
            Prefs.putInt("KEY_HOUR", pickedHour);
            Prefs.putInt("KEY_MIN", pickedMinute);
            timeText.setText(formatTime(pickedHour,pickedMinute));
        }, hour, minute, true);
        mTimePicker.setCustomTitle(titleView);
        mTimePicker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode 1 with RESULT_OK is handled. The picked content is copied into the app
        // folder; a failed copy returns no path and is skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            String copy = copyImageFromUri(uri);
            // The copy's path also went into imageFile through createImageFile; this sets it again
            // from the returned path.
            if (copy != null) imageFile = new File(copy);
        }
    }


    /**
     * Names the copy from the current time, sets imageFile as a side effect so submit sees the
     * picked image, and returns its absolute path. The file itself is created when
     * copyImageFromUri opens it for writing.
     */
    private String createImageFile(Context context) throws IOException {

        String name = "gallery_" + dateTimeFormat.format(new Date()) + "." + imageExtension;
        imageFile = new File(appDirectory, name);

        return imageFile.getAbsolutePath();
    }

    @Override
    public void onCheckChanged(IconSwitch.Checked current) {
        updateColors(true);
    }

    /**
     * An empty remoteFilePath means no new upload. An edit keeps the entry's existing proof name
     * and URI, and a new entry stores the empty values passed in. Commas are removed from the
     * amount before Long.parseLong, so "1,250" becomes 1250, and an empty amount becomes 0.
     * ingredients.keySet().toString() gives text like "[egg, milk]", the form loadFoods strips.
     * HashMap order is unspecified.
     */
    void saveExpense(String localPath, String remoteFilePath) {
        // Reads the form at call time, which after an upload may be some time after the submit
        // checks ran.
        String dateString = expenseDate.trim();
        String time = timeText.getText().toString().trim();
        String desc = descriptionText.getText().toString().trim();
        String amountString = amountInput.getText().toString().trim().replaceAll(",", "");

        // Only selected items go in, each mapped to true; the keys are the exact displayed names.
        Map<String, Boolean> ingredients = new HashMap<>();

        for (int i = 0; i < foodSpinner.getSelectedItems().size(); i++) {
            if (foodSpinner.getSelectedItems().get(i).isSelected()) {
                ingredients.put(foodSpinner.getSelectedItems().get(i).getName(), foodSpinner.getSelectedItems().get(i).isSelected());
            }
        }

        Expense meal = null;

        if (remoteFilePath.trim().length() == 0) {
            if (expense != null)
                meal = new Expense(desc, ingredients.keySet().toString(), iconSwitch.getChecked().name().equalsIgnoreCase("LEFT") ?
                        "#00756f" : "#FF6666", amountString.isEmpty() ? 0 : Long.parseLong(amountString),
                        iconSwitch.getChecked() == IconSwitch.Checked.LEFT ?
                                AppConstants.expenseType : AppConstants.incomeType,
                        expense.getProofName(),
                        expense.getProofUri(),
                        time,
                        ingredients,
                        measurementUnit);
            else
                meal = new Expense(desc, ingredients.keySet().toString(), iconSwitch.getChecked().name().equalsIgnoreCase("LEFT") ?
                        "#00756f" : "#FF6666", amountString.isEmpty() ? 0 : Long.parseLong(amountString),
                        iconSwitch.getChecked() == IconSwitch.Checked.LEFT ?
                                AppConstants.expenseType : AppConstants.incomeType,
                        localPath,
                        remoteFilePath,
                        time,
                        ingredients,
                        measurementUnit);
        } else
            meal = new Expense(desc, ingredients.keySet().toString(), iconSwitch.getChecked().name().equalsIgnoreCase("LEFT") ?
                    "#00756f" : "#FF6666", amountString.isEmpty() ? 0 : Long.parseLong(amountString),
                    iconSwitch.getChecked() == IconSwitch.Checked.LEFT ?
                            AppConstants.expenseType : AppConstants.incomeType,
                    localPath,
                    remoteFilePath,
                    time,
                    ingredients,
                    measurementUnit);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Groups entries by month and year using AppConstants.monthYearPattern in the US locale.
        String monthYear = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(date);
        String userId = auth.getCurrentUser().getUid();
        // The path is expenses path, user id, month-year, then the date text itself.
        expenseRef = rootRef.child(AppConstants.expensesPath).child(userId).child(monthYear).child(dateString);
        // The loading dialog closes when the write fails or when saveTriedFoods finishes its
        // write.
        AppDialogs.showLoadingDialog(getActivity());
        if (expense != null) {

            // An edit overwrites the node with the entry's existing id. On success the host
            // refreshes, either at once for DashboardActivity or by flag for RecipeActivity, and
            // the tried foods are merged.
            expenseRef.child(expense.getId()).setValue(meal).addOnSuccessListener(aVoid -> {
                AppDialogs.dismissLoadingDialog();
                if (getActivity() != null)
                    if (getActivity() instanceof DashboardActivity)
                        ((DashboardActivity) getActivity()).refreshData();
                    else if (getActivity() instanceof RecipeActivity){
                        ((RecipeActivity) getActivity()).setRefreshNeeded(true);
                    }

                saveTriedFoods(ingredients);



            }).addOnFailureListener(e -> {
                AppDialogs.dismissLoadingDialog();
                Log.d(logTag, "Entry not sync : " + e.getMessage());
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            });
        } else {

            // push().getKey() creates a new key on the client, so the new entry's id is known
            // before the write finishes.
            String expenseId = expenseRef.push().getKey();
            expenseRef.child(expenseId).setValue(meal).addOnSuccessListener(aVoid -> {
                AppDialogs.dismissLoadingDialog();
                if (getActivity() != null)
                    if (getActivity() instanceof DashboardActivity)
                        ((DashboardActivity) getActivity()).refreshData();
                    else if (getActivity() instanceof RecipeActivity){

                        ((RecipeActivity) getActivity()).setRefreshNeeded(true);
                    }

                saveTriedFoods(ingredients);


            }).addOnFailureListener(e -> {
                AppDialogs.dismissLoadingDialog();
                Log.d(logTag, "Entry not sync : " + e.getMessage());
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Uploads the file at path to Firebase Storage under the user id, "PROOFS", the month-year and
     * the date. A progress dialog shows the percentage. On success, ProofUploadListener and
     * DownloadUrlListener carry the name and download URL on to saveExpense.
     */
    public void uploadProof(String path) {


        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Uploading");
        progressDialog.show();

        String userId = auth.getCurrentUser().getUid();
        String dateString = expenseDate.trim();
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String monthYear = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(date);

        String fileName = "";

        // An edit with a proof name reuses it, so the new upload replaces the same storage object.
        if (expense != null && expense.getProofName() != null && expense.getProofName().trim().length() > 0)
            fileName = expense.getProofName();
        else
            fileName = new SimpleDateFormat("HH_mm_ss", Locale.US).format(new Date())+ "." + imageExtension;

        StorageReference storageRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference(userId + "/PROOFS/" + monthYear + "/" + expenseDate.trim())
                .child(fileName);
        com.google.firebase.storage.UploadTask
                uploadTask = storageRef.putFile(Uri.fromFile(new File(path)));

        uploadTask.addOnSuccessListener(new ProofUploadListener(this, storageRef, progressDialog, fileName));
        uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        uploadTask.addOnProgressListener(new com.google.firebase.storage.OnProgressListener<com.google.firebase.storage.UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot) {
                // Computes 100 * transferred / total, so 512000 over 2048000 shows "Uploaded 25%...".
                double p = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                progressDialog.setMessage("Uploaded " + (int) p + "%...");

            }
        });


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (s.toString().trim().length() > 0) {
            String temp = s.toString().replaceAll(",", "");
            double amountDouble = Double.parseDouble(temp);

            temp = AppConstants.numberFormat.format(amountDouble);

            // The listener is removed around setText so that this change does not call
            // afterTextChanged again.
            amountInput.removeTextChangedListener(this);
            amountInput.setText(temp);
            amountInput.addTextChangedListener(this);
            amountInput.setSelection(amountInput.getText().length());
        }
    }

    /**
     * Joins the numbers as "h:m", parses them with "HH:mm" and formats them back, which pads them:
     * 9 and 5 give "09:05". A parse failure returns "".
     */
    public String formatTime(int h ,int m) {

        String givenDateString = h + ":" + m ;
        String timeString = "";

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", currentLocale());
            Date mDate = sdf.parse(givenDateString);
            timeString = sdf.format(mDate);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * Reads the user's triedFoods string once, adds each selected name not already there (compared
     * ignoring case), and writes the list back as a JSON string of comma-joined names.
     */
    private void saveTriedFoods(Map<String, Boolean> items){
        String userId = auth.getCurrentUser().getUid();
        DatabaseReference triedFoodsRef = rootRef.child(AppConstants.usersPath).child(userId).child("triedFoods");
        triedFoodsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                String triedIngredients = dataSnapshot.getValue(String.class);

                List<String> triedFoodsNames = new ArrayList<>();
                if (triedIngredients != null && triedIngredients.trim().length() > 0){
                    try{
                        List<String> tIngredients = ItemSyncHelper.parseStringList(triedIngredients);
                        for (int i = 0; i < tIngredients.size() ; i++) {
                            triedFoodsNames.add(tIngredients.get(i).trim());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // New names go into a copy, so the check loop compares only against the stored
                // names; map keys cannot repeat, so no name is added twice.
                List<String> triedFoodsNamesList = new ArrayList<>(triedFoodsNames);

                for (Map.Entry<String, Boolean> entry : items.entrySet()) {
                    if (entry.getValue() != null && entry.getValue()) {
                        boolean found = false;
                        for (int i = 0; i < triedFoodsNames.size(); i++) {
                            if (triedFoodsNames.get(i).equalsIgnoreCase(entry.getKey())) {
                                found = true;
                                break;
                            }
                        }

                        if (!found)
                            triedFoodsNamesList.add(entry.getKey());


                    }
                }


                // Each name is followed by a comma: stored "egg," plus a selection of egg and milk
                // gives "egg,milk,".
                StringBuilder builder = new StringBuilder();
                for (String triedFood : triedFoodsNamesList) {
                    builder.append(triedFood);
                    builder.append(",");
                }

                // Gson encodes the text as a quoted JSON string, the form
                // ItemSyncHelper.parseStringList decodes on the next read. Both outcomes close the
                // loading dialog opened in saveExpense.
                triedFoodsRef.setValue(new com.google.gson.Gson().toJson(builder.toString())).
                        addOnSuccessListener(aVoid -> AppDialogs.dismissLoadingDialog()).
                        addOnFailureListener(e -> {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), AddTransactionFragment.this.getString(R.string.error) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            AppDialogs.dismissLoadingDialog();
                        });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }



    /**
     * Returns the copy's path, or null when uri is null or an IOException occurs. Both streams and
     * the descriptor are closed in finally in every case.
     */
    public String copyImageFromUri(Uri uri) {

        if (uri == null) {
            return null;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        String fileName = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Opens the picked content read-only through the content resolver, which works for
            // content URIs without a file path.
            parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            inputStream = new FileInputStream(fileDescriptor);
            // createImageFile also sets imageFile to this new path.
            fileName = createImageFile(getActivity());
            outputStream = new FileOutputStream(fileName);
            // Copies in 4096-byte chunks until read returns -1; a partial last chunk is written up
            // to n bytes.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            return fileName;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * Swallows every throwable so that one failing close in copyImageFromUri's finally block does
     * not skip the others.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable exception) {
            // ignore
        }
    }

    /**
     * Receives the raw stored ingredient string, which can be null when nothing is stored.
     */
    public interface IngredientsCallback {
        void onIngredientsLoaded(String ings);
    }

    /**
     * Reads the ingredients node once, hands the string to the callback, then calls loadFoods, so
     * the spinner is built after ingredientsText is set. A cancelled read does neither.
     */
    public void loadIngredients(IngredientsCallback callback) {

        ingredientsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                String ingredientsTemp = dataSnapshot.getValue(String.class);
                callback.onIngredientsLoaded(ingredientsTemp);
                loadFoods();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

}
