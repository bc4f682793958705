/*
 * Wraps one content page. Its own view is a bare FrameLayout with the id tidal_root_content.
 * onViewCreated adds the content page into that frame as a child fragment. setContentFragment must
 * be called before the view is created, or the frame stays empty.
 */
package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galsaza.VitOSLite.R;

/** A page that holds another page as its content (so that it opens on the host's stack as one). */
public class RootFragment extends Fragment {
    private Fragment content;

    public void setContentFragment(Fragment content) {
        this.content = content;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // The child fragment manager finds the frame by this id.
        layout.setId(R.id.tidal_root_content);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add is skipped when a child already fills the frame, as when the view is recreated,
        // so the content is never added twice.
        if (content != null && getChildFragmentManager().findFragmentById(R.id.tidal_root_content) == null) {
            // commitNow attaches the child before onViewCreated returns.
            getChildFragmentManager().beginTransaction().add(R.id.tidal_root_content, content).commitNow();
        }
    }
}
