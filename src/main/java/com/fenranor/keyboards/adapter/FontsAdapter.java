/*
 * Backs the font grid from three arrays indexed alike. fontPaths holds the asset paths stored as
 * the choice, fontNames the labels and fonts the Typefaces already built for them. Each recycled
 * item_font cell shows its name drawn in its typeface. The cell is activated when its path equals
 * SessionManager.getFont(), which is read again on every getView.
 */
package com.fenranor.keyboards.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

/** A grid cell per font, showing its name in its own face; the stored font's cell is framed. */
public class FontsAdapter extends BaseAdapter {

    /**
     * Its length sets the item count, so fontNames and fonts need at least as many entries.
     */
    private final String[] fontPaths;
    private final String[] fontNames;
    private final Typeface[] fonts;
    private final Context context;
    private final SessionManager sessionManager;

    public FontsAdapter(String[] fontPaths, String[] fontNames, Typeface[] fonts, Context context) {
        this.fontPaths = fontPaths;
        this.fontNames = fontNames;
        this.fonts = fonts;
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        TextView name = cell.findViewById(R.id.tv_font);
        name.setText(fontNames[position]);
        name.setTypeface(fonts[position]);
        // With nothing stored, getFont returns "fonts/default.ttf", so the cell holding that path
        // is framed on a first start.
        cell.setActivated(fontPaths[position].equals(sessionManager.getFont()));
        return cell;
    }
}
