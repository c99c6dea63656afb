/*
 * Adapts a list of AlbumModel entries into AlbumItem rows, reusing recycled rows and filling each
 * one through AlbumItem.update.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel>{
 
	/**
	 * Computed once per adapter; half of it is passed to each row as the decode size for the cover
	 * image.
	 */
	private int aWidth = MyApplication.phoneInfo.getDensityInt(56);
	
	public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
		super(context, models);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 AlbumItem item;
        if (convertView == null) {
        	item = new AlbumItem(context);
        } else {
        	// The cast assumes every recycled view came from this adapter, which only ever creates
        	// AlbumItem rows.
        	item = (AlbumItem) convertView;
        }
    	item.update(models.get(position),aWidth/2);
        return item;
	}

}
