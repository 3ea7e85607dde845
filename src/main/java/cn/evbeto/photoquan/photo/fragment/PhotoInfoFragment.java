/*
 * Shows one photo in a zoomable view, loaded through the Volley image loader from the url
 * argument, with the optional desc argument as scrollable text. All data comes from getArguments,
 * so the fragment must be created with a bundle that holds url and, if wanted, desc.
 */
package cn.evbeto.photoquan.photo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.adapter.PhotoPagerTabAdapter;
import cn.evbeto.photoquan.view.ZoomImageView;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class PhotoInfoFragment extends Fragment implements
        PhotoPagerTabAdapter.OnItemFirstShowListener {

    private ZoomImageView zoomImageView;
    private TextView tv_title;
    private TextView tv_content;
    private FrameLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_info, container,
                false);
        zoomImageView = (ZoomImageView) view.findViewById(R.id.zoomImageView);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        // Without desc the text view is removed from the layout, and the title is always hidden.
        if (getArguments().getString("desc") != null) {
            tv_content.setText(getArguments().getString("desc"));
        } else {
            tv_content.setVisibility(View.GONE);
        }
        tv_title.setVisibility(View.GONE);
        layout = (FrameLayout) view.findViewById(R.id.layout);
        VolleyHelper.getImageLoader().get(
                getArguments().getString("url"),
                new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears any earlier bitmap before showing the default image.
                        zoomImageView.setImageBitmap(null);
                        zoomImageView.setImageResource(R.mipmap.def);
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response,
                                           boolean isImmediate) {
                        // Volley can call this first with a null bitmap while the image is still
                        // loading. Only a real bitmap is shown, and only then is the layout frame
                        // hidden.
                        if (response.getBitmap() != null) {
                            zoomImageView.setImageBitmap(response.getBitmap());
                            layout.setVisibility(View.GONE);
                        }

                    }

                });
        return view;
    }

    /**
     * Nothing happens on first show; the image request already starts in onCreateView.
     */
    @Override
    public void onItemFirstShow() {
    }
}
