/*
 * Adapts a caller-owned list of TataActicle into list rows of three kinds: category label rows
 * marked by id -1, baike rows whose target describes a video, and the rest. getItemViewType and
 * createView classify a position with the same two tests, so each recycled view matches its row's
 * layout. getView builds a ViewHolder only for freshly inflated rows, then binds title, subtitle,
 * category, image and the toViewTimesStr text, resetting each field it touches. It mirrors
 * XgnyyDailyIndexAdapter except that ordinary rows use the tata_big_nrow layout.
 */
package com.tormevex.tools.etata;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueTopAdapter extends ArrayAdapter<TataActicle> {
    /**
     * Kept by reference: addAll empties and refills this same list, and the constructor passes no
     * list to ArrayAdapter, so its own storage starts empty.
     */
    private List<TataActicle> items;

    /**
     * Lookup from category key to fixed label for label rows; missing keys leave the title as it
     * is.
     */
    Map<String,String> categoryLabelMap = new HashMap<String,String>();

    public XiaoxueTopAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
        this.items = items;
        categoryLabelMap.put("listen","我的听力");
        categoryLabelMap.put("baike","我的百科");
        categoryLabelMap.put("read","我的阅读");
        categoryLabelMap.put("radio","我的电台");
        categoryLabelMap.put("book","我的图书");
    }

    public int getCount() {
        return items.size();
    }


    @Override
    public TataActicle getItem(int position) {
        // Returns null for any position outside the list.
        if(position < 0 || position >= getCount())
            return null;

        return items.get(position);
    }

    public void addAll(List<TataActicle> newItems){
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Must branch exactly like getItemViewType: the label layout for type 0, the image row for
     * type 1 and tata_big_nrow for type 2.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle Acticle = items.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if(isCategoryLabel(Acticle)){
            return inflater.inflate(R.layout.tata_category,parent,false);
        }else {
            boolean isVideo = isVideo(Acticle);
            if(isVideo)
                return inflater.inflate(R.layout.tata_img_row, parent, false);
            else
                return inflater.inflate(R.layout.tata_big_nrow, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are reported as not recyclable.
        if(position < 0 || position >= getCount())
            return IGNORE_ITEM_VIEW_TYPE;

        TataActicle Acticle = items.get(position);
        if(isCategoryLabel(Acticle)){
            return 0;
        }else {
            boolean isVideo = isVideo(Acticle);
            if(isVideo)
                return 1;
            else
                return 2;
        }
    }

    /**
     * Returns true only for a baike row whose target map, copied into a BaikeActicle by
     * reflection, reports a video type; a failed copy or cast falls back to false.
     */
    private boolean isVideo(TataActicle Acticle){
        if(Acticle.isBike()) {
            try{

                BaikeActicle baike = (BaikeActicle)ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map)Acticle.getTarget());
                if(baike.isVideoType())
                    return true;
            }catch(Exception e){
                return false;
            }
            return false;
        }else{
            return false;
        }
    }

    // Category label rows carry the id -1
    private boolean isCategoryLabel(TataActicle Acticle){
        return Acticle.getId().longValue() == -1L;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns for valid positions: 0,
        // 1 and 2.
        return 3;
    }

    /**
     * For example, "baike" is swapped for its label, while an unknown key comes back unchanged.
     */
    private String getCategoryLabel(String title){
        String value = categoryLabelMap.get(title);
        if(value != null)
            return value;
        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle ft = getItem(position);

        // Only a newly inflated row gets its children looked up and the shared typeface applied;
        // the holder stored in the tag serves later rebinds.
        if (convertView == null) {
            convertView = createView(position,parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(com.tormevex.user.R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(com.tormevex.user.R.id.category);
                // The application typeface may be null, in which case the default font is kept.
                Typeface typeFace = ETApplication.getTypeFace();
                if(typeFace != null) {
                    if(holder.subtitle != null)
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.title != null) {
                if(isCategoryLabel(ft))
                    holder.title.setText(getCategoryLabel(ft.getTitle()));
                else
                    holder.title.setText(ft.getTitle());
            }
            if (holder.subtitle != null) {
                // Baike rows hide the subtitle and allow a two-line title; other rows show the
                // subtitle under a one-line title. Both branches reset both values because the
                // view may be recycled.
                if(!ft.isBike()) {
                    holder.subtitle.setText(ft.getSubtitle());
                    if(holder.title != null)
                        holder.title.setMaxLines(1);
                }else{

                    if(holder.title != null)
                        holder.title.setMaxLines(2);
                    holder.subtitle.setText("");
                }

            }
            if (holder.category != null) {
                // A null type name clears any category text left from a previous row.
                if(ft.getTypeName() != null)
                    holder.category.setText(ft.getTypeName());
                else
                    holder.category.setText("");
            }
            if (holder.mainimage != null) {
                // An empty or null URL shows the placeholder; otherwise the image is bound with a
                // 2 dp radius converted to pixels for this context.
                if(!TextUtils.isEmpty(ft.getImgUrl())){
                    ImageManager.bindCircleImage(holder.mainimage,ft.getImgUrl(),DensityUtil.dip2px(getContext(),2));
                }else{
                    holder.mainimage.setImageResource(R.drawable.home_image_placeholder);
                }
            }
            if (holder.desc != null) {
                // The description text comes from toViewTimesStr on every bind.
                holder.desc.setText(ft.toViewTimesStr());
            }

        }
        return convertView;
    }

    /**
     * Caches child views per inflated row; getView fills only desc, subtitle, mainimage, title and
     * category.
     */
    class ViewHolder {
        TextView desc;
        TextView subtitle;
        ImageView mainimage;
        TextView downloadProgress;
        ImageView downloadBtn;
        ImageView readedIcon;
        TextView title;
        TextView category;
        TextView numText;
        View topSeparator;
        TextView dateText;
    }

}
