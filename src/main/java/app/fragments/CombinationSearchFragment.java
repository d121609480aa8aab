/*
 * Lets the user search for an ingredient and shows its food combinations. loadCombinations starts
 * one asynchronous read of the combinations node in the Firebase Realtime Database and returns a
 * map that the read's callback fills later, and the query listener keeps that same map. On submit
 * every card is hidden and the lowercased query is matched as a substring of the map keys. A hit
 * fills the two text cards, a capitalised name card and an image resolved through Firebase Storage
 * and Glide. A miss, or a submit before the data has arrived, shows a toast.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fast.diversificare.R;
import com.fast.diversificare.model.Combination;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class CombinationSearchFragment extends Fragment {



    private ImageView ingredientImage;

    private TextView multipleValue;
    private CardView simpleCard, multipleCard, imageCard, nameCard;


    /**
     * Clears the previous result, and each card becomes visible again only when a submitted query
     * finds a match.
     */
    private void hideCards() {

        simpleCard.setVisibility(View.GONE);
        multipleCard.setVisibility(View.GONE);
        imageCard.setVisibility(View.GONE);
        nameCard.setVisibility(View.GONE);


    }

    /**
     * Returns at once with an empty map, because addListenerForSingleValueEvent only registers the
     * read. onDataChange fills this same map object once the snapshot arrives, so callers must
     * keep the reference rather than read it right away.
     */
    private Map<String, Combination> loadCombinations() {

        DatabaseReference dataRef =
                FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference().child(AppConstants.combinationsPath);
        final Map<String, Combination> combinationMap = new HashMap<>();


        dataRef.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        for (DataSnapshot child : snapshot.getChildren()) {
                            // child.getKey() becomes both the map key and the ingredient, so children
                            // where it or getValue() is null are skipped.
                            if (child.getKey()==null || child.getValue()==null) {
                                continue;
                            }
                            Combination combination = new Combination();

                            String simple = (String) child.child("simple").getValue();
                            if (simple != null) {
                                combination.setSimple(simple);
                            }

                            String multivalue = (String) child.child("multiple").getValue();
                            if (multivalue != null) {
                                combination.setMultiple(multivalue);
                            }


                            // loadImage later uses this value as a Firebase Storage path, not as a
                            // download address.
                            String thumbnailURL = (String) child.child("thumbnail").getValue();
                            if (thumbnailURL != null) {
                                combination.setThumbnailURL(thumbnailURL);
                            }


                            combination.setIngredient(child.getKey());
                            combinationMap.put(child.getKey(), combination);


                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The map then stays empty, so every search shows the no-combination
                        // toast.
                        System.out.println("The read failed: " + databaseError.getCode());
                    }
                }
        );

        return combinationMap;

    }


    private void loadImage(String imageStoragePath) {

        StorageReference storage = FirebaseStorage.getInstance().getReference();

        // Checked before the request and again in the success callback, because the URI arrives
        // asynchronously and Glide rejects loads for an activity that has been destroyed.
        if (!isContextUsable(getActivity())) {
            return;
        }


        try {
            // The storage path is first resolved to a download URI, then Glide loads it, showing
            // combination_one while loading or if the load fails. If the URI cannot be resolved,
            // ic_recipe_name is shown instead.
            storage.child(imageStoragePath).getDownloadUrl().addOnSuccessListener(uri -> { if (isContextUsable(getActivity())) Glide.with(CombinationSearchFragment.this).load(uri).placeholder(R.drawable.combination_one).error(R.drawable.combination_one).into(ingredientImage); }).addOnFailureListener(exception -> { exception.printStackTrace(); ingredientImage.setImageResource(R.drawable.ic_recipe_name); });
        } catch (Exception e) {
            e.printStackTrace();
            // The same fallback as an asynchronous failure, for exceptions thrown while starting
            // the request.
            ingredientImage.setImageResource(R.drawable.ic_recipe_name);

        }


    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_combinations3, container, false);

        ingredientImage = view.findViewById(R.id.ingredient_img_id);
        TextView simpleValue = view.findViewById(R.id.simple_value);
        multipleValue = view.findViewById(R.id.multiple_value);
        simpleCard = view.findViewById(R.id.simple_card);
        multipleCard = view.findViewById(R.id.multiple_card);
        imageCard = view.findViewById(R.id.image_card);
        nameCard = view.findViewById(R.id.name_card);

        TextView nameTitle = view.findViewById(R.id.name_title);


        SearchView searchBox = view.findViewById(R.id.searchbox);
        searchBox.setFocusable(true);
        searchBox.setIconified(false);
        searchBox.setQueryHint(getString(R.string.seeFoodCombinations3_title));
        searchBox.requestFocusFromTouch();


        // Loaded once per view creation. The listener holds this map reference, so entries added
        // when the read completes are seen by later submits.
        final Map<String, Combination> combinations = loadCombinations();


        searchBox.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                hideCards();


                // Only the query is lowercased and keys are compared as stored, so a key "Apple"
                // matches neither "apple" nor "Apple".
                String ingredient = s.toLowerCase();
                Combination combination = findCombination(combinations, ingredient);
                if (!combinations.isEmpty() && combination != null) {
                    loadImage(combination.getThumbnailURL());
                    imageCard.setVisibility(View.VISIBLE);

                    simpleValue.setText(formatText(combination.getSimple(), combination));
                    simpleCard.setVisibility(View.VISIBLE);

                    multipleValue.setText(formatText(combination.getMultiple(), combination));
                    multipleCard.setVisibility(View.VISIBLE);


                    String ingredientToPrint = combination.getIngredient();
                    // Capitalises only the first character, so "green tea" becomes "Green tea".
                    String firstLetter = ingredientToPrint.substring(0, 1).toUpperCase();
                    String restOfTheString = ingredientToPrint.substring(1);
                    String result = firstLetter + restOfTheString;

                    nameTitle.setText(result);
                    nameCard.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.noCombination), Toast.LENGTH_SHORT)
                            .show();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        return view;
    }

    /**
     * Null, as when the fragment is detached, gives false. An Activity counts only while it is
     * neither destroyed nor finishing, and any other non-null Context counts as usable.
     */
    private static boolean isContextUsable(Context context) {
        boolean active = false;
        if (context == null) {
            active = false;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                active = true;
            }
        } else {
            active = true;
        }
        return active;
    }

    /**
     * Returns the value of the first key, in HashMap iteration order, that contains the query, so
     * with keys "apple" and "pineapple" the query "apple" may return either. An empty query
     * matches the first key, and null means no key matched or the map is still empty.
     */
    private Combination findCombination(Map<String, Combination> combinations, String ingredient) {

        for (String key : combinations.keySet()) {
            if (key.contains(ingredient)) {

                return combinations.get(key);
            }
        }
        return null;
    }


    /**
     * Puts each comma-separated item on its own line, so "rice, beans" becomes "rice" and "
     * beans", since spaces after commas are kept. Null gives an empty string.
     */
    private String formatText(String value, Combination combination) {

        if (value == null) {
            return "";
        }

        return value.replace(",", System.getProperty("line.separator"));
    }
}
