/*
 * Places one marker as a child view of a MapView at a geographic position, runs its tap and
 * long-press-drag gestures, and shows a popup info window on it. The constructor copies the
 * options, converts a GPS position through CoordTransform, builds a GestureDetector and calls
 * attachToMap. attachToMap measures the view, applies alpha and rotation, adds the view with
 * offsets from the anchor, and installs the touch listener once any showing animation ends. The
 * info window is inserted just after the marker among the MapView's children, and changes to
 * position, rotation, anchor or stacking re-place it. Marker ids and the default icon are static,
 * so all instances share them.
 */
package com.tencent.mapsdk.marker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tencent.mapsdk.config.map.MapCallbacks;
import com.tencent.mapsdk.config.map.MapContext;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

public final class MarkerOverlay {
    /**
     * Shared by all instances; each instance takes the next number the first time getId runs on
     * it, so ids come out as Marker1, Marker2, and so on.
     */
    private static int     markerCount        = 0;
    /**
     * Built lazily on first need and then reused by every marker that has no icon of its own.
     */
    private static BitmapDescriptor sharedDefaultIcon;

    MapContext     mapContext;
    private Context        context;
    MapView        mapView;
    MapCallbacks mapCallbacks;

    /**
     * Either supplied through the options or built in attachToMap as an ImageView showing the
     * icon; most methods assume it is non-null and already added to the MapView.
     */
    View             markerView;
    private Animation showingAnimation;
    Animation        hidingAnimation;

    private Animation      infoWindowShowAnim = null;
    private Animation      infoWindowHideAnim = null;

    /**
     * Holds the last info window created; it counts as shown only while it has a parent, so a
     * non-null value alone means nothing.
     */
    View             infoWindowView;

    private BitmapDescriptor icon               = null;
    private LatLng         position;
    private String         snippet;
    private String         title;
    private boolean        draggable          = false;
    private boolean        gps                = false;
    /**
     * Set by a long press and cleared on the next up or cancel; move events reposition the marker
     * only while it is true.
     */
    private boolean        dragging           = false;
    /**
     * Records whether the info window was open when a drag began, so the release can reopen it.
     */
    private boolean        infoWindowVisible  = false;
    /**
     * The anchor values are fractions of the measured width and height; the defaults 0.5 and 1.0
     * put the anchor at the bottom centre.
     */
    private float          anchorU            = 0.5f;
    private float          anchorV            = 1.0f;
    private boolean        visible            = true;
    private float          rotation           = 0.0f;
    private float          alpha              = 1.0f;

    private String         markerId;
    // Vertical distance between the touch point and the dragged marker, scaled to pixels in the constructor
    private int            dragOffset         = 25;
    private Object         tag;
    private GestureDetector      gestureDetector;

    /**
     * The interval is open at min and closed at max, so a rotation of exactly 45 fails the first
     * range and falls to the default top-edge case, while exactly 135 belongs to the first range.
     */
    private static boolean inRange(float val, float min, float max) {
        return val > min && val <= max;
    }

