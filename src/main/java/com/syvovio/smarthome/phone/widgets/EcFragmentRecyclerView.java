/*
 * Shows the shop home screen as one two-column grid RecyclerView fed by a single mixed list of
 * beans. update() sorts the beans by class and builds one flat list: one banner row, an optional
 * menu row and an optional three-row special section, followed by every remaining bean in input
 * order. The adapter, the span lookup and the spacing decoration all read that shared list and its
 * side lists, so they show only what the last update() call produced. The adapter chooses each
 * row's view type from the bean's class and its type or isTitle value. All clicks go out through
 * one optional OnRecyclerItemClickListener.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.EcMainHotRecommendInfo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;
import com.syvovio.smarthome.phone.ec.bean.GroupCommidity;
import com.syvovio.smarthome.phone.ec.bean.PanicCommidity;
import com.syvovio.smarthome.phone.ec.bean.PreferenceBean;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns its adapter, layout manager and decoration; callers only call update() and set a click
 * listener.
 */
public class EcFragmentRecyclerView extends RecyclerView {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; 0 is left
     * unused as the no-match value.
     */
    private static final int TYPE_NOTICE = 1;

    private static final int TYPE_MENU = 2;

    private static final int TYPE_PANIC_TITLE = 3;

    private static final int TYPE_PANIC = 4;

    private static final int TYPE_GROUP_TITLE = 5;

    private static final int TYPE_GROUP = 6;

    private static final int TYPE_RECOMMEND_TITLE = 7;

    private static final int TYPE_RECOMMEND = 8;

    private static final int TYPE_RECOMMEND_BOTTOM = 9;

    private static final int TYPE_SPECIAL_TITLE = 10;

    private static final int TYPE_SPECIAL = 11;

    private static final int TYPE_SPECIAL_BOTTOM = 12;

    /**
     * The flat row list the adapter shows, one entry per row; rebuilt from scratch by every
     * update() call.
     */
    private List<Object> dataList = new ArrayList<Object>();

    private EcAdapter ecAdapter;

    private EcSpaSizenLookup ecSpaSizenLookup;

    /**
     * Every banner bean from the last update(), all of which go into the single banner row's
     * pager.
     */
    private List<CommonViewPagerDataBean> noticeList = new ArrayList<CommonViewPagerDataBean>();

    /**
     * Holds the one entry that stands for the banner row in dataList; its size (always 1 after
     * update) is also the banner row's position bound in getItemViewType.
     */
    private List<CommonViewPagerDataBean> noticeTempList = new ArrayList<CommonViewPagerDataBean>();

    private List<EcTypeVo> menuList = new ArrayList<EcTypeVo>();

    /**
     * Holds at most one menu bean, the one that stands for the menu row; the row itself shows the
     * whole menuList.
     */
    private List<EcTypeVo> menuTempList = new ArrayList<EcTypeVo>();

    private List<PreferenceBean> specialList = new ArrayList<PreferenceBean>();

    /**
     * The three special beans placed as rows (first, second, last), or empty when there are fewer
     * than three specials.
     */
    private List<PreferenceBean> specialTempList = new ArrayList<PreferenceBean>();

    private List<PanicCommidity> panicList = new ArrayList<PanicCommidity>();

    private List<GroupCommidity> groupList = new ArrayList<GroupCommidity>();

    private List<EcMainHotRecommendInfo> hotList = new  ArrayList<EcMainHotRecommendInfo>();

    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    private Context context;

    /**
     * Number of rows in dataList that are not hot recommendation beans; the spacing decoration
     * measures column parity from it.
     */
    private int count = 0;

    public EcFragmentRecyclerView(Context context) {
        this(context, null);
    }

