/*
 * Shows a given list of albums as a two-column grid in the theme's background colour. Tapping an
 * album opens its detail page in place of this one.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galsaza.VitOSLite.R;
import com.galsaza.adapter.tidal.AlbumsAdapter;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentSwitcher;

import java.util.List;

import config.ThemeColors;

/** All the other albums of an artist, in a grid; a tap opens the album's page. */
public class FragTabOtherAlbumsMoreInfo extends Fragment {
    private List<TiDalTracksBaseItem> albums;
    private String listType;

    /**
     * Call this before the view is created, because onCreateView hands these values to the
     * adapter.
     */
    public void setAlbums(List<TiDalTracksBaseItem> albums, String listType) {
        this.albums = albums;
        this.listType = listType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(2);
        grid.setBackgroundColor(ThemeColors.backgroundColor);
        AlbumsAdapter adapter = new AlbumsAdapter(getActivity(), listType, -1);
        adapter.setData(albums);
        // Reads the album list when the tap happens, using the tapped position. The album page is
        // opened with list type "albums", whatever listType was given here.
        adapter.setOnAlbumClickListener(position -> {
            FragTabGenresTracksDetail page = new FragTabGenresTracksDetail();
            page.setAlbum(albums.get(position), "albums");
            FragmentSwitcher.showFragment(getActivity(), R.id.vfrag, page, true);
        });
        grid.setAdapter(adapter);
        return grid;
    }
}
