/*
 * Spinner ArrayAdapter that restyles the rows of the drop-down list. The first row is squeezed to
 * 2 pixels high with no vertical padding, and every other row is 56dp high with 16dp padding on
 * all sides. It accepts either a List or an array; the array is wrapped with Arrays.asList, so the
 * adapter's backing list has a fixed size.
 */
package com.zoho.desk.asap.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zoho.desk.common.ZohoDeskCommonUtil;

import java.util.Arrays;
import java.util.List;

public final class DropDownArrayAdapter<T> extends ArrayAdapter {

    private int dropDownResource = -1;
    private int selectedPosition = 0;

    public DropDownArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    public DropDownArrayAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, Arrays.asList(objects));
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        this.dropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position,convertView,parent);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The 2 is raw pixels, not converted from dp, so the first entry stays nearly invisible in
        // the open list.
        if(position == 0){
            layoutParams.height = 2;
            view.setPadding(ZohoDeskCommonUtil.dpToPx(getContext(),16),0,ZohoDeskCommonUtil.dpToPx(getContext(),16),0);
        }else{
            layoutParams.height = ZohoDeskCommonUtil.dpToPx(getContext(),56);
            view.setPadding(ZohoDeskCommonUtil.dpToPx(getContext(),16),ZohoDeskCommonUtil.dpToPx(getContext(),16),ZohoDeskCommonUtil.dpToPx(getContext(),16),ZohoDeskCommonUtil.dpToPx(getContext(),16));
        }
        // Convert views are recycled across positions and keep the previous row's height and
        // padding, so both branches must set them and then reapply the params.
        view.setLayoutParams(layoutParams);
        return view;
    }

}
