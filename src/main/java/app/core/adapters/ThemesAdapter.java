package app.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.fragments.ThemesGalleryFragment;

import java.util.List;

import lanterna.divina.R;
import lanterna.divina.delegate.Delegate;
import lanterna.divina.domain.Theme;

/**
 * The gallery's cells: a theme's thumbnail and name, and a download button for a theme that is not
 * downloaded yet. A tap on a cell selects its theme.
 */
public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeHolder> {

    private final ThemesGalleryFragment fragment;
    private final List<Theme> themes;
    private final Delegate delegate;

    public ThemesAdapter(ThemesGalleryFragment fragment, List<Theme> themes, Delegate delegate) {
        this.fragment = fragment;
        this.themes = themes;
        this.delegate = delegate;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        Theme theme = themes.get(position);
        delegate.getPicasso().load(theme.getUrlThumbnail()).into(holder.thumbnail);
        holder.name.setText(theme.getLocalizedName(fragment.getContext()));
        holder.itemView.setOnClickListener(view -> fragment.selectTheme(theme));
        holder.download.setVisibility(theme.isDownloaded() ? View.GONE : View.VISIBLE);
        holder.download.setOnClickListener(view -> fragment.downloadTheme(theme, holder.progress));
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView name;
        final Button download;
        final ProgressBar progress;

        ThemeHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgThumbnail);
            name = itemView.findViewById(R.id.tvThemeName);
            download = itemView.findViewById(R.id.btDownload);
            progress = itemView.findViewById(R.id.progressDownload);
        }
    }
}
