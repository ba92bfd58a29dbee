/*
 * Shows the image grid inside one post row, loads each image through ContextImageLoader, and opens the
 * post's details screen when any image is tapped. It keeps the outer DynamicTimelineAdapter and the
 * row index. It reads URLs and post fields from that adapter's items, not from the list given to
 * the base class.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.base.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.base.RecyclerHolder;
import com.ygxchj.dzpp.R;

import java.util.List;

import chat.ui.ContextImageLoader;

public class DynamicImageAdapter extends BaseRecyclerAdapter {
    private final DynamicTimelineAdapter listAdapter;
    /**
     * This is the outer row index; onBind's parameter of the same name is the image index within
     * that row.
     */
    private final int position;

    public DynamicImageAdapter(DynamicTimelineAdapter timelineAdapter, Context context, List list, int position) {
        super(context,list);
        this.listAdapter = timelineAdapter;
        this.position = position;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.image_look_show_item;
    }

    @Override
    public void onBind(RecyclerHolder holder, int position) {
        ImageFilterView img_heard = (ImageFilterView) holder.getView(R.id.circle_image);
        // The URL is picked by row and image index, e.g. row 2 image 1 reads
        // items.get(2).getImageList().get(1).
        ContextImageLoader.loadImage(listAdapter.context, listAdapter.items.get(this.position).getImageList().get(position), img_heard);
        holder.getView(R.id.circle_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same details screen as a row tap, with the same four extras taken from
                // the stored row, not an image viewer.
                listAdapter.context.startActivity(new Intent(listAdapter.context, DynamicDetailsActivity.class).putExtra("dongtaiId", ""+listAdapter.items.get(DynamicImageAdapter.this.position).getId()).putExtra("guizu", listAdapter.items.get(DynamicImageAdapter.this.position).getMedal()).putExtra("toushi", listAdapter.items.get(DynamicImageAdapter.this.position).getToushi()).putExtra("isBreaking", listAdapter.items.get(DynamicImageAdapter.this.position).getIsBeckoning()));
            }
        });
    }
}