    public EcFragmentRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so init() runs once for every way the
     * view is built.
     */
    public EcFragmentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Wires the adapter, a two-column grid and the spacing decoration; the span lookup must be set
     * on the manager before it lays out rows.
     */
    private void init() {
        ecSpaSizenLookup = new EcSpaSizenLookup();
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(ecSpaSizenLookup);
        ecAdapter = new EcAdapter();
        setAdapter(ecAdapter);
        setLayoutManager(layoutManager);
        // Turning off motion event splitting stops two child rows from taking separate touches at
        // the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setMotionEventSplittingEnabled(false);
        }
        // Build.VERSION.SDK is the API level as a string, so it is parsed before the compare;
        // overscroll glow is then turned off.
        if(Integer.parseInt(Build.VERSION.SDK) >= 9){
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Adds 5dp gaps, converted to pixels for the current screen density, between half-width
        // cells.
        addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(getResources(), 5)));
    }

    /**
     * Replaces all content. Example: banner A, banner B, menu M, specials S1..S4, panic P, hot H1
     * gives rows [A, M, S1, S2, S4, P, H1], and count ends at 6.
     */
    public void update(List<Object> datas) {
        count = 0;
        dataList.clear();
        noticeList.clear();
        menuList.clear();
        specialList.clear();
        noticeTempList.clear();
        menuTempList.clear();
        specialTempList.clear();
        panicList.clear();
        groupList.clear();
        hotList.clear();
        // Works on a copy so the caller's list is never changed by the removeAll calls below.
        List<Object> cacheDatas = new ArrayList<Object>();
        if (datas != null && !datas.isEmpty()) {
            cacheDatas.addAll(datas);
            // Each bean goes to at most one side list by its class; beans of other classes stay
            // only in cacheDatas and still end up as rows.
            for (Object object : cacheDatas) {
                if (object instanceof CommonViewPagerDataBean) {
                    noticeList.add((CommonViewPagerDataBean) object);
                } else if (object instanceof EcTypeVo) {
                    menuList.add((EcTypeVo) object);
                } else if(object instanceof PreferenceBean) {
                    specialList.add((PreferenceBean) object);
                } else if(object instanceof PanicCommidity) {
                    panicList.add((PanicCommidity) object);
                } else if(object instanceof GroupCommidity) {
                    groupList.add((GroupCommidity) object);
                } else if(object instanceof EcMainHotRecommendInfo) {
                    hotList.add((EcMainHotRecommendInfo) object);
                }
                // Hot recommendation beans are left out of count so that count can mark where the
                // hot section starts.
                if(!(object instanceof EcMainHotRecommendInfo)) {
                    count ++;
                }
            }
            // Only the first banner takes a row; when there is none, an empty bean still reserves
            // position 0 for the banner row.
            if (noticeList.size() > 0) {
                noticeTempList.add(noticeList.get(0));
                dataList.addAll(noticeTempList);
            } else {
                noticeTempList.add(new CommonViewPagerDataBean());
                dataList.addAll(noticeTempList);
            }
            // The banner section always counts as one row, whether it holds several banners or the
            // empty placeholder.
            count = count - noticeList.size() + 1;
            // With no menu beans there is no menu row, so the banner row is followed directly by
            // specials or the remaining beans.
            if (menuList.size() > 0) {
                menuTempList.add(menuList.get(0));
                dataList.addAll(menuTempList);
                count = count - menuList.size() + 1;
            }
            // Specials are shown only as three rows made of the first, second and last beans; with
            // 4 specials the rows are S1, S2, S4.
            if(specialList.size() >= 3) {
                specialTempList.add(specialList.get(0));
                specialTempList.add(specialList.get(1));
                specialTempList.add(specialList.get(specialList.size() - 1));
                dataList.addAll(specialTempList);
                count = count - specialList.size() + 3;
            } else {
                // With fewer than three specials none of them becomes a row, so they are taken out
                // of count entirely.
                count = count - specialList.size();
            }
            // removeAll compares with equals, so any other bean equal to a banner, menu or special
            // bean is also dropped from the rows that follow.
            cacheDatas.removeAll(noticeList);
            cacheDatas.removeAll(menuList);
            cacheDatas.removeAll(specialList);
            // Panic, group, hot and any other beans follow in their original order; count equals
            // the first hot row's position only when hot beans come last.
            dataList.addAll(cacheDatas);
        } else {
            // Empty or null input still leaves the placeholder banner row, so the list always has
            // at least one row and count stays 0.
            noticeTempList.add(new CommonViewPagerDataBean());
            dataList.addAll(noticeTempList);
        }
        // A full refresh followed by a jump to the top, since every position may now hold
        // different content.
        ecAdapter.notifyDataSetChanged();
        scrollToPosition(0);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Maps dataList rows to holders; the inner views it binds (pager, menu grid, special list) get
     * the full side lists, not just the row bean.
     */
    private class EcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // A banner bean counts as the banner row only at position 0, because noticeTempList
            // holds exactly one entry after update().
            if (position < noticeTempList.size() && dataList.get(position) instanceof CommonViewPagerDataBean) {
                return TYPE_NOTICE;
            } else if (position < noticeTempList.size() + menuTempList.size() &&
                    dataList.get(position) instanceof EcTypeVo) {
                return TYPE_MENU;
            } else if(dataList.get(position) instanceof PreferenceBean) {
                PreferenceBean bean = (PreferenceBean)dataList.get(position);
                if(bean.getType() == 1) {
                    return TYPE_SPECIAL_TITLE;
                } else if(bean.getType() == 0) {
                    return TYPE_SPECIAL;
                } else if(bean.getType() == 2) {
                    return TYPE_SPECIAL_BOTTOM;
                }
            } else if(dataList.get(position) instanceof PanicCommidity) {
                return ((PanicCommidity)dataList.get(position)).isTitle() ? TYPE_PANIC_TITLE: TYPE_PANIC;
            } else if(dataList.get(position) instanceof GroupCommidity) {
                return ((GroupCommidity)dataList.get(position)).isTitle() ? TYPE_GROUP_TITLE: TYPE_GROUP;
            } else if(dataList.get(position) instanceof EcMainHotRecommendInfo) {
                EcMainHotRecommendInfo ec = (EcMainHotRecommendInfo)dataList.get(position);
                if(ec.getType() == 1) {
                    return TYPE_RECOMMEND_TITLE;
                } else if(ec.getType() == 0) {
                    return TYPE_RECOMMEND;
                } else if(ec.getType() == 2) {
                    return TYPE_RECOMMEND_BOTTOM;
                }
            }
            // Reached for unknown classes or unknown type values; 0 matches none of the TYPE
            // constants.
            return 0;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Picks the binding branch by holder class, which mirrors the view type made in
         * onCreateViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof NoticeViewHolder) {
                // The pager receives every banner even though only the first sits in dataList.
                if (noticeList.size() > 0) {
                    ((NoticeViewHolder) viewHolder).ecViewPager.update(noticeList, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onRecyclerItemClickListener != null) {
                                // The reported banner is taken from noticeList at the pager's
                                // current page index when the click happens.
                                onRecyclerItemClickListener.onNoticeClick(((NoticeViewHolder) viewHolder).ecViewPager,
                                        noticeList.get(((NoticeViewHolder) viewHolder).ecViewPager.getmCurrentItem()));
                            }
                        }
                    }, R.drawable.program_loading);

                    // Auto-paging starts only when there are at least two banners to cycle
                    // through.
                    if (noticeList.size() > 1) {
                        ((NoticeViewHolder) viewHolder).ecViewPager.startTimer();
                    }
                } else {
                    ((NoticeViewHolder) viewHolder).ecViewPager.update(null, R.drawable.program_loading);
                }
            } else if (viewHolder instanceof MenuViewHolder) {
                ((MenuViewHolder) viewHolder).ecMainRecyclerView.update(menuList);
                ((MenuViewHolder) viewHolder).ecMainRecyclerView.setOnItemClickLitener(new EcMainRecyclerView.OnEcMenuItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        if (onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onMenuClick(menuList.get(position));
                        }
                    }
                });
            } else if(viewHolder instanceof SpecialTitleViewHolder) {
                // The title text is read from the current community saved in preferences each time
                // the row binds; a blank name leaves the old text in place.
                Community community = PreferencesUtil.getCurCommunity(context);
                if(!StringUtils.isBlank(community.getComName())) {
                    ((SpecialTitleViewHolder)viewHolder).name.setText(community.getComName() + "专享");
                }
            } else if(viewHolder instanceof SpecialViewHolder) {
                // The special list row shows every type-0 special, not only the ones placed as
                // rows in dataList.
                if(specialList.size() > 0) {
                    List<PreferenceBean> tempList = new ArrayList<PreferenceBean>();
                    for(PreferenceBean preferenceBean : specialList) {
                        if(preferenceBean.getType() == 0) {
                            tempList.add(preferenceBean);
                        }
                    }
                    ((SpecialViewHolder)viewHolder).ecRecyclerView.update(tempList);
                }
                ((SpecialViewHolder)viewHolder).ecRecyclerView.setOnItemClickLitener(new EcRecyclerView.OnEcItemClickLitener() {

                    @Override
                    public void onLastItemClick(View v) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onSpecialLastItemClick();
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position, String covId, int displayTyp, String linkwhere) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onSpecialItemClick(view, position, covId, displayTyp, linkwhere);
                        }
                    }
                });
            } else if(viewHolder instanceof SpecialBottomViewHolder) {
                // The footer row only forwards the click; it has no data to bind.
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onSpecialMoreClick();
                        }
                    }
                });
            } else if(viewHolder instanceof PanicTitleViewHolder) {

            } else if(viewHolder instanceof PanicViewHolder) {
                // Finds the bean's index in panicList by identity; if it is not found the index
                // stays 0.
                int panicPosition = 0;
                final PanicCommidity panicCommidity = (PanicCommidity)dataList.get(position);
                for(int i = 0; i < panicList.size(); i++) {
                    if(panicList.get(i) == panicCommidity) {
                        panicPosition = i;
                        break;
                    }
                }
                // Index 1 hides the divider and every other index shows it.
                if(panicPosition == 1) {
                    ((PanicViewHolder)viewHolder).divider.setVisibility(GONE);
                } else {
                    ((PanicViewHolder)viewHolder).divider.setVisibility(VISIBLE);
                }
                ((PanicViewHolder)viewHolder).img.loadImage(panicCommidity.getPicUrl());
                ((PanicViewHolder)viewHolder).name.setText(panicCommidity.getCommodityName());
                ((PanicViewHolder)viewHolder).panicPrice.setText("¥" + panicCommidity.getActivitiesPrice());
                ((PanicViewHolder)viewHolder).price.setText("¥" +panicCommidity.getPrice());
                ((PanicViewHolder)viewHolder).price.getPaint().setFlags(((PanicViewHolder)viewHolder).price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
                ((PanicViewHolder)viewHolder).time.update(panicCommidity.getOffsetTime(), panicCommidity.getEndTime());
                // A final copy is needed so the click listener can capture the index found by the
                // loop.
                final int panicPosition2 = panicPosition;
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onPanicClick(panicCommidity, panicPosition2);
                        }
                    }
                });
            } else if(viewHolder instanceof GroupTitleViewHolder) {
                
            } else if(viewHolder instanceof GroupViewHolder) {
                // Same identity lookup as the panic branch, against groupList.
                int groupPosition = 0;
                final GroupCommidity groupCommidity= (GroupCommidity)dataList.get(position);
                for(int i = 0; i < groupList.size(); i++) {
                    if(groupList.get(i) == groupCommidity) {
                        groupPosition = i;
                        break;
                    }
                }
                // Index 1 hides the group divider and every other index shows it, as with panic
                // rows.
                if(groupPosition == 1) {
                    ((GroupViewHolder)viewHolder).divider.setVisibility(GONE);
                } else {
                    ((GroupViewHolder)viewHolder).divider.setVisibility(VISIBLE);
                }
                ((GroupViewHolder)viewHolder).img.loadImage(groupCommidity.getPicUrl());
                ((GroupViewHolder)viewHolder).name.setText(groupCommidity.getCommodityName());
                ((GroupViewHolder)viewHolder).price.setText("¥" +groupCommidity.getPrice());
                ((GroupViewHolder)viewHolder).price.getPaint().setFlags(((GroupViewHolder)viewHolder).price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
                ((GroupViewHolder)viewHolder).groupPrice.setText("¥" +groupCommidity.getGroupPrice());
                ((GroupViewHolder)viewHolder).number.setText(groupCommidity.getGroupPerson() + "人团");
                final int groupPosition2 = groupPosition;
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onGroupClick(groupCommidity, groupPosition2);
                        }
                    }
                });
            } else if(viewHolder instanceof RecommendTopViewHolder) {

            } else if(viewHolder instanceof RecommendViewHolder) {
                // The index in hotList counts title and footer beans too, so it is not the item's
                // position among type-0 beans.
                int hotPosition = 0;
                final EcMainHotRecommendInfo ec = (EcMainHotRecommendInfo)dataList.get(position);
                for(int i = 0; i < hotList.size(); i++) {
                    if(hotList.get(i) == ec) {
                        hotPosition = i;
                        break;
                    }
                }
                ((RecommendViewHolder)viewHolder).img.loadImage(ec.getImgUrl());
                ((RecommendViewHolder)viewHolder).name.setText(ec.getName());
                ((RecommendViewHolder)viewHolder).price.setText("¥" + ec.getPrice());
                // Commodity type 2 shows the extra icon layout, while other types hide it.
                if(ec.getCommodityType() == 2) {
                    ((RecommendViewHolder)viewHolder).wareTypeIconLayout.setVisibility(View.VISIBLE);
                } else {
                    ((RecommendViewHolder)viewHolder).wareTypeIconLayout.setVisibility(View.GONE);
                }
                // An isPost value of "0" shows the label with the free shipping string resource,
                // and any other value hides it, so a recycled holder never keeps a stale label.
                if ("0".equals(ec.getIsPost())) {
                    ((RecommendViewHolder)viewHolder).pinkage.setVisibility(View.VISIBLE);
                    ((RecommendViewHolder)viewHolder).pinkage.setText(getResources().getString(R.string.ec_ware_info_free_shipping));
                } else {
                    ((RecommendViewHolder)viewHolder).pinkage.setVisibility(View.GONE);
                }
                // Copied to a final local so the click listener can report the position found
                // above.
                final int hotPosition2 = hotPosition;
                viewHolder.itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onRecommendClick(ec, hotPosition2);
                        }
                    }
                });
            } else if(viewHolder instanceof RecommendBottomViewHolder) {
                viewHolder.itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(onRecyclerItemClickListener != null) {
                            onRecyclerItemClickListener.onRecommendAllClick();
                        }
                    }
                });
            }
        }

        /**
         * The second parameter is the view type from getItemViewType, despite being named
         * position.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            if (position == TYPE_NOTICE) {
                return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_notice_layout, viewGroup, false));
            } else if (position == TYPE_MENU) {
                return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_menu_layout, viewGroup, false));
            } else if (position == TYPE_SPECIAL_TITLE) {
                return new SpecialTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_special_title_layout, viewGroup, false));
            } else if (position == TYPE_SPECIAL) {
                return new SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_special_layout, viewGroup, false));
            } else if (position == TYPE_SPECIAL_BOTTOM) {
                return new SpecialBottomViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_special_bottom_layout, viewGroup, false));
            }  else if (position == TYPE_PANIC_TITLE) {
                return new PanicTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_panic_title_layout, viewGroup, false));
            } else if (position == TYPE_PANIC) {
                return new PanicViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_panic_list_item, viewGroup, false));
            }  else if (position == TYPE_GROUP_TITLE) {
                return new GroupTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_group_title_layout, viewGroup, false));
            } else if (position == TYPE_GROUP) {
                return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_group_buying_item, viewGroup, false));
            }  else if (position == TYPE_RECOMMEND_TITLE) {
                return new RecommendTopViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_recommend_top_layout, viewGroup, false));
            } else if (position == TYPE_RECOMMEND) {
                return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_hot_recommend_item, viewGroup, false));
            } else if(position == TYPE_RECOMMEND_BOTTOM) {
                return new RecommendBottomViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_recommend_bottom_layout, viewGroup, false));
            }
            // Reached only for view type 0, which no TYPE constant uses.
            return null;
        }
    }

    /**
     * Holds the banner pager that the banner row's bind step fills with the banners.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder {

        EcViewPager ecViewPager;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            ecViewPager = (EcViewPager) itemView.findViewById(R.id.viewpager);
        }

    }

    /**
     * Holds the nested menu grid that the menu row's bind step fills with every menu bean.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder {

        EcMainRecyclerView ecMainRecyclerView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ecMainRecyclerView = (EcMainRecyclerView) itemView.findViewById(R.id.recyclerView);
        }

    }

    private class SpecialTitleViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public SpecialTitleViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.com_name);
        }

    }

    private class SpecialViewHolder extends RecyclerView.ViewHolder {

        EcRecyclerView ecRecyclerView;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            ecRecyclerView = (EcRecyclerView)itemView.findViewById(R.id.ecRecyclerView);
        }

    }

    private class SpecialBottomViewHolder extends RecyclerView.ViewHolder {

        TextView more;

        public SpecialBottomViewHolder(View itemView) {
            super(itemView);
            more = (TextView)itemView.findViewById(R.id.more);
        }

    }

    private class PanicTitleViewHolder extends RecyclerView.ViewHolder {

        public PanicTitleViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Views for one flash-sale item; the original price is shown struck through next to the sale
     * price.
     */
    private class PanicViewHolder extends RecyclerView.ViewHolder {

        private SmartImageView img;

        private TextView name;

        private TextView panicPrice;

        private TextView price;

        private TimerView time;

        private View divider;

        public PanicViewHolder(View itemView) {
            super(itemView);
            img = (SmartImageView)itemView.findViewById(R.id.img);
            name = (TextView)itemView.findViewById(R.id.name);
            panicPrice = (TextView)itemView.findViewById(R.id.panic_price);
            time = (TimerView)itemView.findViewById(R.id.time);
            price = (TextView)itemView.findViewById(R.id.price);
            divider = itemView.findViewById(R.id.panic_divider);
        }

    }

    private class GroupTitleViewHolder extends RecyclerView.ViewHolder {

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Views for one group-buy item: struck-through price, group price and group size.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private SmartImageView img;

        private TextView name;

        private TextView price;

        private TextView groupPrice;

        private TextView number;

        private View divider;

        public GroupViewHolder(View itemView) {
            super(itemView);
            img = (SmartImageView)itemView.findViewById(R.id.img);
            name = (TextView)itemView.findViewById(R.id.name);
            price = (TextView)itemView.findViewById(R.id.price);
            groupPrice = (TextView)itemView.findViewById(R.id.group_price);
            number = (TextView)itemView.findViewById(R.id.number);
            divider = itemView.findViewById(R.id.group_divider);
        }

    }

    private class RecommendTopViewHolder extends RecyclerView.ViewHolder {

        public RecommendTopViewHolder(View itemView) {
            super(itemView);
        }

    }

    private class RecommendBottomViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout all;

        public RecommendBottomViewHolder(View itemView) {
            super(itemView);
            all = (RelativeLayout) itemView.findViewById(R.id.ec_data_all);
        }

    }

    /**
     * Views for one hot recommendation cell, the only row kind laid out half width.
     */
    private class RecommendViewHolder extends RecyclerView.ViewHolder {

        private SmartImageView img;

        private TextView name;

        private TextView price;

        private TextView pinkage;

        private LinearLayout wareTypeIconLayout;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            img = (SmartImageView)itemView.findViewById(R.id.ec_hot_recommend_img);
            name = (TextView)itemView.findViewById(R.id.ec_hot_recommend_name);
            price = (TextView)itemView.findViewById(R.id.ec_hot_recommend_price);
            pinkage = (TextView)itemView.findViewById(R.id.ec_hot_recommend_post);
            wareTypeIconLayout = (LinearLayout)itemView.findViewById(R.id.ware_type_icon_layout);
        }

    }

    /**
     * Adds gaps only around half-width cells; full-width rows get no offsets at all.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        /**
         * Uses the older overload that gets the adapter position directly; it reads the outer
         * view's span lookup and count.
         */
        @Deprecated
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // spanSize stays -1 on any other parent, and then no branch below sets an offset.
            int spanSize = -1;
            if(parent instanceof EcFragmentRecyclerView) {
                spanSize = ecSpaSizenLookup.getSpanSize(itemPosition);
            }
            // The right and bottom values set first are always replaced by the two checks that
            // follow.
            if(spanSize == 1) {
                outRect.right = space;
                outRect.bottom = space;
                int spanCount = getSpanCount(parent);
                int itemCount = parent.getAdapter().getItemCount();
                // Parity is counted from count, the first hot row. With count 5, position 6
                // (offset 1) gets a right gap and position 7 (offset 2) gets none.
                if((itemPosition - count) % 2 == 0) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
                // Depends on the total row count, not the hot section. With 11 rows and 2 spans,
                // positions from 10 up lose the bottom gap; with 10 rows every cell keeps it.
                if(itemPosition >= itemCount - itemCount % spanCount) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = space;
                }
            }
        }
        /**
         * Returns the column count for grid layouts and -1 for any other layout manager.
         */
        private int getSpanCount(RecyclerView parent) {
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }
    }

    /**
     * Tells the two-column grid how wide each row is, reading dataList directly.
     */
    private class EcSpaSizenLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Out-of-range positions are treated as full width (2 spans).
            if(position < 0 || dataList == null || position >= dataList.size()) return 2;
            // Only hot recommendation beans of type 0 take one span, so two of them sit side by
            // side; titles, footers and every other class span both columns.
            return dataList.get(position) instanceof EcMainHotRecommendInfo ? (((EcMainHotRecommendInfo)dataList.get(position)).getType() == 0 ? 1 : 2) : 2;
        }
    }

    /**
     * Receives every click from the rows; each call is skipped while no listener is set.
     */
    public interface OnRecyclerItemClickListener {

        /**
         * Passes the pager and the banner bean at its current page.
         */
        void onNoticeClick(EcViewPager mViewPager, CommonViewPagerDataBean data);

        /**
         * Passes the menu bean at the clicked index of the nested menu grid.
         */
        void onMenuClick(EcTypeVo ecTypeVo);

        /**
         * Forwards the nested special list's item click arguments unchanged.
         */
        void onSpecialItemClick(View view, int position, String covId, int displayTyp, String linkwhere);

        /**
         * Fired by the special footer row.
         */
        void onSpecialMoreClick();

        /**
         * Fired when the nested special list reports a click on its last item.
         */
        void onSpecialLastItemClick();

        /**
         * Passes the bean and its identity index in panicList, or 0 if it was not found there.
         */
        void onPanicClick(PanicCommidity panicCommidity, int position);

        /**
         * Passes the bean and its identity index in groupList, or 0 if it was not found there.
         */
        void onGroupClick(GroupCommidity groupCommidity, int position);

        /**
         * Passes the bean and its index in hotList, which counts title and footer beans as well.
         */
        void onRecommendClick(EcMainHotRecommendInfo ec, int position);

        /**
         * Fired by the hot recommendation footer row.
         */
        void onRecommendAllClick();

    }

}
