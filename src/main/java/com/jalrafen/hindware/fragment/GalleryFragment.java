/*
 * Shows a knowledge-centre item's gallery as an image slider above a horizontal strip of
 * thumbnails. The item arrives as the "kcproduct" argument, and each of its image URLs becomes a
 * GalleryImage in one list. That list feeds both the thumbnail adapter and one slide per URL, so a
 * thumbnail index and its slide index match. Tapping a thumbnail moves the slider; each slider
 * page change flags the matching thumbnail and records the position that the next tap is measured
 * from.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.component.CustomTextView;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements ViewPagerEx.OnPageChangeListener {

    private SliderLayout slider;
    private KCItem item;
    private RecyclerView recyclerView;
    private ContentAdapter<GalleryImage> adapter;
    private List<GalleryImage> images = new ArrayList<>();

    private CustomTextView titleView;
    /**
     * Index of the thumbnail treated as current; it starts at 0 to match the first slide.
     */
    private int selectedPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry "kcproduct"; FavoriteFragment opens this screen only for items
        // with at least one gallery image.
        item = getArguments().getParcelable("kcproduct");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gallery, null);

        if (item.isAlchymi())
            HomeActivity.instance.setupAlchymiActionBar(item.getTitle());
        else
            HomeActivity.instance.setupProductsActionBar(item.getTitle());

        titleView = v.findViewById(R.id.product_title);

        slider = v.findViewById(R.id.slider);
        recyclerView = v.findViewById(R.id.recycler_view);

        titleView.setText(item.getTitle());


        // Cleared because onCreateView can run again on the same instance, which would otherwise
        // duplicate thumbnails.
        images.clear();
        for (String s : item.getGalleryImages())
            images.add(new GalleryImage().setUrl(s).setSelected(false).setAlchymi(item.isAlchymi()));


        adapter = new ContentAdapter(getActivity(), images, "galleryimages");
        adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int i, View v) {

            }

            // Moves the slider forward, wrapping around, to the tapped thumbnail.
            @Override
            public boolean onItemAction(int pos, Object item) {

                // Adds the forward distance to the slider's position, wrapping around with modulo.
                // For example, with 5 images, selectedPosition 3 and a tap on 1: diff is -2, which
                // becomes 3; a slider at 3 moves to (3 + 3) % 5 = 1.
                int diff = pos - selectedPosition;
                int position = slider.getCurrentPosition();
                slider.setCurrentPosition((position + (diff < 0 ? diff + images.size() : diff)) % images.size(), true);
                // Also updated in onPageSelected() when the slider page changes, so the next tap's diff is
                // measured from the page actually shown.
                selectedPosition = pos;
                return true;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new AppUtils.LeftSpaceDecoration(AppUtils.dpToPx(getActivity(), 10)));
        recyclerView.setAdapter(adapter);

        slider.removeAllSliders();
        // Slides are added in list order, so slide i shows images.get(i), which onPageSelected
        // relies on.
        for (GalleryImage item : images) {
            GallerySlideRenderer renderer = new GallerySlideRenderer(getActivity());
            renderer.image(item.getUrl());
            renderer.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            slider.addSlider(renderer);
        }
        slider.addOnPageChangeListener(this);


        return v;
    }

    @Override
    public void onPageSelected(int position) {
        // GalleryImage does not override equals, so indexOf matches by identity. Exactly the entry
        // at position is flagged, even when two entries share a URL.
        for (GalleryImage hm : images)
            hm.setSelected(images.indexOf(hm) == position);
        // Redraws the strip so the highlight follows the flag set above.
        adapter.notifyDataSetChanged();
        selectedPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Row model for the thumbnail strip. Its setters return this so one entry can be built in a
     * single chained expression, and its selected flag is changed only by onPageSelected.
     */
    public class GalleryImage {

        private String url;
        private boolean selected;
        private boolean alchymi;

        public GalleryImage setUrl(String url) {
            this.url = url;
            return this;
        }

        public GalleryImage setAlchymi(boolean alchymi) {
            this.alchymi = alchymi;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public GalleryImage setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public boolean isAlchymi() {
            return alchymi;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * A slide that inflates render_type_gallery, which holds a TouchImageView. bindEventAndShow
     * from BaseSliderView then fills that view from the URL given through image().
     */
    public class GallerySlideRenderer extends BaseSliderView {

        protected GallerySlideRenderer(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_gallery, null);
            TouchImageView mTouchImageView = v.findViewById(R.id.daimajia_slider_image);

            bindEventAndShow(v, mTouchImageView);
            return v;
        }
    }

}
