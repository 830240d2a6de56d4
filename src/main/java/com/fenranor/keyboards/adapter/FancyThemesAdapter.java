/*
 * Backs the grid of image themes from two lists matched by position. samples gives each cell's
 * preview drawable name, and backgrounds gives the drawable name that theme stores when chosen.
 * getView resolves the sample name to a drawable id at runtime. It activates the cell when the
 * stored type is fancy_background and the stored background equals that position's entry, reading
 * SessionManager on each call.
 */
package com.fenranor.keyboards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import java.util.ArrayList;

/**
 * A grid cell per image theme, showing its sample drawable; the cell whose background drawable is
 * the stored one is framed.
 */
public class FancyThemesAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> samples;
    /**
     * Must have at least as many entries as samples, since getCount follows samples while getView
     * indexes this list by the same position.
     */
    private final ArrayList<String> backgrounds;
    private final SessionManager sessionManager;

    public FancyThemesAdapter(Context context, ArrayList<String> samples, ArrayList<String> backgrounds) {
        this.context = context;
        this.samples = samples;
        this.backgrounds = backgrounds;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        ImageView sample = cell.findViewById(R.id.iv_theme);
        // getIdentifier returns 0 when no drawable has the sample's name.
        sample.setImageResource(context.getResources().getIdentifier(samples.get(position), "drawable", context.getPackageName()));
        cell.setActivated(sessionManager.getBackgroundType().equals("fancy_background")
                && backgrounds.get(position).equals(sessionManager.getBackgroundColor()));
        return cell;
    }
}
