/*
 * Inflates act_container, then asks ContainerPages for the page the launching intent names and
 * adds it to R.id.activity_container when one comes back.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;

/** Shows one page, chosen by the extra FRAGMENT_TAG, in R.id.activity_container. */
public class ContainerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ContainerPages runs, since its fragment pages are placed
        // into R.id.activity_container.
        setContentView(R.layout.act_container);
        View page = ContainerPages.create(this, getIntent());
        if (page != null) ((ViewGroup) findViewById(R.id.activity_container)).addView(page);
    }
}
