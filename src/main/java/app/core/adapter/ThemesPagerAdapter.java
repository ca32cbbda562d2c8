package app.core.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.core.fragments.ThemesGalleryFragment;

import java.util.List;

import lanterna.divina.activities.ThemesGalleryActivity;
import lanterna.divina.domain.Religion;

/**
 * One ThemesGalleryFragment per religion, in the order of the list.
 */
public class ThemesPagerAdapter extends FragmentStateAdapter {

    private final List<Religion> religions;

    public ThemesPagerAdapter(ThemesGalleryActivity activity, List<Religion> religions) {
        super(activity);
        this.religions = religions;
    }

    @Override
    public Fragment createFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("param_religion-id", religions.get(position).getId());
        ThemesGalleryFragment fragment = new ThemesGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return religions.size();
    }
}
