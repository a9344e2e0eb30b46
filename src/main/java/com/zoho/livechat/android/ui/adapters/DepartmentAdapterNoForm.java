/*
 * Supplies department rows to an AdapterView through BaseAdapter, each row showing a status dot
 * and the department name. Every getView call inflates a new row and draws the dot into a fresh
 * bitmap, colored from the theme for available or unavailable departments. Pixel sizes come from
 * the system display density through the class's own dpToPx.
 */
package com.zoho.livechat.android.ui.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;

public class DepartmentAdapterNoForm extends BaseAdapter {
    private ArrayList<Department> deptlist;
    private Activity activity;

    public DepartmentAdapterNoForm(Activity activity, ArrayList<Department> deptlist) {
        this.deptlist = deptlist;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null.
        return deptlist.size();
    }

    @Override
    public Object getItem(int position) {
        return deptlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row, and convertView is not reused.
        gridView = inflater.inflate(R.layout.siq_dialog_layout, null);
        ImageView deptStatus = gridView.findViewById(R.id.siq_dept_status);
        TextView deptName = gridView.findViewById(R.id.siq_dept_name);
        deptName.setTypeface(DeviceConfig.getRegularFont());

        Department dept = deptlist.get(position);
        Bitmap bmp = Bitmap.createBitmap(dpToPx(24), dpToPx(24), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        if (dept.isAvailable()) {
            paint.setColor(ResourceUtil.getColorAttribute(deptStatus.getContext(), R.attr.siq_chat_department_suggestion_available_statusviewcolor));
        } else {
            paint.setColor(ResourceUtil.getColorAttribute(deptStatus.getContext(), R.attr.siq_chat_department_suggestion_unavailable_statusviewcolor));
        }

        canvas.drawCircle(dpToPx(12), dpToPx(12), dpToPx(10), paint);
        deptStatus.setImageBitmap(bmp);
        String decodedname = LiveChatUtil.unescapeHtml(dept.getName());
        if (decodedname != null) {
            // Falls back to the raw name when unescapeHtml returns null.
            deptName.setText(decodedname);
        } else {
            deptName.setText(dept.getName());
        }
        return gridView;
    }

    private static int dpToPx(int dp) {
        // The cast truncates toward zero. At density 2.625, 24dp gives 63px, and 10dp gives 26.25,
        // which is cut to 26px. Density comes from the system resources, not from the activity.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
