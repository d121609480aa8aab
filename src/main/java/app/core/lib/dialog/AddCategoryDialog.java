/*
 * Collects a name and, unless hidden, a description in a dialog, and reports the result through
 * OnActionListener. The setters store options that onCreate applies when it builds the layout, so
 * they take effect only if called before the dialog is first shown. Each button dismisses the
 * dialog first and then calls the listener, if one is set. dialogType and position are returned
 * unchanged, so one listener can tell its callers apart.
 */
package app.core.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.fast.diversificare.R;

/**
 * A dialog with a name field, an optional description field, and Add and Cancel buttons. Both
 * buttons close it; Add hands the typed texts to the listener as they are.
 */
public class AddCategoryDialog extends AppCompatDialog {

    public interface OnActionListener {
        void onSubmit(int dialogType, int position, String name, String description);

        void onCancel();
    }

    private OnActionListener listener;
    private int dialogType;
    /**
     * Nothing in this class changes it, so onSubmit always receives -1.
     */
    private int position = -1;
    private boolean showDescription = true;
    /**
     * Null keeps the layout's button colours; boxing means no int value has to stand for unset.
     */
    private Integer accentColor;

    public AddCategoryDialog(Context context) {
        super(context);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    /** Colours the text of both buttons. */
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_category);

        EditText nameText = findViewById(R.id.et_category_name);
        EditText descriptionText = findViewById(R.id.et_category_description);
        Button submitButton = findViewById(R.id.btn_submit);
        Button cancelButton = findViewById(R.id.btn_cancel);

        // GONE removes the field from the layout so it takes no space. Its text, empty when
        // hidden, is still read and passed to onSubmit.
        descriptionText.setVisibility(showDescription ? View.VISIBLE : View.GONE);
        if (accentColor != null) {
            submitButton.setTextColor(accentColor);
            cancelButton.setTextColor(accentColor);
        }

        // The name is not checked, so an empty field submits an empty string.
        submitButton.setOnClickListener(v -> {
            // The dialog is closed before the listener runs, so the listener finds it already
            // dismissed.
            dismiss();
            if (listener != null)
                listener.onSubmit(dialogType, position, nameText.getText().toString(), descriptionText.getText().toString());
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null)
                listener.onCancel();
        });
    }
}
