/*
 * Shows a mixed knowledge base list in a RecyclerView with load-more support, holding categories,
 * subcategories, articles, section header strings and search history entries in one untyped list.
 * getItemViewType maps each element's class to a view type, and onCreateNormalItemViewHolder
 * builds the matching holder. onBindNormalItemView fills that holder and stores ids and titles as
 * view tags, which the click listeners read back, so binding and listeners must use the same tag
 * keys. Titles are tinted where they contain searchQuery, and clicks go to whichever contracts
 * callers set on the public fields.
 */
package com.zoho.desk.asap.kb.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class KBListAdapter extends DeskLoadmoreAdapter {
    
    /**
     * May mix elements of the five handled classes; updateItems replaces this list rather than
     * copying into it.
     */
    public List items =new ArrayList();
    public HashMap<String,String> itemExtras = new HashMap<>();

    private long pendingRequestId = 0;
    private boolean hasData = false;
    private Context context;
    private String highlightColorHex;

    /**
     * Compared as given against the lower-cased title, so only a lower-case query can match.
     */
    public String searchQuery;
    public Pattern searchPattern;
    /**
     * Article and category clicks do nothing unless this is set; search history clicks use only
     * adapterContract.
     */
    public KBFragmentContract.ListFragmentActivityContract activityContract;
    public KBFragmentContract.ListFragmentAdapterContract adapterContract;

    public KBListAdapter(RecyclerView recyclerView, OnLoadMoreListener loadMoreListener, Context context) {
        super(recyclerView, loadMoreListener);
        this.context = context;

        TypedValue typedValue = new TypedValue();
        context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorPrimary });
        int color = DeskCommonUtil.getThemeColor(context, R.attr.colorAccent, R.color.desk_light_theme_accentColor);
        // Drops the first two hex digits, the alpha byte of the ARGB color. Example: 0xFF2196F3
        // becomes "ff2196f3" and then "#2196f3", which Color.parseColor accepts.
        highlightColorHex = "#"+Integer.toHexString(color).substring(2);
    }

    /**
     * Tints only the first match and keeps the original casing. Example: "Reset Password" with the
     * query "pass" lowers to "reset password", the match is at index 6, and characters 6 to 9 are
     * colored. An empty query or no match returns the text unstyled.
     */
    private SpannableString highlightMatches(String orignalText){
        SpannableString highlightSpan =new SpannableString(orignalText);
        String origianlLowerString = orignalText.toLowerCase();
        if(!TextUtils.isEmpty(this.searchQuery) && origianlLowerString.indexOf(this.searchQuery,0) !=-1) {
            int startIndex = origianlLowerString.indexOf(this.searchQuery);
            int endIndex =this.searchQuery.length()+startIndex;
            highlightSpan.setSpan(new ForegroundColorSpan(Color.parseColor(this.highlightColorHex)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlightSpan;
    }

    /**
     * Keeps the caller's list and extras by reference and redraws every row.
     */
    public void updateItems(List items, HashMap itemExtras){

        if(this.items!=null){
        	this.items.size();
        }

        this.itemExtras = itemExtras;
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Adds one slot while isLoading() is true; its position equals items.size(), so it gets view
     * type 102.
     */
    @Override
    public int getItemCount() {
        return items.size() + (isLoading()?1:0);
    }

    /**
     * Type codes are 2 for an article, 6 for search history, 1 for a category with a parent id, 0
     * for a category without one and 3 for a String header; anything else falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {

        // Checked first because this position lies past the list, where items.get would throw.
        if(position==items.size()){
            return 102;
        } else if(items.get(position) instanceof KBArticleEntity){
            return 2;
        } else if(items.get(position) instanceof DeskSearchHistoryEntity){
            return 6;
        } else if(items.get(position) instanceof KBCategoryEntitiy){
            if(!TextUtils.isEmpty(((KBCategoryEntitiy) items.get(position)).getParentCategoryId())){
                return 1;
            } else {
                return 0;
            }
        } else if(items.get(position) instanceof String){
            return 3;
        }
        return 0;
    }

    /**
     * Each case casts the element to the class that getItemViewType matched for the holder's type,
     * and writes the tags that the click listeners read.
     */
    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holderl, int position) {
        switch (holderl.getItemViewType()){
            case 6:
                SearchHistoryHolder s =(SearchHistoryHolder) holderl;
                String queryVal = ((DeskSearchHistoryEntity) items.get(position)).getValue();
                s.queryView.setText(queryVal);
                s.iconView.setImageResource(R.drawable.ic_action_search);
                // The query doubles as the tag that the history row's click handler passes on.
                s.itemView.setTag(queryVal);
                break;
            case 0:
                CategoryHolder c = (CategoryHolder) holderl;
                KBCategoryEntitiy category= (KBCategoryEntitiy) items.get(position);
                // The display name is used for both the title and the tag, so the click reports
                // the name the user saw.
                String catgName = DeskKBUtils.getInstance().getCategoryDisplayName(category);
                String catgId = category.getId();
                String parentCAtgId = category.getParentCategoryId();
                String rootCatgId = category.getRootCategId();
                c.titleView.setText(highlightMatches(catgName));
                DeskCommonUtil.showLogoText(context, catgName, c.logoImageView, c.logoView, category.getLogoUrl(), catgId, currentToken);
                // Shown or hidden on every bind, since holders are recycled across rows.
                if(!TextUtils.isEmpty(category.getDescription())){
                    c.descriptionView.setVisibility(View.VISIBLE);
                    c.descriptionView.setText(category.getDescription());
                } else {
                    c.descriptionView.setVisibility(View.GONE);
                }
                c.itemView.setTag(R.id.kb_parent_category_id,parentCAtgId);
                c.itemView.setTag(R.id.kb_root_category_id,rootCatgId);
                c.itemView.setTag(R.id.kb_category_id,catgId);
                c.itemView.setTag(R.id.kb_category_title,catgName);
                c.itemView.setTag(R.id.kb_articles_count,category.getArticlesCount());
                c.itemView.setTag(R.id.kb_sections_count,category.getSectionsCount());
                break;
            case 1:
                SubCategoryHolder sub = (SubCategoryHolder) holderl;
                KBCategoryEntitiy subCategory= (KBCategoryEntitiy) items.get(position);
                String subCatgName = DeskKBUtils.getInstance().getCategoryDisplayName(subCategory);
                String subCatgId = subCategory.getId();
                String subParentCatgId = subCategory.getParentCategoryId();
                String subRootCatgId = subCategory.getRootCategId();
                TypedValue typedValue = new TypedValue();
                sub.titleView.setText(highlightMatches(subCatgName));
                // Hidden first so a recycled holder drops a previous row's count; it is shown
                // again only for a count above zero.
                sub.sectionView.setVisibility(View.GONE);
                if(Long.valueOf(subCategory.getArticlesCount())>0){
                    sub.sectionView.setText(context.getString(R.string.DeskPortal_Helpcenter_article_count_multiple, subCategory.getArticlesCount()));
                    sub.sectionView.setVisibility(View.VISIBLE);
                }
                sub.itemView.setTag(R.id.kb_category_id,subCatgId);
                sub.itemView.setTag(R.id.kb_parent_category_id,subParentCatgId);
                sub.itemView.setTag(R.id.kb_root_category_id,subRootCatgId);
                sub.itemView.setTag(R.id.kb_category_title,subCatgName);
                sub.itemView.setTag(R.id.kb_articles_count,subCategory.getArticlesCount());
                sub.itemView.setTag(R.id.kb_sections_count,subCategory.getSectionsCount());
                break;

            case 2:
                ArticleHolder a =(ArticleHolder )holderl;
                KBArticleEntity art= (KBArticleEntity) items.get(position);
                a.titleView.setText(highlightMatches(art.getTitle()));
                a.itemView.setTag(R.id.kb_article_id,art.getId());
                a.itemView.setTag(R.id.kb_article_title,art.getTitle());
                break;
            case 3:
                SectionHolder sec =(SectionHolder) holderl;
                String sectionHeader = (String) items.get(position);
                // The default sections subheading is hidden only as the first row; anywhere else,
                // or with other text, the header is shown.
                if(sectionHeader.equals(DeskCommonUtil.getInstance().getLocalisedString(context, R.string.DeskPortal_Helpcenter_sections_subheading)) && position ==0){
                    getItemCount();
                    sec.nameView.setVisibility(View.GONE);
                } else {
                    sec.nameView.setVisibility(View.VISIBLE);
                    sec.nameView.setText(sectionHeader);
                }
                break;

        }
    }

    /**
     * Covers types 0, 1, 2, 3 and 6; any other type, including 102, gets null here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int itemViewType) {

        View itemView;
        LayoutInflater inflater =LayoutInflater.from(parent.getContext());
        switch (itemViewType) {

            case 0:
                itemView = inflater.inflate(R.layout.layout_kb_category_holder, parent, false);
                return new CategoryHolder(itemView);

            case 1:
                itemView = inflater.inflate(R.layout.layout_kb_subcategory_holder, parent, false);
                return new SubCategoryHolder(itemView);
            case 2:
                itemView = inflater.inflate(R.layout.layout_article_holder, parent, false);
                return new ArticleHolder(itemView);
            case 3:
                // Section headers reuse the category layout, and SectionHolder switches it to the
                // name area.
                itemView =inflater.inflate(R.layout.layout_kb_category_holder, parent, false);
                return new SectionHolder(itemView);
            case 6:
                itemView =inflater.inflate(R.layout.layout_search_history_holder, parent, false);
                return new SearchHistoryHolder(itemView);

            default:
                return null;
        }
    }

    /**
     * Search history row; its click sends the query tag to adapterContract only.
     */
    public final class SearchHistoryHolder extends RecyclerView.ViewHolder {
        public SearchHistoryHolder(View itemView) {
            super(itemView);

            queryView = itemView.findViewById(R.id.deskhelpsearch);
            subtitleView = itemView.findViewById(R.id.deskCategoryTitle);
            iconView = itemView.findViewById(R.id.deskSuggestionType);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterContract!=null){
                        adapterContract.onSearchHistoryItemClicked((String)v.getTag());
                    }
                }
            });
        }

        public TextView queryView;
        public TextView subtitleView;
        public ImageView iconView;
    }

    final class ArticleHolder extends CategoryBaseHolder {
        public ArticleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new KBArticleClickListener(KBListAdapter.this,itemView));
        }
    }

    /**
     * Static because it sets no click listener and uses no adapter fields; it shows only the name
     * area.
     */
    static final class SectionHolder extends CategoryBaseHolder {
        public SectionHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.GONE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Subcategory row with an article count line, using the same title area and click handling as
     * CategoryHolder.
     */
    public final class SubCategoryHolder extends CategoryBaseHolder {
        public TextView sectionView;

        public SubCategoryHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.GONE);
            this.sectionView = itemView.findViewById(R.id.deskCategorySection);
            itemView.setOnClickListener(new KBCategoryClickListener(KBListAdapter.this,itemView));
        }
    }

    public final class CategoryHolder extends CategoryBaseHolder {
        public CategoryHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.deskCategoryTitleLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.deskCategoryNameLayout).setVisibility(View.GONE);
            itemView.setOnClickListener(new KBCategoryClickListener(KBListAdapter.this,itemView));
        }
    }
    /**
     * Looks up every view the category layout may contain, and subclasses choose which area is
     * visible. Any id absent from the inflated layout leaves its field null.
     */
    abstract static class CategoryBaseHolder extends RecyclerView.ViewHolder {
        public TextView logoView;
        public ImageView logoImageView;
        public TextView titleView;
        public TextView nameView;
        public TextView descriptionView;

        public CategoryBaseHolder(View itemView) {
            super(itemView);
            this.logoView = itemView.findViewById(R.id.deskCategoryLogo);
            this.logoImageView = itemView.findViewById(R.id.deskCategoryLogoImage);
            this.titleView = itemView.findViewById(R.id.deskCategoryTitle);
            this.nameView = itemView.findViewById(R.id.deskCategoryName);
            this.descriptionView = itemView.findViewById(R.id.deskCategoryDescription);
        }
    }
}