    /**
     * If the options carry no position, position stays null. setIcon runs while markerView is
     * still null, so at that point it only stores the icon.
     */
    public MarkerOverlay(MapContext mapContext, MarkerOptions markerOpts) {
        this.mapContext = mapContext;
        context = MapContext.getContext();
        mapView = mapContext.getMapView();
        mapCallbacks = mapContext.getCallbacks();

        gps = markerOpts.isGps();
        if (null != markerOpts.getPosition()) {
            position = markerOpts.getPosition();
            if (gps == true) {
                try {
                    // The transform takes longitude first and returns longitude at index 0 and
                    // latitude at index 1; if it throws, the untransformed position is kept.
                    double[] latlon = CoordTransform.transform(markerOpts.getPosition().getLongitude(), markerOpts.getPosition().getLatitude());
                    position = new LatLng(latlon[1], latlon[0]);

                } catch (Exception e) {
                    position = markerOpts.getPosition();
                }
            }
        }
        setIcon(markerOpts.getIcon());

        markerView = markerOpts.getMarkerView();
        anchorU = markerOpts.getAnchorU();
        anchorV = markerOpts.getAnchorV();
        alpha = markerOpts.getAlpha();
        rotation = markerOpts.getRotation();
        visible = markerOpts.isVisible();
        snippet = markerOpts.getSnippet();
        title = markerOpts.getTitle();
        draggable = markerOpts.isDraggable();
        markerId = getId();

        infoWindowHideAnim = markerOpts.getInfoWindowHideAnimation();
        infoWindowShowAnim = markerOpts.getInfoWindowShowAnimation();
        showingAnimation = markerOpts.getShowingAnination();
        hidingAnimation = markerOpts.getHidingAnination();
        tag = markerOpts.getTag();

        // The compound assignment truncates to int; for example, a density of 2.0 turns 25 into 50
        // pixels.
        dragOffset *= context.getResources().getDisplayMetrics().density;

        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The marker is raised before any listener runs. A registered click listener's
                // return value decides the result, and the built-in info-window toggle is then
                // skipped.
                bringToFront();
                if (null != mapCallbacks.getOnMarkerClickListener()) {
                    return mapCallbacks.getOnMarkerClickListener().onMarkerClick(new Marker(MarkerOverlay.this));
                }

                if (false == isInfoWindowShown()) {
                    showInfoWindow();
                } else {
                    hideInfoWindow();
                }

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the later events it
                // needs to detect taps and long presses.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The drag position comes from the map callbacks' last touch event and is lifted
                // by dragOffset so the marker stays above the finger; a touch at y 400 with an
                // offset of 50 places the marker at screen y 350.
                if (draggable) {
                    float x = mapCallbacks.getLastTouchEvent().getX();
                    float y = mapCallbacks.getLastTouchEvent().getY();
                    dragging = true;

                    infoWindowVisible = isInfoWindowShown();
                    if (infoWindowVisible) {
                        hideInfoWindow();
                    }

                    setPosition(mapContext.getProjection().fromScreenLocation((int)x, (int)(y - dragOffset)));
                    if (null != mapCallbacks.getOnMarkerDragListener()) {
                        mapCallbacks.getOnMarkerDragListener().onMarkerDragStart(new Marker(MarkerOverlay.this));
                    }

                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // When no drag is active, the map is allowed to intercept again so the scroll pans
                // the map instead of being held by the marker.
                if (!draggable || !dragging) {
                    mapView.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        attachToMap();
    }

    /**
     * measure(0, 0) uses unspecified specs to obtain the view's own size, which getAnchorPoint and
     * getInfoWindowPoint read before any layout pass. The touch listener is installed only after
     * the showing animation ends, so the marker ignores touches while it animates in.
     */
    final void attachToMap() {
        if (markerView == null) {
            if (icon == null) {
                if (sharedDefaultIcon == null) {
                    sharedDefaultIcon = BitmapDescriptorFactory.defaultMarker();
                }
                icon = sharedDefaultIcon;
            }
            markerView = new ImageView(context);
            ((ImageView)markerView).setImageBitmap(icon.getBitmap());
        }
        markerView.measure(0, 0);

        setAlpha(alpha);
        setRotation(rotation);
        markerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        MapView.LayoutParams params = createLayoutParams();

        mapView.addView(markerView, params);

        if (visible && showingAnimation != null) {
            markerView.clearAnimation();
            showingAnimation.setAnimationListener(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    // The listener is cleared so a later start of the same animation object does
                    // not install the touch listener a second time.
                    showingAnimation.setAnimationListener(null);
                    setupTouchListener();
                }
            });
            markerView.startAnimation(showingAnimation);
        } else {
            setupTouchListener();
        }
    }

