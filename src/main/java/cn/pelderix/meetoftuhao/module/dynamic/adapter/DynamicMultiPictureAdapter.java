/*
 * Fills a grid of square thumbnails and mirrors the item flagged as checked into a shared large
 * SimpleDraweeView. Each bind loads a cell's thumbnail from the small URL. When the item is
 * checked, the bind also replaces the large view's controller with a request for the full URL,
 * which shows the small image first and falls back to it on failure, and it shows a marker overlay
 * on the cell. Tapping an unchecked cell moves the flag to that item alone and refreshes the grid,
 * which rebinds the cells and reloads the large view. Selection is kept entirely in the items'
 * check flags.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class DynamicMultiPictureAdapter extends BaseAdapter{
    private Context context;
    private int itemWidth;
    private SimpleDraweeView bigImageView;
    private List<MultiPictureBean> mpList;

    public DynamicMultiPictureAdapter(Context context, SimpleDraweeView bigImageView, List<MultiPictureBean> mpList, int itemWidth){
        this.context = context;
        this.bigImageView = bigImageView;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.mpList = mpList == null ? new ArrayList<MultiPictureBean>() : mpList;
        this.itemWidth = itemWidth;
    }
    @Override
    public int getCount() {
        return mpList.size();
    }

    @Override
    public Object getItem(int position) {
        return mpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView hv;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_multi_pic_item, null);
            hv = new HolderView();
            hv.picRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_multi_pic_item_rl);
            hv.picImg = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_multi_pic_item_img);
            hv.solidImg = (ImageView) convertView.findViewById(R.id.dynamic_multi_pic_item_solid);

            // Cells are itemWidth square, set once when the cell is first inflated.
            hv.picRl.getLayoutParams().width = itemWidth;
            hv.picRl.getLayoutParams().height = itemWidth;
            convertView.setTag(hv);
        }else{
            hv = (HolderView) convertView.getTag();
        }
        // The small URL serves as the thumbnail and as the large view's placeholder and fallback.
        final Uri lowResUri = Uri.parse(Tool.checkUrl(mpList.get(position).getImgSmallUrl()));
        Uri highResUri = Uri.parse(Tool.checkUrl(mpList.get(position).getImgUrl()));
        // Each bind of a checked item rebuilds the large view's controller.
        if(mpList.get(position).isCheck()){
            BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return "redMeshPostprocessor";
                }

                @Override
                public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                    // A bitmap within maxTextureSize on both sides goes to the base postprocessor.
                    // A larger one is scaled down to fit while keeping its aspect ratio: with max
                    // 4096 and an 8000x3000 source, the scale is 0.512 and the result is
                    // 4096x1536.
                    int max = MyApplication.phoneInfo.maxTextureSize;
                    int w = sourceBitmap.getWidth();
                    int h = sourceBitmap.getHeight();
                    if(w <= max && h <= max){
                        return super.process(sourceBitmap, bitmapFactory);
                    }
                    float scale = Math.min((float) max / w, (float) max / h);
                    // Clamping to 1..max keeps rounding from going past the limit or down to a
                    // zero-size bitmap.
                    int dw = Math.max(1, Math.min(max, Math.round(w * scale)));
                    int dh = Math.max(1, Math.min(max, Math.round(h * scale)));
                    CloseableReference<Bitmap> ref = bitmapFactory.createBitmap(dw, dh);
                    try {
                        Canvas canvas = new Canvas(ref.get());
                        canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, dw, dh), new Paint(Paint.FILTER_BITMAP_FLAG));
                        // The caller receives its own clone of the reference, and the finally
                        // block closes the local one, so the bitmap lives on through the clone.
                        return CloseableReference.cloneOrNull(ref);
                    } finally {
                        CloseableReference.closeSafely(ref);
                    }
                }
            };
            // The full image is requested at two-thirds of the screen width on each side, dividing
            // first: a 1080 screen gives 720, and a 1000 screen gives 666.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(highResUri).setPostprocessor(redMeshPostprocessor)
                    .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 3 * 2, MyApplication.phoneInfo.screenW / 3 * 2)).build();
            ControllerListener listener = new BaseControllerListener<ImageInfo>(){
                @Override
                public void onFailure(String id, Throwable throwable) {
                    bigImageView.setImageURI(lowResUri);
                }
            };
            AbstractDraweeController con = Fresco.newDraweeControllerBuilder().setControllerListener(listener)
                    .setLowResImageRequest(ImageRequest.fromUri(lowResUri)).setImageRequest(imageRequest)
                    .setOldController(bigImageView.getController()).build();
            bigImageView.setController(con);
            hv.solidImg.setVisibility(View.VISIBLE);
        }else{
            hv.solidImg.setVisibility(View.GONE);
        }

        // The thumbnail decode is capped at the cell size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(lowResUri)
                .setResizeOptions(new ResizeOptions(itemWidth, itemWidth)).build();
        PipelineDraweeController con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(hv.picImg.getController()).setImageRequest(imageRequest).build();
        hv.picImg.setController(con);

        // The checked cell gets no click listener, which also clears any listener left on a
        // recycled view.
        if(!mpList.get(position).isCheck()){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag on the tapped position and clears it everywhere else, so
                    // exactly one item is checked afterward.
                    for(int i = 0; i < mpList.size(); i++){
                        mpList.get(i).setCheck(i == position);
                    }
                    notifyDataSetChanged();
                }
            });
        }else{
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Child views cached in each cell's tag.
     */
    class HolderView {
        private RelativeLayout picRl;
        private SimpleDraweeView picImg;
        private ImageView solidImg;
    }
}
