package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;

import app.core.lib.adapter.FoodListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the comma-separated food lists kept under users/<uid>.
 */
public class ItemSyncHelper {

    /**
     * Decodes a JSON string, strips quotes and brackets and splits on commas, for every stored food
     * list: "\"egg,milk,\"" gives [egg, milk]. Null or empty text gives an empty list.
     */
    public static List<String> parseStringList(String text) {
        List<String> items = new ArrayList<>();
        if (text == null || text.trim().length() == 0) {
            return items;
        }
        for (String item : (text.startsWith("\"") ? new Gson().fromJson(text, String.class) : text).replace("\"", "").replace("[", "").replace("]", "").trim().split(",")) {
            items.add(item.trim());
        }
        return items;
    }

    /**
     * Adds the item when no stored item equals it ignoring case, then writes the whole list as one
     * JSON string, each item followed by a comma. A failed write toasts errorText.
     */
    public static void saveUniqueItem(FoodListAdapter store, String item, Context context, DatabaseReference reference, Activity activity, String errorText) {
        for (String stored : store.getItems()) {
            if (stored.equalsIgnoreCase(item)) {
                return;
            }
        }
        store.addItem(item);

        StringBuilder sb = new StringBuilder();
        for (String stored : store.getItems()) {
            sb.append(stored);
            sb.append(",");
        }
        reference.setValue(new Gson().toJson(sb.toString()))
                .addOnFailureListener(activity, e -> Toast.makeText(context, errorText + " " + e.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