    private void setupTouchListener() {
        markerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent me) {
                // A move during a drag repositions the marker and returns at once, so the detector
                // never sees it. Up and cancel finish the drag but still fall through to the
                // detector below.
                switch (me.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (draggable && dragging) {
                            float x = mapCallbacks.getLastTouchEvent().getX();
                            float y = mapCallbacks.getLastTouchEvent().getY();
                            setPosition(mapContext.getProjection().fromScreenLocation((int)x, (int)(y - dragOffset)));
                            new StringBuilder().append(x).append(",").append(y);
                            if (null != mapCallbacks.getOnMarkerDragListener()) {
                                mapCallbacks.getOnMarkerDragListener().onMarkerDrag(new Marker(MarkerOverlay.this));
                            }
                            return true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if(draggable && dragging) {
                            dragging = false;
                            bringToFront();
                            new StringBuilder().append(infoWindowVisible);
                            // This reopens the info window that the long press hid, then resets
                            // the flag for the next drag.
                            if (infoWindowVisible) {
                                showInfoWindow();
                                infoWindowVisible = false;
                            }
                            if (null != mapCallbacks.getOnMarkerDragListener()) {
                                mapCallbacks.getOnMarkerDragListener().onMarkerDragEnd(new Marker(MarkerOverlay.this));
                            }
                        }
                        break;
                    }
                }
                return gestureDetector.onTouchEvent(me);
            }
        });
    }

    /**
     * The negative offsets shift the view so its anchor point lands on the position; a 40x60 view
     * with anchor 0.5, 1.0 gets offsets -20 and -60.
     */
    private MapView.LayoutParams createLayoutParams() {
        PointF anchor = getAnchorPoint();
        MapView.LayoutParams params =
                new MapView.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, position, -(int)anchor.x, -(int)anchor.y, 0);
        return params;
    }

    private PointF getAnchorPoint() {
        PointF anchor = new PointF();
        // The anchor point in pixels, relative to the view's top-left corner.
        anchor.x = markerView.getMeasuredWidth()*anchorU;
        anchor.y = markerView.getMeasuredHeight()*anchorV;
        return anchor;
    }

    // Offset of the info window from the anchor: picks the marker edge facing up and rotates it with the marker
    private PointF getInfoWindowPoint() {
        PointF iw = new PointF();
        // Rotations above 45 and up to 135 pick the left-edge midpoint, above 135 and up to 225
        // the bottom-edge midpoint, and above 225 and up to 315 the right-edge midpoint; anything
        // else picks the top-edge midpoint.
        if (inRange(rotation, 45, 135)) {
            iw.x = 0.0f;
            iw.y = markerView.getMeasuredHeight()*0.5f;
        } else if (inRange(rotation, 135, 225)) {
            iw.x = markerView.getMeasuredWidth()*0.5f;
            iw.y = markerView.getMeasuredHeight();
        } else if (inRange(rotation, 225, 315)) {
            iw.x = markerView.getMeasuredWidth();
            iw.y = markerView.getMeasuredHeight()*0.5f;
        } else {
            iw.x = markerView.getMeasuredWidth()*0.5f;
            iw.y = 0;
        }
        PointF size = getAnchorPoint();
        // This is the length of the vector from the anchor to the chosen edge point, with y
        // flipped so that up is positive.
        float length = (float)Math.sqrt((iw.x-size.x)*(iw.x-size.x) + (-iw.y+size.y)*(-iw.y+size.y));

        // The atan of dx over dy gives the angle from vertical. Adding PI when dy is negative
        // covers vectors pointing downward, which atan alone would fold onto the upper half.
        double offsetRatio = Math.atan((iw.x-size.x)/(-iw.y+size.y));
        if ((iw.x-size.x) >= 0 && (-iw.y+size.y) < 0 ||
                (iw.x-size.x) < 0 && (-iw.y+size.y) < 0) {
            offsetRatio += Math.PI;
        }

        // The marker's rotation is added in radians, and sin and cos turn the angle back into a
        // screen offset with y negated. For a 40x60 view anchored at (20, 60) with rotation 90,
        // the left midpoint (0, 30) gives length about 36.06 and angle about -0.588 + 1.571, which
        // yields an offset of about (30, -20).
        double angle = offsetRatio+rotation/180*Math.PI;

        iw.x = (float)(length*Math.sin(angle));
        iw.y = -(float)(length*Math.cos(angle));

        return iw;
    }

    /**
     * The info window is removed and re-added rather than having its params edited, which also
     * puts it back directly after the marker in child order. Nothing happens when the window is
     * not shown.
     */
    final void repositionInfoWindow() {
        if (isInfoWindowShown()) {
            infoWindowView.clearAnimation();
            mapView.removeView(infoWindowView);
            PointF iw = getInfoWindowPoint();
            MapView.LayoutParams params =
                    new MapView.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            position, (int)iw.x, (int)iw.y, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            int markerIndex = mapView.indexOfChild(markerView);
            mapView.addView(infoWindowView, markerIndex+1, params);
        }
    }

    /**
     * Only the built-in InfoWindowView gets new text; a view returned by an InfoWindowAdapter is
     * left as it is.
     */
    private void refreshInfoWindowText() {
        if (isInfoWindowShown() && infoWindowView instanceof InfoWindowView) {
            ((InfoWindowView)infoWindowView).titleView.setText(title);
            ((InfoWindowView)infoWindowView).snippetView.setText(snippet);
        }
    }

    /**
     * With a hiding animation, the swap is deferred until the animation ends and the old view
     * stops taking touches meanwhile. That path returns early, so it skips repositionInfoWindow.
     */
    public void setMarkerView(View view) {
        if (markerView != null) {
            if (hidingAnimation != null) {
                hidingAnimation.setAnimationListener(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mapView.removeView(markerView);
                        markerView = view;
                        attachToMap();
                    }
                });
                markerView.setOnTouchListener(null);
                markerView.startAnimation(hidingAnimation);
                return;
            } else {
                mapView.removeView(markerView);
            }
        }
        markerView = view;
        attachToMap();
        repositionInfoWindow();
    }

    public View getMarkerView() {
        return markerView;
    }


    /**
     * The rotation is re-applied so the pivot follows the new anchor, and the info window offset
     * is recomputed.
     */
    public void setAnchor(float anchorU, float anchorV) {
        if (this.anchorU != anchorU || this.anchorV != anchorV) {
            this.anchorU = anchorU;
            this.anchorV = anchorV;
            markerView.setLayoutParams(createLayoutParams());
            setRotation(rotation);
            repositionInfoWindow();
        }
    }

    @SuppressLint("NewApi")
    public void setRotation(float rotation) {
        // Inputs from -360 upward map into [0, 360), so -90 becomes 270 and 450 becomes 90. Java's
        // % keeps the sign, so -400 becomes -40.
        rotation = (rotation+360.0f)%360.0f;
        if (Build.VERSION.SDK_INT >= 11) {
            PointF anchor = getAnchorPoint();
            markerView.setPivotX(anchor.x);
            markerView.setPivotY(anchor.y);
            markerView.setRotation(rotation);
        } else {
            // Below API 11, a zero-length animation with fillAfter holds the rotated state. It
            // starts from this.rotation, which still holds the old value, so the field is assigned
            // only afterwards.
            RotateAnimation anim = new RotateAnimation(this.rotation, rotation,
                    Animation.RELATIVE_TO_SELF, anchorU,
                    Animation.RELATIVE_TO_SELF, anchorV);
            anim.setFillAfter(true);
            anim.setDuration(0);
            markerView.clearAnimation();
            markerView.startAnimation(anim);
        }
        this.rotation = rotation;
        repositionInfoWindow();
    }

    public void setInfoWindowShowAnimation(Animation showInfoWinAnim) {
        this.infoWindowShowAnim = showInfoWinAnim;
    }

    public void setInfoWindowHideAnimation(Animation hideInfoWinAnim) {
        this.infoWindowHideAnim = hideInfoWinAnim;
    }

    /**
     * A null icon falls back to the shared default, and the bitmap is applied only when the marker
     * view is an ImageView; custom views keep their own look.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;

        if (markerView != null && (markerView instanceof ImageView)) {
            if (this.icon == null) {
                if (sharedDefaultIcon == null) {
                    sharedDefaultIcon = BitmapDescriptorFactory.defaultMarker();
                }
                this.icon = sharedDefaultIcon;
            }
            ((ImageView) markerView).setImageBitmap(this.icon.getBitmap());
        }
    }

    /**
     * This depends on the marker already carrying MapView.LayoutParams, which attachToMap sets.
     * Any info window that has been created is moved with the marker.
     */
    public void setPosition(LatLng pos) {
        this.position = pos;
        ((MapView.LayoutParams) (markerView.getLayoutParams())).setPoint(position);
        mapView.layout(markerView);
        if (infoWindowView != null) {
            ((MapView.LayoutParams) (infoWindowView.getLayoutParams())).setPoint(position);
            mapView.layout(infoWindowView);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object obj) {
        this.tag = obj;
    }

    public Object getTag() {
        return tag;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        refreshInfoWindowText();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTitle(String title) {
        this.title = title;
        refreshInfoWindowText();
    }

    public String getTitle() {
        return title;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * A window whose hide animation is still running counts as shown, because it is removed only
     * when that animation ends.
     */
    public boolean isInfoWindowShown() {
        return (infoWindowView != null && infoWindowView.getParent() != null);
    }

    public float getRotation() {
        return rotation;
    }


    public float getAlpha() {
        return alpha;
    }

    /**
     * The view is set to GONE rather than INVISIBLE, so it takes no space, and an open info window
     * is hidden with it.
     */
    public void setVisible(boolean visible) {
        markerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if ((!visible) && isInfoWindowShown()) {
            hideInfoWindow();
        }
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Alpha is clamped to [0, 1]; for example, 1.5 becomes 1.0. Below API 11 the change runs as a
     * zero-length animation from the previous alpha, so this.alpha is updated last.
     */
    public void setAlpha(float alpha) {
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        if (Build.VERSION.SDK_INT >= 11) {
            markerView.setAlpha(alpha);
        } else {
            AlphaAnimation anim = new AlphaAnimation(this.alpha, alpha);
            anim.setFillAfter(true);
            anim.setDuration(0);
            markerView.clearAnimation();
            markerView.startAnimation(anim);
        }
        this.alpha = alpha;
    }

    /**
     * This only drops the marker from the marker manager by id; the views stay on the map until
     * remove runs.
     */
    public void unregister() {
        mapContext.getMarkerManager().removeMarker(getId());
    }

    /**
     * With a hiding animation, both views are removed only when it ends, but touch handling is
     * turned off at once.
     */
    public void remove() {
        if (hidingAnimation == null) {
            mapView.removeView(markerView);
            mapView.removeView(infoWindowView);
        } else {
            hidingAnimation.setAnimationListener(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mapView.removeView(markerView);
                    mapView.removeView(infoWindowView);
                }
            });
            markerView.setOnTouchListener(null);
            markerView.clearAnimation();
            markerView.startAnimation(hidingAnimation);
        }
    }

    /**
     * Two overlays are equal only when the other object is a MarkerOverlay with the same id. The
     * hash comparison rejects most mismatches before the string compare.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (null != obj) {
            if (obj instanceof MarkerOverlay) {
                if (obj.hashCode() == hashCode()) {
                    if (!((MarkerOverlay) obj).getId().equals(getId())) {
                        isEqual = false;
                    }
                } else {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Removing and re-adding the view makes it the last child, so it draws above the other
     * markers. The info window is then re-inserted after it.
     */
    public void bringToFront() {
        if (Build.VERSION.SDK_INT < 11) {
            markerView.clearAnimation();
        }
        mapView.removeView(markerView);
        mapView.addView(markerView);
        repositionInfoWindow();
    }

    public void showInfoWindow() {
        if(!isInfoWindowShown()) {

            // An adapter view takes priority when the adapter returns one; otherwise a default
            // InfoWindowView is built from the title and snippet.
            if (null == mapCallbacks.getInfoWindowAdapter()) {
                infoWindowView = new InfoWindowView(context, title, snippet);
            } else {
                Marker marker = new Marker(MarkerOverlay.this);
                View overridedInfoWindowView = mapCallbacks.getInfoWindowAdapter().getInfoWindow(marker);
                if (null != overridedInfoWindowView) {
                    infoWindowView = overridedInfoWindowView;
                } else {
                    infoWindowView = new InfoWindowView(context, title, snippet);
                }
            }

            getAnchorPoint();
            PointF iw = getInfoWindowPoint();
            new StringBuilder().append(iw.x).append(", ").append(iw.y);
            MapView.LayoutParams params =
                    new MapView.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            position, (int)iw.x, (int)iw.y, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            // Inserting at the index after the marker keeps the window drawn directly above its
            // own marker.
            int markerIndex = mapView.indexOfChild(markerView);
            mapView.addView(infoWindowView, markerIndex+1, params);

            Animation showInfoWinAnim;
            if (infoWindowShowAnim == null) {
                // The default animation grows from zero to 1.1 over 150 ms, then scales by 0.9
                // over the next 100 ms, pivoting on the bottom centre. The set is built with
                // false, so each part keeps its own interpolator.
                AnimationSet set = new AnimationSet(false);
                ScaleAnimation scaleUp = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleUp.setDuration(150);
                scaleUp.setInterpolator(new AccelerateInterpolator());
                ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleDown.setDuration(100);
                scaleDown.setInterpolator(new DecelerateInterpolator());
                scaleDown.setStartOffset(150);
                set.addAnimation(scaleUp);
                set.addAnimation(scaleDown);
                showInfoWinAnim = set;
            } else {
                showInfoWinAnim = infoWindowShowAnim;
            }

            infoWindowView.startAnimation(showInfoWinAnim);

            infoWindowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != mapCallbacks.getOnInfoWindowClickListener()) {
                        mapCallbacks.getOnInfoWindowClickListener().onInfoWindowClick(new Marker(MarkerOverlay.this));
                    }
                }
            });
        }
    }

    public void hideInfoWindow() {
        if(isInfoWindowShown()) {
            infoWindowView.clearAnimation();

            Animation hideInfoWinAnim;
            if (infoWindowHideAnim == null) {
                // The default hide fades out and shrinks toward the bottom centre over 100 ms,
                // with one interpolator shared by the set.
                AnimationSet set = new AnimationSet(true);
                set.setInterpolator(new AccelerateInterpolator());
                AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0);
                set.addAnimation(alphaAnim);
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                set.addAnimation(scaleAnim);
                set.setDuration(100);
                hideInfoWinAnim = set;
            } else {
                hideInfoWinAnim = infoWindowHideAnim;
            }

            // The view is removed only here, so isInfoWindowShown stays true until the animation
            // ends. A custom hide animation gets its listener replaced on each call.
            hideInfoWinAnim.setAnimationListener(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    mapView.removeView(infoWindowView);
                }
            });

            infoWindowView.startAnimation(hideInfoWinAnim);

        }
    }

    /**
     * The id is assigned lazily from the shared counter and then stays fixed, which keeps equals
     * and hashCode stable for the marker's lifetime.
     */
    public String getId() {
        if (markerId == null) {
            ++markerCount;
            markerId = "Marker" + markerCount;
        }
        return markerId;
    }
}
