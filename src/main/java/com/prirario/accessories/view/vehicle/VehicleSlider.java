/*
 * A frame with one image view and an "n/count" label that steps through a list of image names
 * built by refresh. The setters only store the vehicle and the two name arrays, and nothing
 * changes on screen until refresh rebuilds the list and shows the first entry. Touches go to a
 * GestureDetector: a tap moves forward, a mostly horizontal fling moves forward or back, and show
 * wraps the index at both ends.
 */
package com.prirario.accessories.view.vehicle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.model.Vehicle;
import com.prirario.util.android.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of the current vehicle one at a time: the custom images, then the stock ones,
 * or the vehicle's own images when there are neither. A swipe or a tap moves to the next image.
 */
public class VehicleSlider extends FrameLayout {

    private Vehicle vehicle;
    private String[] imagesCustom;
    private String[] imagesStock;
    /**
     * Rebuilt by refresh; holds only trimmed, non-blank names, in display order.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Stays within 0 to size-1, or is 0 when the list is empty.
     */
    private int index;
    private ImageView imageView;
    private TextView tvIndex;
    private GestureDetector gestureDetector;

    public VehicleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VehicleSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vehicle_slider, this);
        imageView = findViewById(R.id.imageViewSlide);
        tvIndex = findViewById(R.id.textViewSlideIndex);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture; otherwise the detector would not
                // report the tap or fling that follows it.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                show(index + 1);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is more vertical than horizontal is declined and changes nothing.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                // A leftward fling (negative x velocity) shows the next image, and a rightward one
                // shows the previous image.
                show(velocityX < 0 ? index + 1 : index - 1);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setImagesCustom(String[] imagesCustom) {
        this.imagesCustom = imagesCustom;
    }

    public void setImagesStock(String[] imagesStock) {
        this.imagesStock = imagesStock;
    }

    /**
     * Rebuilds the image list from the values set and shows the first image.
     */
    public void refresh() {
        images.clear();
        addImages(imagesCustom);
        addImages(imagesStock);
        if (images.isEmpty() && vehicle != null && vehicle.getImage() != null) {
            // The vehicle's own image field separates names with "||"; both bars are escaped
            // because split takes a regular expression.
            addImages(vehicle.getImage().split("\\|\\|"));
        }
        show(0);
    }

    private void addImages(String[] names) {
        if (names == null) return;
        for (String name : names) {
            // Blank pieces are skipped, such as the " " that "a|| ||b" splits into.
            if (!name.trim().isEmpty()) images.add(name.trim());
        }
    }

    /**
     * Shows image i, wrapping around at both ends; an empty list clears the image.
     */
    private void show(int i) {
        int count = images.size();
        // Adding count before the second modulo keeps negative input in range: with 3 images,
        // show(-1) gives (-1 % 3 + 3) % 3 = 2, and show(3) gives 0.
        index = count == 0 ? 0 : (i % count + count) % count;
        UIUtil.setImage(getContext(), imageView, count == 0 ? null : images.get(index));
        // The counter is hidden for zero or one image, so the "1/0" text set for an empty list is
        // never seen.
        tvIndex.setVisibility(count > 1 ? VISIBLE : GONE);
        tvIndex.setText((index + 1) + "/" + count);
    }
}
