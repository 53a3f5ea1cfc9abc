/*
 * Supplies PermissionItem rows to a list view. Each row shows the item's icon, shifted in colour
 * by the tint, and its name in an optional text colour. Both colour setters call
 * notifyDataSetChanged, so visible rows are rebuilt with the new value.
 */
package permission;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.webview.IdRes;

import me.weyye.hipermission.PermissionItem;

public class PermissionAdapter extends BaseAdapter {
    public List<PermissionItem> items;
    public int tintColor;
    public int textColor;

    public PermissionAdapter(List<PermissionItem> mPermissions) {
        this.items = mPermissions;
    }

    public void setTintColor(int tintColor) {
    	this.tintColor = tintColor;
        notifyDataSetChanged();
    }
    
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionItem item = items.get(position);
        // Each call inflates a new row, so every row starts from the layout's defaults.
        View view = View.inflate(parent.getContext(), permission.LayoutRes.itemLayout, null);
        int blue = Color.blue(tintColor);
    	int green = Color.green(tintColor);
    	int red = Color.red(tintColor);
    	
        ImageView mIcon = (ImageView) view.findViewById(IdRes.iconImage);
        // Adds the tint's channels to each pixel's red, green and blue, clamped at 255, and adds 1
        // to alpha. For example, tint 0xFF336699 gives offsets 51, 102 and 153, so pixel (10, 20,
        // 30) becomes (61, 122, 183). A tint of 0 leaves the colours unchanged.
        ColorMatrix colorMatrix = new ColorMatrix( new float[] {
    			  1,0,0,0,red,
    			  0,1,0,0,green,
    			  0,0,1,0,blue,
    			  0,0,0,1,1,
    			});
        mIcon.setColorFilter(new ColorMatrixColorFilter( colorMatrix ));
        TextView mName = (TextView) view.findViewById(IdRes.nameText);
        // Zero means no text colour was set, so the layout's own colour is kept.
        if(textColor != 0)
        	mName.setTextColor(textColor);
        
        mIcon.setImageResource(item.PermissionIconRes);
        mName.setText(item.PermissionName);
        return view;
    }

}
