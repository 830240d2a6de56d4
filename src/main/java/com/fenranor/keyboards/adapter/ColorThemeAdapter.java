/*
 * Backs a grid of colour swatches. Each entry of the colour list becomes one item_theme cell
 * painted with that colour, reusing a recycled cell when the grid passes one. A cell is activated
 * when the stored background type is a colour and the stored colour matches the entry.
 * SessionManager is read again on every getView, so after a tap stores a theme, a redraw moves the
 * frame.
 */
package com.fenranor.keyboards.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import java.util.ArrayList;

/** A grid cell per colour theme, filled with its background colour; the stored theme's is framed. */
public class ColorThemeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Strings that Color.parseColor accepts, such as "#RRGGBB"; a cell's position in this list is
     * also its item id.
     */
    private final ArrayList<String> colors;
    private final SessionManager sessionManager;

    public ColorThemeAdapter(Context context, ArrayList<String> colors) {
        this.context = context;
        this.colors = colors;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        ImageView color = cell.findViewById(R.id.iv_theme);
        // parseColor throws IllegalArgumentException for a string it cannot read, which fails the
        // whole grid draw.
        color.setBackgroundColor(Color.parseColor(colors.get(position)));
        // The comparison ignores case, so "#FFAA00" matches a stored "#ffaa00"; the type check
        // keeps a fancy or custom value equal to some colour from framing a cell.
        cell.setActivated(sessionManager.getBackgroundType().equals("color_background")
                && colors.get(position).equalsIgnoreCase(sessionManager.getBackgroundColor()));
        return cell;
    }
}
