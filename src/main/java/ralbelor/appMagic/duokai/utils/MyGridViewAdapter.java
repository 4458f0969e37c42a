/*
 * Fills RecyclerView grid cells from a list of AppInfoBean. Beans with appType 0 show their own
 * drawable icon and name. All other beans load big_image through Glide, show their title, and show
 * the label view only when their url contains "loadtype". Names that are null, empty or the
 * literal text "null" hide the name view. update swaps in a new list and redraws all cells.
 */
package ralbelor.appMagic.duokai.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ralbelor.appMagic.R;
import ralbelor.appMagic.widgets.LabelView;

import java.util.List;

public class MyGridViewAdapter extends RecyclerView.Adapter<MyGridViewAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The list is held by reference, so changes made to it elsewhere appear only after a notify
     * call such as update.
     */
    List<AppInfoBean> mList;
    List<AppInfoBean> mList2;

    public MyGridViewAdapter(Context context, List<AppInfoBean>list) {
        this.mContext=context;
        this.mList=list;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.duokai_main_gv_item,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppInfoBean appInfoBean=mList.get(position);
        // Every branch sets the visibility of both the name and the label. Recycled holders must
        // not keep the state of a previous item.
        if (appInfoBean.appType==0){
            holder.duokai_gv_item_icon.setImageDrawable(appInfoBean.getIcon());
            String name = appInfoBean.getName();
            if (name == null || name.equals("") || name.equals("null")) {
                holder.duokai_gv_name.setVisibility(View.GONE);
            } else {
                holder.duokai_gv_name.setVisibility(View.VISIBLE);
                holder.duokai_gv_name.setText(name);
            }
            holder.duokai_gv_item_space_idx.setVisibility(View.INVISIBLE);
        }else {
            // Glide loads asynchronously into the icon view. A missing big_image or url is not
            // checked here; getUrl must be non-null for the contains call below.
            Glide.with(mContext).load(appInfoBean.getBig_image()).into(holder.duokai_gv_item_icon);
            String name = appInfoBean.getTitle();

            if (name == null || name.equals("") || name.equals("null")) {
                holder.duokai_gv_name.setVisibility(View.GONE);
            } else {
                holder.duokai_gv_name.setVisibility(View.VISIBLE);
                holder.duokai_gv_name.setText(name);
            }

            if (appInfoBean.getUrl().contains("loadtype")){
                holder.duokai_gv_item_space_idx.setVisibility(View.VISIBLE);
            }else {
                holder.duokai_gv_item_space_idx.setVisibility(View.INVISIBLE);
            }


        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds every cell without item animations, since
     * notifyDataSetChanged does not say which items changed.
     */
    public void update(List<AppInfoBean> appInfoBeanList) {
        mList=appInfoBeanList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout duokai_gv_item_icon_pa;
        TextView duokai_gv_name;
        ImageView duokai_gv_item_icon;
        LabelView duokai_gv_item_space_idx;

        public MyViewHolder(View view) {
            super(view);
            duokai_gv_item_icon_pa=(RelativeLayout)view.findViewById(R.id.duokai_gv_item_icon_pa);
            duokai_gv_name=(TextView) view.findViewById(R.id.duokai_gv_name);
            duokai_gv_item_icon=(ImageView) view.findViewById(R.id.duokai_gv_item_icon);
            duokai_gv_item_space_idx=(LabelView) view.findViewById(R.id.duokai_gv_item_space_idx);
        }
    }


}
