/*
 * Lists chat departments in a RecyclerView, each row showing a status dot and the department name.
 * On bind the dot is drawn into a new bitmap, using the theme's available or unavailable color.
 * The name is HTML-unescaped when that succeeds. A single listener set through
 * setItemClickListener receives the bound Department when a row is tapped.
 */
package com.zoho.livechat.android.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder> {
    private onItemClickListener itemClickListener;
    private ArrayList<Department> departments;

    public DepartmentAdapter(ArrayList<Department> departments) {
        this.departments = departments;
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DepartmentViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_dialog_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DepartmentViewHolder holder, int position) {
        final Department department = departments.get(position);
        // The bitmap is 24dp square, and the circle is centred at 12dp with a 10dp radius, which
        // leaves a 2dp margin. At density 2.0 that is a 48px bitmap holding a 20px-radius circle
        // centred at 24,24.
        Bitmap bmp = Bitmap.createBitmap(DeviceConfig.dpToPx(24.0F), DeviceConfig.dpToPx(24.0F), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        if (department.isAvailable()) {
            paint.setColor(ResourceUtil.getColorAttribute(holder.statusView.getContext(), R.attr.siq_chat_department_suggestion_available_statusviewcolor));
        } else {
            paint.setColor(ResourceUtil.getColorAttribute(holder.statusView.getContext(), R.attr.siq_chat_department_suggestion_unavailable_statusviewcolor));
        }
        canvas.drawCircle(DeviceConfig.dpToPx(12.0F), DeviceConfig.dpToPx(12.0F), DeviceConfig.dpToPx(10.0F), paint);
        holder.statusView.setImageBitmap(bmp);
        // unescapeHtml can return null, and in that case the raw name is shown instead.
        String decodedname = LiveChatUtil.unescapeHtml(department.getName());
        if (decodedname != null) {
            holder.nameView.setText(decodedname);
        } else {
            holder.nameView.setText(department.getName());
        }

        // Captures the department bound here and checks for a listener only when the row is
        // tapped, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(department);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (departments == null)
            return 0;
        return departments.size();
    }

    class DepartmentViewHolder extends RecyclerView.ViewHolder {
        ImageView statusView;
        TextView nameView;

        DepartmentViewHolder(View view) {
            super(view);
            statusView = view.findViewById(R.id.siq_dept_status);
            nameView = view.findViewById(R.id.siq_dept_name);
            nameView.setTypeface(DeviceConfig.getRegularFont());
        }
    }

    public interface onItemClickListener {
        void onClick(Department department);
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
