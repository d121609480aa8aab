/*
 * Shows four reference texts, each loaded from a string resource into its own TextView and made
 * tappable so that links inside the text open when touched. onCreate inflates the layout before
 * wiring the views, so the lookups by id find them. The options menu comes from the add_category
 * menu resource.
 */
package com.fast.diversificare.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.diversificare.R;

public class ReferencesActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView referenceView1;
    private TextView referenceView2;
    private TextView referenceView3;
    private TextView referenceView4;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_references);
        setupReferenceViews();
    }
    /**
     * Each of the four blocks below repeats the same steps for one view, so a new reference needs
     * a matching view id, string resource and block.
     */
    private void setupReferenceViews(){

        referenceView1 = findViewById(R.id.ll_references_view1);
        referenceView1.setText(R.string.reference1);
        referenceView1.setLinksClickable(true);
        referenceView1.setLinkTextColor(Color.BLUE);
        // Without a LinkMovementMethod, the link spans in the text are drawn but taps on them are
        // not handled.
        referenceView1.setMovementMethod(LinkMovementMethod.getInstance());

        referenceView2 = findViewById(R.id.ll_references_view2);
        referenceView2.setText(R.string.reference2);
        referenceView2.setLinksClickable(true);
        referenceView2.setLinkTextColor(Color.BLUE);
        referenceView2.setMovementMethod(LinkMovementMethod.getInstance());

        referenceView3 = findViewById(R.id.ll_references_view3);
        referenceView3.setText(R.string.reference3);
        referenceView3.setLinksClickable(true);
        referenceView3.setLinkTextColor(Color.BLUE);
        referenceView3.setMovementMethod(LinkMovementMethod.getInstance());

        referenceView4 = findViewById(R.id.ll_references_view4);
        referenceView4.setText(R.string.reference4);
        referenceView4.setLinksClickable(true);
        referenceView4.setLinkTextColor(Color.BLUE);
        referenceView4.setMovementMethod(LinkMovementMethod.getInstance());

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_category, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View view) {

    }
}
