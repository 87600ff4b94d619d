/*
 * ArrayAdapter that renders StoryEntry items into rows of a layout chosen by the caller. getView
 * reuses a recycled row when it gets one and points the shared aq field at that row. It then fills
 * in the icon, the HTML-rendered title and description, and the plain date.
 */
package org.zalbetro.crypto;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

public final class StoryAdapter extends ArrayAdapter<StoryEntry> {

    private final int layoutRes;
    private AQuery aq;

    public StoryAdapter(Context context, int layoutRes) {
        // The superclass resource id is 0 because getView inflates layoutRes itself and never uses
        // the superclass's default row creation.
        super(context, 0);
        this.layoutRes = layoutRes;
    }

    private View inflateOrReuse(View convertView) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutRes, null);
        }
        // aq is rebuilt for every row, so it refers only to the view just returned. getView must
        // call this before any aq lookup.
        aq = new AQuery(view);
        return view;
    }

    private void setIconImage(Context ctx, String icon, ImageView imageView) {

        try {
            imageView.setImageResource(R.mipmap.ic_launcher);

        } catch (Exception e) {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateOrReuse(convertView);
        StoryEntry entry = getItem(position);
        ImageView icon = aq.id(R.id.entry_icon).getImageView();
        setIconImage(icon.getContext(), entry.getIcon(), icon);
        aq.id(R.id.entry_title).text(Html.fromHtml(entry.getTitle()));
        aq.id(R.id.entry_description).text(Html.fromHtml(entry.getDescription()));
        aq.id(R.id.entry_date).text(entry.getDate());

        return view;
    }
}
