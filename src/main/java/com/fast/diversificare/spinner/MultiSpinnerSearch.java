/*
 * Turns a text view into a multi-select picker whose only selection state is the selected flag on
 * each SpinnerItem in the list given to setItems. A tap builds a fresh dialog each time. In it,
 * the list view shows the items whose names match the search box, and a parallel list maps each
 * visible row back to its item. Both are rebuilt on every keystroke. Row taps write the tick
 * straight into the item, so the text is refreshed however the dialog closes, while OK also passes
 * the whole list to the listener.
 */
package com.fast.diversificare.spinner;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.fast.diversificare.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A text field showing the ticked names joined with ", ". A tap opens a dialog listing the items
 * with a search box above; ticking a row toggles that item. OK closes the dialog and hands all
 * items to the listener.
 */
public class MultiSpinnerSearch extends AppCompatTextView {

    public interface MultiSpinnerListener {
        void onItemsSelected(List<SpinnerItem> items);
    }

    /**
     * setItems stores the caller's list itself, not a copy, so ticks made here change the caller's
     * SpinnerItem objects too.
     */
    private List<SpinnerItem> items = new ArrayList<>();
    /**
     * -1 turns the cap off; any other value is compared with the number of ticked items before a
     * new tick is kept.
     */
    private int limit = -1;
    private MultiSpinnerListener listener;

    public MultiSpinnerSearch(Context context) {
        this(context, null);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default hint applies only when the layout gave none.
        if (getHint() == null)
            setHint(R.string.select_foods);
        setOnClickListener(v -> showDialog());
    }

    /**
     * limit is the most items that can be ticked, -1 for no limit.
     */
    public void setItems(List<SpinnerItem> items, int limit, MultiSpinnerListener listener) {
        this.items = items;
        this.limit = limit;
        this.listener = listener;
        // Refreshes at once so items that arrive already ticked show up, e.g. A (ticked), B, C
        // (ticked) gives "A, C".
        updateText();
    }

    /** The ticked items, in list order. */
    public List<SpinnerItem> getSelectedItems() {
        List<SpinnerItem> selected = new ArrayList<>();
        for (SpinnerItem item : items) {
            if (item.isSelected())
                selected.add(item);
        }
        return selected;
    }

    private void updateText() {
        List<String> names = new ArrayList<>();
        for (SpinnerItem item : getSelectedItems())
            names.add(item.getName());
        setText(TextUtils.join(", ", names));
    }

    private void showDialog() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_multi_spinner, null);
        EditText searchBox = content.findViewById(R.id.et_multi_spinner_search);
        ListView listView = content.findViewById(R.id.lv_multi_spinner_items);
        // Multiple-choice mode makes the list view keep a checked state per row, which the click
        // listener reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Row i of the list view is shown.get(i); showMatching refills both together so they stay
        // aligned.
        List<SpinnerItem> shown = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        // An empty query matches every name, since every string contains "".
        showMatching(listView, adapter, shown, "");

        listView.setOnItemClickListener((parent, view, position, id) -> {
            SpinnerItem item = shown.get(position);
            // The list view has already toggled the row by the time this runs, so checked is the
            // state the user asked for.
            boolean checked = listView.isItemChecked(position);
            // Counts before this item is set: with limit 2 and two ticked, a third tick is undone
            // and the item is left unchanged. Unticking always passes because checked is false.
            if (checked && limit != -1 && getSelectedItems().size() >= limit) {
                listView.setItemChecked(position, false);
                return;
            }
            item.setSelected(checked);
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showMatching(listView, adapter, shown, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    // Hands over every item, ticked or not; the listener has to read isSelected
                    // itself.
                    if (listener != null)
                        listener.onItemsSelected(items);
                })
                .create();
        // Ticks take effect at once, so the text follows however the dialog closes.
        dialog.setOnDismissListener(d -> updateText());
        dialog.show();
    }

    /** Shows the items whose name contains query ignoring case, with their ticks. */
    private void showMatching(ListView listView, ArrayAdapter<String> adapter, List<SpinnerItem> shown, String query) {
        // Both sides are lower-cased with the same locale, so "CARR" and "rro" both match
        // "Carrot".
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        shown.clear();
        adapter.clear();
        for (SpinnerItem item : items) {
            if (item.getName().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                shown.add(item);
                adapter.add(item.getName());
            }
        }
        // Rows shift whenever the filter changes, so old checks are cleared and then rebuilt from
        // each item's flag.
        listView.clearChoices();
        for (int i = 0; i < shown.size(); i++)
            listView.setItemChecked(i, shown.get(i).isSelected());
    }
}
