/*
 * Shows a list of categories to pick from, in one of four modes the caller chooses.
 * populateCategories reads root categories from the local database into the shared AppConstants
 * lists and puts an "All" entry at the front of each one's subcategories. CategoryAdapter copies
 * one shared list into this fragment's own list, according to the current mode, and getView draws
 * rows from that copy. OFFLINE_MODE starts on the HIND list and shows a toggle that switches
 * between the HIND and ALCHYMI lists. Tapping a row dismisses the dialog and passes the raw
 * object, a Category or KCCategory, to the listener.
 */
package com.jalrafen.hindware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.CustomTextViewBold;
import com.jalrafen.hindware.component.CustomTextViewRegular;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener and mode are passed through the constructor and kept only in fields, not in
 * fragment arguments, which is why this lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class SelectCatDialogFragment extends DialogFragment {
    private Context context;
    private CategorySelectListener listener;
    private LayoutInflater inflater;
    private CategoryMode mode;
    private LinearLayout rootLayout;
    /**
     * Holds Category or KCCategory objects depending on mode. The adapter constructor fills it,
     * and getView and the item click read it by position.
     */
    private List categories=new ArrayList();


    /**
     * Used when the system recreates the fragment; it leaves listener and mode null, which
     * onCreate handles.
     */
    public SelectCatDialogFragment(){
    }

    public SelectCatDialogFragment(CategorySelectListener listener,CategoryMode mode){
        this.listener=listener;
        this.mode=mode;
    }

    /**
     * The flag passed to getRootCategories is true only for ALCHYMI_AR_CATEGORIES. The matching
     * shared list is cleared before refilling, so an empty database result leaves it empty.
     */
    private void populateCategories(CategoryMode mode){
        HindwareDatabase db=new HindwareDatabase(context);
        List<Category> cats=new ArrayList<>();
        if(mode==CategoryMode.ALCHYMI_AR_CATEGORIES){
            cats.addAll(db.getRootCategories(true));
            AppConstants.homeCategories.clear();
            if (cats.size()>0){
                AppConstants.homeCategories.addAll(cats);
                for(Category cat:AppConstants.homeCategories)
                    cat.getSubcategories().add(0,new Category().setCategoryId(cat.getCategoryId()).setCategoryName("All"));
            }
        }else{
            cats.addAll(db.getRootCategories(false));
            AppConstants.categories.clear();
            if (cats.size()>0){
                AppConstants.categories.addAll(cats);
                for(Category cat:AppConstants.categories)
                    cat.getSubcategories().add(0,new Category().setCategoryId(cat.getCategoryId()).setCategoryName("All"));
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context kept here is used for strings, the database and image loading; getView
        // casts it to Activity.
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system rebuilds has lost its listener and mode, so it closes.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which happens after
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        View view=inflater.inflate(R.layout.select_cat_dialog,null);
        final CustomTextViewRegular titleView=(CustomTextViewRegular)view.findViewById(R.id.dialog_title);
        final CustomTextViewBold toggleView=(CustomTextViewBold) view.findViewById(R.id.btnChange);
        final ListView listView=(ListView) view.findViewById(R.id.list_prod_cat);
        rootLayout=(LinearLayout) view.findViewById(R.id.layout_root);


        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // White rounded corners are the default; only OFF_DIALOG_MODE switches to the popup
        // background.
        int bg=R.drawable.background_with_white_round_corner;
        // HIND_AR_CATEGORIES and ALCHYMI_AR_CATEGORIES do not reload here, so the adapter shows
        // whatever the shared lists already hold. OFF_DIALOG_MODE likewise reads
        // knowledgeCenterItems as it already stands.
        switch (mode){
            case OFF_DIALOG_MODE:
                titleView.setText(context.getString(R.string.offline_mode));
                toggleView.setVisibility(View.GONE);
                titleView.setTextColor(0xFFFFFFFF);
                bg=R.drawable.background_with_popupbg_round_corner;
                break;
            case ALCHYMI_AR_CATEGORIES:
            case HIND_AR_CATEGORIES:
                titleView.setText(context.getString(R.string.browse_cat));
                toggleView.setVisibility(View.GONE);
                break;
            case OFFLINE_MODE:
                titleView.setText(context.getString(R.string.hindware));
                toggleView.setVisibility(View.VISIBLE);
                // OFFLINE_MODE is only an entry mode. It is replaced by HIND_AR_CATEGORIES before
                // the adapter is built, so from here on the toggle and adapter see only HIND or
                // ALCHYMI.
                mode=CategoryMode.HIND_AR_CATEGORIES;
                toggleView.setText("> "+getString(R.string.alchymi));
                populateCategories(mode);
                break;
        }

        rootLayout.setBackgroundResource(bg);

        // The toggle is visible only when the dialog opened in OFFLINE_MODE. Each tap flips the
        // mode, swaps the title and toggle labels, and reloads the matching list from the
        // database.
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mode==CategoryMode.HIND_AR_CATEGORIES){
                    mode=CategoryMode.ALCHYMI_AR_CATEGORIES;
                    titleView.setText(getString(R.string.alchymi));
                    toggleView.setText("> "+getString(R.string.hindware));
                    populateCategories(mode);
                }
                else if(mode==CategoryMode.ALCHYMI_AR_CATEGORIES){
                    mode=CategoryMode.HIND_AR_CATEGORIES;
                    titleView.setText(getString(R.string.hindware));
                    toggleView.setText("> "+getString(R.string.alchymi));
                    populateCategories(mode);
                }
                // A new adapter is needed because the list copy is made only in the adapter's
                // constructor.
                listView.setAdapter(new CategoryAdapter());
            }
        });



        // Built after the switch, so in OFFLINE_MODE it reads the freshly populated HIND list.
        listView.setAdapter(new CategoryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed before the callback runs. Positions line up with rows
                // because getItem and getView read the same list.
                dismiss();
                listener.onCategorySelected(categories.get(i));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is set on resume, once the dialog window exists: the width comes from
        // DeviceUtils.cardWidthPx and the height is 450 dp in pixels.
        getDialog().getWindow().setLayout(DeviceUtils.cardWidthPx, AppUtils.dpToPx(getActivity(),450));
    }

    class CategoryAdapter extends BaseAdapter{

        /**
         * The switch has no OFFLINE_MODE case; by the time an adapter is built, that mode has
         * already been turned into HIND_AR_CATEGORIES.
         */
        public CategoryAdapter(){
            categories.clear();
            switch (mode){
                case HIND_AR_CATEGORIES:
                    categories.addAll(AppConstants.categories);
                    break;
                case ALCHYMI_AR_CATEGORIES:
                    categories.addAll(AppConstants.homeCategories);
                    break;
                case OFF_DIALOG_MODE:
                    categories.addAll(AppConstants.knowledgeCenterItems);
                    break;
            }
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated for every position instead of reusing the passed-in view.
            Object obj=categories.get(i);

            CategoryViewHolder holder=new CategoryViewHolder();
            view=inflater.inflate(R.layout.view_cat,null);
            holder.nameView=(CustomTextViewRegular) view.findViewById(R.id.catName);
            holder.imageView=(ImageView) view.findViewById(R.id.catImage);
            view.setTag(holder);

            // Category rows show only the name with the image hidden; KCCategory rows use white
            // text and show the image view.
            if(obj instanceof Category){
                Category category=(Category)obj;
                holder.nameView.setText(category.getCategoryName());
                holder.imageView.setVisibility(View.GONE);
            }
            else if(obj instanceof KCCategory){
                KCCategory cat=(KCCategory) obj;
                holder.nameView.setTextColor(0xFFFFFFFF);
                holder.nameView.setText(cat.getName());
                holder.imageView.setVisibility(View.VISIBLE);
                // A bundled icon resource takes priority over the URL. If there is neither, the
                // image view stays visible but empty.
                if(cat.getIconRes()>0){
                    holder.imageView.setImageResource(cat.getIconRes());
                }
                else if(cat.getImageUrl()!=null && !cat.getImageUrl().isEmpty()){
                    int width=AppUtils.dpToPx(context,100);
                    int height=AppUtils.dpToPx(context,100);
                    // The image is loaded at 100 by 100 dp in pixels, and this cast requires the
                    // host context to be an Activity.
                    AppUtils.loadImageResized((Activity)context,cat.getImageUrl(),width,height,holder.imageView,false);
                }
            }

            return view;
        }
    }

    class CategoryViewHolder{
        CustomTextViewRegular nameView;
        ImageView imageView;
    }

    /**
     * Receives an Object, so the caller must check whether it is a Category or a KCCategory.
     */
    public interface CategorySelectListener{
        void onCategorySelected(Object category);
    }

    public enum CategoryMode{
        HIND_AR_CATEGORIES,ALCHYMI_AR_CATEGORIES,OFFLINE_MODE,OFF_DIALOG_MODE
    }

}
