/*
 * Shows the signed-in user's list of tried foods, stored under their user node in Firebase
 * Realtime Database, and lets them add to it and save it. onCreate resolves the database reference
 * and then reads the stored value once. Only when that read returns does setupRecyclerView parse
 * the value and create the adapter, which then holds the live list for every later add and save.
 * Each save rewrites the whole node as one JSON-encoded string of comma-terminated names, built
 * from the adapter's items.
 */
package com.fast.diversificare.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import app.core.lib.adapter.FoodListAdapter;
import app.core.lib.dialog.AddCategoryDialog;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.ItemSyncHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TriedFoodsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Raw stored value. It starts as "" and is replaced by whatever the load returns, which is
     * null when the node has no data.
     */
    private String savedFoods;
    private FoodListAdapter adapter;
    /**
     * Set by initDatabase. loadFoods and both save paths use it, so initDatabase must run before
     * any of them.
     */
    public DatabaseReference databaseReference;

    /**
     * Runs once, from the load callback. A null, blank or unparsable stored value gives an empty
     * list rather than an error.
     */
    private void setupRecyclerView() {
        List<String> data = new ArrayList<>();

        // The stored value is a JSON-encoded, comma-separated list of foods
        if (savedFoods != null && savedFoods.trim().length() > 0) {
            try {
                // A stored JSON string is decoded, then quotes and brackets are stripped and the
                // text is split on commas. For example, the stored "\"apple,pear,\"" becomes
                // "apple,pear,", which splits to [apple, pear] because String.split drops the
                // trailing empty piece. Any quote or bracket inside a food name is lost here.
                List<String> items = ItemSyncHelper.parseStringList(savedFoods);

                // Trims each parsed name, so " pear" is shown and compared as "pear".
                for (int p = 0; p < items.size(); p++) {
                    data.add(items.get(p).trim());
                }

            } catch (Exception ex) {
                // The exception is swallowed, so a bad stored value still leaves a working screen
                // with whatever names were added before the failure.
                ex.printStackTrace();
            }
        }
        RecyclerView recyclerView = findViewById(R.id.rv_income_category);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        adapter = new FoodListAdapter(this, data);
        recyclerView.setAdapter(adapter);

        // The button gets its listener only here, after the adapter exists, so onClick never sees
        // a null adapter.
        FloatingActionButton fabAdd = findViewById(R.id.fab_add_transaction_category);
        fabAdd.setOnClickListener(this);
    }

    private void initDatabase() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference();
        // Requires a signed-in user, because getCurrentUser() returns null when no one is signed
        // in.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        databaseReference = rootRef.child(AppConstants.usersPath).child(uid).child("triedFoods");

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.manage_tried_foods));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Routes the toolbar's up arrow to the same back handling as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The only view this activity registers as a click listener for is the add button.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fab_add_transaction_category) {
            AddCategoryDialog addCategory = new AddCategoryDialog(this);
            addCategory.setAccentColor(Color.parseColor("#1b81c4"));
            addCategory.setListener(new AddCategoryDialog.OnActionListener() {
                @Override
                public void onSubmit(int dmActionType, int position, String cName, String cDesc) {

                    // The length limit of 2 to 100 characters, inclusive, is checked before commas
                    // are removed. For example, "a" is rejected, while ", " passes and then
                    // shrinks to " ".
                    if (cName != null && cName.length() >= 2 && cName.length() <= 100) {

                        // Commas would break the comma-separated storage format
                        if (cName.contains(",")) {
                            // ", " is replaced first so that a separator does not become two
                            // spaces: "apple, pear" becomes "apple pear". Any remaining comma then
                            // becomes a space, so "a,b" becomes "a b".
                            cName = cName.replace(", ", " ");
                            if (cName.contains(",")) {
                                cName = cName.replace(",", " ");
                            }
                        }

                        // The duplicate check uses the cleaned name and ignores case, so "Apple"
                        // is refused when "apple" is already listed.
                        if (adapter.getItems() != null) {
                            boolean isExist = false;
                            int size = adapter.getItems().size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    if (adapter.getItems().get(i).equalsIgnoreCase(cName)) {
                                        isExist = true;
                                        break;
                                    }
                                }
                            }

                            if (!isExist) {
                                // The name is added to the on-screen list before the network
                                // check. When offline, it stays visible but unsaved until a later
                                // save succeeds.
                                adapter.addItem(cName);

                                if (AppDialogs.isNetworkAvailable(TriedFoodsActivity.this)) {
                                    AppDialogs.showLoadingDialog(TriedFoodsActivity.this);
                                    // The items ["apple", "pear"] become "apple,pear,". Gson then
                                    // wraps this as a JSON string literal with escaped quotes.
                                    StringBuilder sb = new StringBuilder();
                                    for (String food : adapter.getItems()) {
                                        sb.append(food);
                                        sb.append(",");
                                    }
                                    // setValue replaces the whole triedFoods node, so every add
                                    // uploads the full list, not just the new name.
                                    databaseReference.setValue(new Gson().toJson(sb.toString()))
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    // After an add, the screen stays open. The loading
                                                    // dialog is dismissed on both success and failure.
                                                    Toast.makeText(TriedFoodsActivity.this, getString(R.string.food_list_saved), Toast.LENGTH_SHORT).show();
                                                    AppDialogs.dismissLoadingDialog();
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(TriedFoodsActivity.this, getString(R.string.error) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            AppDialogs.dismissLoadingDialog();
                                        }
                                    });
                                } else
                                    AppDialogs.showNoConnectionAlert(TriedFoodsActivity.this);
                            } else

                                Toast.makeText(TriedFoodsActivity.this, getString(R.string.duplicate_entry), Toast.LENGTH_SHORT).show();

                        }

                    } else
                        Toast.makeText(TriedFoodsActivity.this, getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onCancel() {

                }
            });

            // The cDesc argument is never read in onSubmit, which matches hiding the description
            // field here.
            addCategory.setCancelable(false);
            addCategory.setDialogType(5);
            addCategory.setShowDescription(false);
            addCategory.show();
        }
    }

    /**
     * The order matters: the reference must exist before loadFoods runs, and the list is built
     * only inside the load callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tried_foods);
        initDatabase();
        setupToolbar();
        // Gives savedFoods a value until the asynchronous read replaces it.
        savedFoods = "";
        loadFoods(new FoodsLoadedListener() {
            @Override
            public void onFoodsLoaded(String savedFoods) {
                // The loaded value may be null when nothing is stored yet; setupRecyclerView
                // treats that as an empty list.
                TriedFoodsActivity.this.savedFoods = savedFoods;
                setupRecyclerView();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_category, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a garbage collection, which the runtime is free to ignore.
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.item_submit) {
            // The adapter is null until the load finishes. An empty list shows a message and
            // writes nothing, so this path never saves an empty list.
            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                if (AppDialogs.isNetworkAvailable(TriedFoodsActivity.this)) {
                    AppDialogs.showLoadingDialog(TriedFoodsActivity.this);
                    StringBuilder sb = new StringBuilder();
                    for (String food : adapter.getItems()) {
                        sb.append(food);
                        sb.append(",");
                    }
                    databaseReference.setValue(new Gson().toJson(sb.toString()))
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(TriedFoodsActivity.this, getString(R.string.food_list_saved), Toast.LENGTH_SHORT).show();
                                    AppDialogs.dismissLoadingDialog();
                                    // The screen closes only after a successful save; on failure
                                    // it stays open so the user can retry.
                                    onBackPressed();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            Toast.makeText(TriedFoodsActivity.this, getString(R.string.error) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            AppDialogs.dismissLoadingDialog();
                        }
                    });
                } else
                    AppDialogs.showNoConnectionAlert(TriedFoodsActivity.this);
            } else
                Toast.makeText(this, getString(R.string.no_new_foods), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    // Reads the stored food list and passes it to the listener
    public void loadFoods(final FoodsLoadedListener listener) {
        // On cancellation the listener is not called, so the list is never built; the error is shown.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Returns null when no data exists at the path, and that null is passed on to the
                // listener unchanged.
                String foods = dataSnapshot.getValue(String.class);
                listener.onFoodsLoaded(foods);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(TriedFoodsActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Callback that receives the raw stored string, which may be null.
     */
    public interface FoodsLoadedListener {
        void onFoodsLoaded(String savedFoods);
    }
}
