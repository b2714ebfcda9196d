/*
 * A framed info-window view for a map marker that holds an inflated balloon layout with a title
 * and an optional snippet. The close image opens a child form in "MODAL" mode, using the form path
 * and parameter fixed at construction, and then hides the inner layout. setData shows the layout
 * again and fills or hides each text view from an OverlayItem. setTitleText only ever replaces the
 * title with non-empty text.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqcore.library.StringLib;

public class BalloonOverlayView extends FrameLayout {

    private LinearLayout layout;

    private TextView title;

    private TextView snippet;

    public BalloonOverlayView(Context context, int balloonBottomOffset, final MapViewAtom objMapViewAtom, final String strFormPath, final String strParameter) {
        super(context);
        // Ten pixels of side padding; the bottom padding takes the caller's offset so the balloon
        // can sit above its anchor point.
        setPadding(10, 0, 10, balloonBottomOffset);
        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The balloon layout is inflated into `layout` as its root, so the lookups that follow
        // search inside that linear layout.
        View v = inflater.inflate(R.layout.balloon_overlay, layout);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        // The snippet starts hidden and only setData can show it.
        snippet.setVisibility(GONE);

        final ImageView close = (ImageView) v.findViewById(R.id.close_img_button);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objMapViewAtom.getDocument().openChildForm(strFormPath, strParameter, "MODAL");
                // Only the inner layout is hidden, so this frame stays attached and a later
                // setData makes the content visible again.
                layout.setVisibility(GONE);
            }
        });

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;

        addView(layout, params);
    }

    public void setData(OverlayItem item) {
        layout.setVisibility(VISIBLE);
        // An empty title hides the view instead of leaving old text on screen.
        if (!StringLib.isEmpty(item.getTitle())) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else title.setVisibility(View.GONE);

        if (!StringLib.isEmpty(item.getSnippet())) {
            snippet.setVisibility(View.VISIBLE);
            snippet.setText(item.getSnippet());
        } else snippet.setVisibility(View.GONE);
    }

    public void setTitleText(String strTitle) {
        // Null or empty text keeps whatever title is already shown.
        if (title != null && !StringLib.isEmpty(strTitle)) {
            title.setText(strTitle);
        }
    }
}
