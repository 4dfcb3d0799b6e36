/*
 * Builds a full-screen exit-confirmation view in one of four layouts, chosen once in the
 * constructor from a mode code and, for mode 103, from the screen orientation. Each builder method
 * creates its whole view tree in code, sizes it in density-scaled pixels from AdSize.getDensity(),
 * and finishes by adding one fill-parent content view to this RelativeLayout. The three listeners
 * given to the constructor are kept in fields that every layout shares: yes buttons call the exit
 * listener, cancel buttons and close targets call the cancel listener, and more buttons call the
 * more listener, each skipped when null. More buttons appear only while AdSwitches.isMoreEnabled()
 * is true. The recommend, banner and promo layouts also log an event when they are built, and they
 * open an ad package or link when their ad content is tapped.
 */
package app.exit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bankey.plugin.ads.AdSize;
import com.bankey.plugin.ads.dialog.listener.OnExitListener;
import com.bankey.plugin.ads.dialog.listener.OnMoreListener;
import com.bankey.plugin.ads.dialog.listener.OnNoListener;

import java.util.List;

/**
 * Extends RelativeLayout so that each builder's root container can be added straight to this view
 * with fill-parent params. Its only own state is the three listener fields.
 */
public class ExitDialogView extends RelativeLayout
{
    /**
     * Each click handler reads these fields when the button is tapped, not when it is wired, and
     * checks for null first. Passing null for any listener therefore turns that callback into a
     * no-op instead of causing a crash.
     */
    private OnExitListener exitListener;
    private OnNoListener noListener;
    private OnMoreListener moreListener;
    
    /**
     * Mode 101 builds the plain confirm box. Mode 102 builds the box with one or two recommended
     * items. Mode 103 builds the promo layout in landscape and the banner layout otherwise. Any
     * other mode builds nothing, so the view stays empty and has no buttons.
     */
    public ExitDialogView(Context context, int mode, OnExitListener exitListener, OnNoListener noListener, OnMoreListener moreListener)
    {
        super(context);
        this.exitListener = exitListener;
        this.noListener = noListener;
        this.moreListener = moreListener;
        
        // 101: plain confirm, 102: recommended games, 103: promo banner
        switch(mode) {
            case 101:
            createConfirmLayout(context);
            break;
            
            case 102:
            createRecommendLayout(context);
            break;
            
            case 103:
            // Orientation is read only here, at construction, and nothing in this class rebuilds
            // the view later. A rotation after construction keeps the layout chosen at this point.
            if (AdSize.isLandscape()) {
                createPromoLayout(context);
            } else {
                createBannerLayout(context);
            }
            break;
        }
    }
    
    /**
     * Builds a 320 by 160 dp framed box centred in a fill-parent container. The box holds the exit
     * question, a bottom row of yes, optional more and cancel buttons, and a transparent 50 dp tap
     * target in its top right. Nothing is removed first, so calling this again stacks a second
     * container on top of the first.
     */
    public void createConfirmLayout(Context context)
    {
        RelativeLayout content = new RelativeLayout(context);
        LayoutParams contentLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        RelativeLayout frameView = new RelativeLayout(context);
        frameView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_bg"));
        // Every size is a dp value times the density, truncated to an int. At density 1.5, for
        // example, the frame is (int)(320 * 1.5) = 480 px wide and 240 px tall.
        LayoutParams frameLp = new LayoutParams((int)(320*AdSize.getDensity()), (int)(160*AdSize.getDensity()));
                frameLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                content.addView(frameView, frameLp);
                
                // The title box is 50 dp tall and centred in the 160 dp frame, so it starts (160 -
                // 50) / 2 = 55 dp down. Gravity.TOP places the text at the top of that box rather
                // than in its middle.
                LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getDensity()));
                titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                
                TextView title = new TextView(context);
                title.setText("Are you sure to exit?");
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextColor(Color.BLACK);
                title.setTextSize(18);
                title.setGravity(Gravity.TOP);
                frameView.addView(title, titleLp);
                
                // The row fills the whole frame, and Gravity.BOTTOM drops its buttons to the lower
                // edge. They stay 20 dp in from the sides and the bottom.
                LayoutParams btnsLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        btnsLp.setMargins((int)(20*AdSize.getDensity()), 0, (int)(20*AdSize.getDensity()), (int)(20*AdSize.getDensity()));
        LinearLayout btnsLayout = new LinearLayout(context);
        btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnsLayout.setGravity(Gravity.BOTTOM);
        frameView.addView(btnsLayout, btnsLp);
        
        // One params object with weight 1 is shared by every button in the row. Two buttons
        // therefore get half the width each, and three get a third each.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLp.weight = 1;
        
        ImageButton yesBtn = new ImageButton(context);
        yesBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(yesBtn, btnLp);
        
        // Views keep the order in which they are added, so the more button lands between yes and
        // cancel. With the switch off, only yes and cancel share the row.
        if (AdSwitches.isMoreEnabled()) {
            ImageButton moreBtn = new ImageButton(context);
            moreBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            btnsLayout.addView(moreBtn, btnLp);
            
            moreBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        
        ImageButton cancelBtn = new ImageButton(context);
        cancelBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_cancel"));
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(cancelBtn, btnLp);
        
        // The close target is 50 dp square and aligned to the frame's right edge. It has no
        // vertical rule, so it sits at the frame's top.
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams((int)(50*AdSize.getDensity()), (int)(50*AdSize.getDensity()));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        // invisible close area in the top right corner
        Button closeBtn = new Button(context);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        frameView.addView(closeBtn, closeLp);
        
        addView(content, contentLp);
        
        // In this layout, yes calls finish() on ActivityHolder.activity and only then notifies the
        // exit listener. The other three layouts only notify the listener.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityHolder.activity.finish();
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelEvent();
                }
            }
        });
        
        // The close target calls the same cancel callback as the cancel button, so both dismiss
        // paths look identical to the listener.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelEvent();
                }
            }
        });
    }
    
    /**
     * Logs a show event, then builds a framed box with one or two ad rows taken from
     * AdManager.getAdItems(). Below the rows sit the exit question and the same yes, more and
     * cancel row as the confirm layout. The frame is 320 dp tall with two rows and 90 dp shorter
     * with one, which is exactly one row's height.
     */
    public void createRecommendLayout(final Context context)
    {
        // The event is logged each time this layout is built, before any item is read.
        AdHelper.logEvent(context, "op_exit0");
        
        RelativeLayout content = new RelativeLayout(context);
        LayoutParams contentLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        // A single item is used alone and sets deltaH to 90. For any other size, two indexes in
        // the range 0 to size - 1 come from AdHelper.pickRandomIndexes. Later, deltaH == 0 also
        // serves as the test for whether the second row is built.
        List<AdItem> items = AdManager.getAdItems();
        int deltaH = 0;
        final AdItem item1, item2;
        if (items.size() == 1) {
            item1 = items.get(0);
            item2 = null;
            deltaH = 90;
        } else {
            int[] choices = AdHelper.pickRandomIndexes(0, items.size()-1, 2);
            item1 = items.get(choices[0]);
            item2 = items.get(choices[1]);
        }
        
        RelativeLayout frameView = new RelativeLayout(context);
        frameView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_bg"));
        // With one item the frame is 320 - 90 = 230 dp tall, and with two items it is 320 dp. The
        // title and buttons below are measured from the frame's bottom, so they keep their place
        // in both cases.
        LayoutParams frameLp = new LayoutParams((int)(320*AdSize.getDensity()), (int)((320-deltaH)*AdSize.getDensity()));
        frameLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(frameView, frameLp);
        
        RelativeLayout itemlayout = new RelativeLayout(context);
        itemlayout.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_itembg"));
        // Each row is 280 dp wide inside the 320 dp frame, centred by its 20 dp side margins. The
        // first row starts 35 dp from the frame's top and ends at 125 dp.
        LayoutParams itemlp = new LayoutParams((int)(280*AdSize.getDensity()), (int)(90*AdSize.getDensity()));
        itemlp.setMargins((int)(20*AdSize.getDensity()), (int)(35*AdSize.getDensity()), (int)(20*AdSize.getDensity()), 0);
        frameView.addView(itemlayout, itemlp);
        
        // The free-button and icon params are reused for the matching views in both rows. The free
        // button sits vertically centred at the row's right edge. The 60 dp icon sits 10 dp from
        // the row's top-left corner.
        LayoutParams btnlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnlp.addRule(RelativeLayout.CENTER_VERTICAL);
        btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LayoutParams imagelp = new RelativeLayout.LayoutParams((int)(60*AdSize.getDensity()), (int)(60*AdSize.getDensity()));
        imagelp.setMargins((int)(10*AdSize.getDensity()), (int)(10*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0);
        LayoutParams texttitlelp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Title and description start 85 dp from the left, clearing the 10 dp icon margin, the 60
        // dp icon and a 15 dp gap. The description starts 40 dp down, below the title, and keeps
        // 85 dp free on the right where the free button sits.
        texttitlelp.setMargins((int)(85*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0, 0);
        LayoutParams textdeslp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textdeslp.setMargins((int)(85*AdSize.getDensity()), (int)(40*AdSize.getDensity()), (int)(85*AdSize.getDensity()), 0);
        
        ImageButton freeBtn1 = new ImageButton(context);
        freeBtn1.setImageResource(AdHelper.getResourceId(context, "bankey_btns_free"));
        freeBtn1.setBackgroundColor(Color.TRANSPARENT);
        itemlayout.addView(freeBtn1, btnlp);
        
        // The id is read while the row is built, so the tap opens the package for the id the item
        // had at that moment.
        final String id1 = item1.id;
        freeBtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdHelper.logEvent(context, "op_exit0_click");
                AdHelper.openAdPackage(context, id1);
            }
        });
        
        ImageView icon1 = new ImageView(context);
        // Any exception while building the key or loading the bitmap is caught and ignored. The
        // icon is then still added, but with no image, and the rest of the dialog builds normally.
        // A null imageUrl ends here, through its hashCode call.
        try{
            // cached icons are keyed by the hash of the file name part of the url
            String key = "img-"+(item1.imageUrl.hashCode());
                    // For "cdn/icons/star.png", for example, np is 9, and the key becomes "img-"
                    // plus the hash of "star.png". A url with no slash (np = -1), or whose only
                    // slash is at index 0, keeps the hash of the whole url.
                    int np = item1.imageUrl.lastIndexOf('/');
                    if (np > 0) {
                        key = "img-"+(item1.imageUrl.substring(np+1).hashCode());
                    }
            Bitmap bitmap = AdHelper.loadCachedBitmap(key);
            // When loadCachedBitmap returns null, a bundled placeholder icon is shown in its
            // place.
            if (bitmap != null) {
                icon1.setImageBitmap(bitmap);
            } else {
                icon1.setImageResource(AdHelper.getResourceId(context, "bankey_more_icon"));
            }
        } catch (Exception e) {
        }
        itemlayout.addView(icon1, imagelp);
        
        TextView title1 = new TextView(context);
        title1.setText(item1.title);
                title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title1.setTextColor(Color.WHITE);
                title1.setTextSize(16);
        itemlayout.addView(title1, texttitlelp);
        
        TextView description1 = new TextView(context);
        description1.setText(item1.description);
                // Single-line mode keeps a long description to one line inside the row's fixed 90
                // dp height.
                description1.setSingleLine();
                description1.setTextColor(Color.WHITE);
                description1.setTextSize(12);
        itemlayout.addView(description1, textdeslp);
        
        
        // deltaH is 0 only on the two-item branch, so item2 is non-null throughout this block.
        if (deltaH == 0) {
            RelativeLayout itemlayout2 = new RelativeLayout(context);
            itemlayout2.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_itembg"));
            LayoutParams itemlp2 = new LayoutParams((int)(280*AdSize.getDensity()), (int)(90*AdSize.getDensity()));
            // The second row starts 130 dp down: the first row's 35 dp offset, plus its 90 dp
            // height, plus a 5 dp gap. It ends at 220 dp, above the title, which is pinned near
            // the 320 dp frame's bottom.
            itemlp2.setMargins((int)(20*AdSize.getDensity()), (int)(130*AdSize.getDensity()), (int)(20*AdSize.getDensity()), 0);
            frameView.addView(itemlayout2, itemlp2);
            
            LayoutParams texttitlelp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            texttitlelp2.setMargins((int)(85*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0, 0);
            LayoutParams textdeslp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textdeslp2.setMargins((int)(85*AdSize.getDensity()), (int)(40*AdSize.getDensity()), (int)(85*AdSize.getDensity()), 0);
            
            ImageButton freeBtn2 = new ImageButton(context);
            freeBtn2.setImageResource(AdHelper.getResourceId(context, "bankey_btns_free"));
            freeBtn2.setBackgroundColor(Color.TRANSPARENT);
            itemlayout2.addView(freeBtn2, btnlp);
            
            final String id2 = item2.id;
            // Unlike the first row's button, this one logs no click event before opening the
            // package.
            freeBtn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AdHelper.openAdPackage(context, id2);
                }
            });
            
            ImageView icon2 = new ImageView(context);
            try{
                String key = "img-"+(item2.imageUrl.hashCode());
                        int np = item2.imageUrl.lastIndexOf('/');
                        if (np > 0) {
                            key = "img-"+(item2.imageUrl.substring(np+1).hashCode());
                        }
                Bitmap bitmap2 = AdHelper.loadCachedBitmap(key);
                if (bitmap2 != null) {
                    icon2.setImageBitmap(bitmap2);
                } else {
                    icon2.setImageResource(AdHelper.getResourceId(context, "bankey_more_icon"));
                }
            } catch (Exception e) {
            }
            itemlayout2.addView(icon2, imagelp);
            
            TextView title2 = new TextView(context);
            title2.setText(item2.title);
                    title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title2.setTextColor(Color.WHITE);
                    title2.setTextSize(16);
            itemlayout2.addView(title2, texttitlelp2);
            
            TextView description2 = new TextView(context);
            description2.setText(item2.description);
                    description2.setSingleLine();
                    description2.setTextColor(Color.WHITE);
                    description2.setTextSize(12);
            itemlayout2.addView(description2, textdeslp2);
            
        }
        
        // The exit question is pinned 45 dp above the frame's bottom, just over the button row.
        // Because it is measured from the bottom, it stays clear of the rows in both the 230 dp
        // and 320 dp frames.
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getDensity()));
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLp.setMargins(0, 0, 0, (int)(45*AdSize.getDensity()));
        
        TextView title = new TextView(context);
        title.setText("Are you sure to exit?");
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        
        frameView.addView(title, titleLp);
        
        LayoutParams btnsLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The button row's bottom margin here is 10 dp, against 20 dp in the confirm layout,
        // leaving more room for the item rows.
        btnsLp.setMargins((int)(20*AdSize.getDensity()), 0, (int)(20*AdSize.getDensity()), (int)(10*AdSize.getDensity()));
        LinearLayout btnsLayout = new LinearLayout(context);
        btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnsLayout.setGravity(Gravity.BOTTOM);
        frameView.addView(btnsLayout, btnsLp);
        
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLp.weight = 1;
        
        ImageButton yesBtn = new ImageButton(context);
        yesBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(yesBtn, btnLp);
        
        if (AdSwitches.isMoreEnabled()) {
            ImageButton moreBtn = new ImageButton(context);
            moreBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            btnsLayout.addView(moreBtn, btnLp);
            
            moreBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        
        ImageButton cancelBtn = new ImageButton(context);
        cancelBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_cancel"));
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(cancelBtn, btnLp);
        
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams((int)(50*AdSize.getDensity()), (int)(50*AdSize.getDensity()));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        Button closeBtn = new Button(context);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        frameView.addView(closeBtn, closeLp);
        
        addView(content, contentLp);
        
        // Here yes only notifies the exit listener. It does not finish the activity the way the
        // confirm layout's yes does.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelEvent();
                }
            }
        });
        
        // As in the confirm layout, the invisible corner target reports a cancel.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelEvent();
                }
            }
        });
    }
    
    /**
     * Portrait form of mode 103. It logs a show event and fills the screen with a translucent dark
     * backdrop. The backdrop holds a title image centred at the top, a framed banner decoded from
     * AdManager's image path with a badge in its corner, and a 48 dp button row along the bottom.
     * Tapping the banner logs a click and opens AdManager's link with its target.
     */
    public void createBannerLayout(final Context context)
    {
        AdHelper.logEvent(context, "op_exit1");
        
        RelativeLayout content = new RelativeLayout(context);
        // The colour is ARGB: alpha 0xd5 (213 of 255, about 84 percent opaque) over dark grey, so
        // the screen behind shows through faintly.
        content.setBackgroundColor(0xd5303030);
        LayoutParams contentLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(AdHelper.getResourceId(context, "bankey_title_exit"));
        content.addView(imageView, lp);
        
        LinearLayout btnsLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams btnsLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(48*AdSize.getDensity()));
        btnsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(btnsLayout, btnsLp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.weight = 1;
        // Each bottom button gets equal weight and 15 dp side margins. The 5 dp top and bottom
        // margins leave 38 dp of button height inside the 48 dp row.
        lp2.setMargins((int)(15*AdSize.getDensity()), (int)(5*AdSize.getDensity()), (int)(15*AdSize.getDensity()), (int)(5*AdSize.getDensity()));
        
        ImageButton yesBtn = new ImageButton(context);
        yesBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(yesBtn, lp2);
        
        if (AdSwitches.isMoreEnabled()) {
            ImageButton moreBtn = new ImageButton(context);
            moreBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            btnsLayout.addView(moreBtn, lp2);
            
            moreBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        
        ImageButton cancelBtn = new ImageButton(context);
        cancelBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_cancel"));
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(cancelBtn, lp2);
        
        RelativeLayout frameView = new RelativeLayout(context);
        LayoutParams frameLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        // The frame fills the backdrop minus these margins. Large screens get 90 dp sides and 81
        // dp top and bottom; others get 30 dp and 55 dp. This leaves bands at the top and bottom
        // where the title image and the 48 dp button row sit.
        if (AdSize.isLargeScreen) {
            frameLp.setMargins((int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()), (int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()));
        } else {
            frameLp.setMargins((int)(30*AdSize.getDensity()), (int)(55*AdSize.getDensity()), (int)(30*AdSize.getDensity()), (int)(55*AdSize.getDensity()));
        }
        // The frame resource name is the fixed prefix followed by the value of
        // RandomUtils.nextInt(6). Each build can therefore pick a different frame drawable.
        frameView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_frame_"+RandomUtils.nextInt(6)));
        content.addView(frameView, frameLp);
        
        LayoutParams bannerLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView banner = new ImageView(context);
        frameView.addView(banner, bannerLp);
        
        // BitmapFactory.decodeFile returns null when the file at imagePath cannot be read or
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(AdManager.getInstance().imagePath);
        banner.setBackgroundDrawable(new BitmapDrawable(bitmap));
        
        RelativeLayout.LayoutParams hotLp = new RelativeLayout.LayoutParams((int)(70*AdSize.getDensity()), (int)(70*AdSize.getDensity()));
        hotLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView hotView = new ImageView(context);
        frameView.addView(hotView, hotLp);
        // Only the results 0, 1 and 2 set a badge. Any other value leaves the 70 dp corner view
        // with no background.
        switch(RandomUtils.nextInt(3)) {
            case 0:
            hotView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_new"));
            break;
            
            case 1:
            hotView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_hot"));
            break;
            
            case 2:
            hotView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_free"));
            break;
        }
        
        addView(content, contentLp);
        
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelEvent();
                }
            }
        });
        
        // The link and target are read from AdManager when the banner is tapped, not when the
        // layout is built.
        banner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdHelper.logEvent(context, "op_exit1_click");
                AdHelper.openAdLink(context, AdManager.getInstance().link, AdManager.getInstance().target);
            }
        });
        
    }
    
    /**
     * Landscape form of mode 103. On the same translucent backdrop, a horizontally centred row
     * holds the framed banner with a corner badge on the left and a panel on the right. The
     * panel's upper half shows the promo title, one of three taglines, a stars image, a get button
     * and an optional more button. Its lower half shows the exit question above yes and cancel.
     * Tapping either get or the banner logs a click and opens AdManager's link.
     */
    public void createPromoLayout(final Context context)
    {
        AdHelper.logEvent(context, "op_exit1");
        
        RelativeLayout content = new RelativeLayout(context);
        content.setBackgroundColor(0xd5303030);
        LayoutParams contentLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        RelativeLayout layout = new RelativeLayout(context);
        content.addView(layout, contentLp);
        
        LinearLayout dialogLayout = new LinearLayout(context);
        // The dialog row fills the screen height and wraps its width to the banner plus the panel.
        // Gravity.CENTER keeps both children centred inside it.
        LayoutParams dialogLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        dialogLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(dialogLayout, dialogLp);
        
        // Both widths come from the screen height. At a 720 px screen height, for example, the
        // banner is (int)(0.7 * 720) = 504 px wide and the panel is 504 * 7 / 8 = 441 px, using
        // integer division.
        int bannerWidth = (int)(0.7*AdSize.getScreenHeight());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(bannerWidth, LayoutParams.FILL_PARENT);
        
        RelativeLayout bannerLayout = new RelativeLayout(context);
        bannerLayout.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_frame_"+RandomUtils.nextInt(6)));
        dialogLayout.addView(bannerLayout, lp1);
        
        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView image = new ImageView(context);
        bannerLayout.addView(image, bannerLp);
        
        Bitmap bitmap = BitmapFactory.decodeFile(AdManager.getInstance().imagePath);
        image.setBackgroundDrawable(new BitmapDrawable(bitmap));
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdHelper.logEvent(context, "op_exit1_click");
                AdHelper.openAdLink(context, AdManager.getInstance().link, AdManager.getInstance().target);
            }
        });
        
        // The badge here is 45 dp, smaller than the banner layout's 70 dp badge.
        RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams((int)(45*AdSize.getDensity()), (int)(45*AdSize.getDensity()));
        newLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView newTip = new ImageView(context);
        bannerLayout.addView(newTip, newLp);
        // As in the banner layout, only the results 0, 1 and 2 set a badge drawable.
        switch(RandomUtils.nextInt(3)) {
            case 0:
            newTip.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_new"));
            break;
            
            case 1:
            newTip.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_hot"));
            break;
            
            case 2:
            newTip.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_free"));
            break;
        }
        
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(bannerWidth*7/8, LayoutParams.FILL_PARENT);
        LinearLayout panelLayout = new LinearLayout(context);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.addView(panelLayout, lp2);
        
        // lp3 is shared by contentLayout and btnLayout. As the panel's two fill-parent children
        // with equal weight 1, they split its height in half.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp3.weight = 1;
        RelativeLayout contentLayout = new RelativeLayout(context);
        // Bottom gravity pushes the text block to the lower edge of the upper half, placing it
        // just above the exit question.
        contentLayout.setGravity(Gravity.BOTTOM);
        panelLayout.addView(contentLayout, lp3);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setGravity(Gravity.CENTER);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(textLayout, lp4);
        
        TextView titleText = new TextView(context);
        titleText.setText(AdManager.getInstance().promoTitle);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(22);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        titleText.setGravity(Gravity.CENTER);
        textLayout.addView(titleText);
        
        // lp5 is shared by the tagline and the stars image, so each has a 10 dp gap above it.
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp5.setMargins(0, (int)(10*AdSize.getDensity()), 0, 0);
        
        TextView promoText = new TextView(context);
        // Only the results 0, 1 and 2 set a tagline. Any other value leaves the tagline text
        // empty.
        int choice = RandomUtils.nextInt(3);
        switch(choice) {
            case 0:
            promoText.setText("Come on,play with your friends!!");
            break;
            
            case 1:
            promoText.setText("Wow,can you break the record?");
            break;
            
            case 2:
            promoText.setText("Oh,Your friends break a new record!!");
            break;
        }
        promoText.setTextColor(Color.WHITE);
        promoText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        promoText.setTextSize(14);
        promoText.setGravity(Gravity.CENTER);
        textLayout.addView(promoText, lp5);
        
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(AdHelper.getResourceId(context, "bankey_dialog_stars"));
        textLayout.addView(imageView, lp5);
        
        LinearLayout btnsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The get and more buttons sit 20 dp below the stars image and are centred in the text
        // block.
        lp6.setMargins(0, (int)(20*AdSize.getDensity()), 0, 0);
        btnsLayout.setGravity(Gravity.CENTER);
        btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.addView(btnsLayout, lp6);
        
        ImageButton getBtn = new ImageButton(context);
        getBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_get"));
        getBtn.setBackgroundColor(Color.TRANSPARENT);
        btnsLayout.addView(getBtn);
        
        if (AdSwitches.isMoreEnabled()) {
            ImageButton moreBtn = new ImageButton(context);
            moreBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            btnsLayout.addView(moreBtn);
            
            moreBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        
        getBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdHelper.logEvent(context, "op_exit1_click");
                AdHelper.openAdLink(context, AdManager.getInstance().link, AdManager.getInstance().target);
            }
        });
        
        RelativeLayout btnLayout = new RelativeLayout(context);
        panelLayout.addView(btnLayout, lp3);
        // The yes and cancel pair is pinned 20 dp above the bottom of the panel's lower half and
        // centred horizontally.
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp7.setMargins(0, 0, 0, (int)(20*AdSize.getDensity()));
        LinearLayout yesLayout = new LinearLayout(context);
        yesLayout.setGravity(Gravity.CENTER);
        yesLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.addView(yesLayout, lp7);
        
        ImageButton yesBtn = new ImageButton(context);
        yesBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        yesLayout.addView(yesBtn);
        
        ImageButton cancelBtn = new ImageButton(context);
        cancelBtn.setImageResource(AdHelper.getResourceId(context, "bankey_btns_cancel"));
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        yesLayout.addView(cancelBtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelEvent();
                }
            }
        });
        
        // The exit question sits 85 dp above the same bottom edge, which places it over the yes
        // and cancel pair.
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp8.setMargins(0, 0, 0, (int)(85*AdSize.getDensity()));
        
        TextView exitText = new TextView(context);
        exitText.setText("Are you sure to exit?");
        exitText.setGravity(Gravity.CENTER);
        exitText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        exitText.setTextColor(Color.GRAY);
        exitText.setTextSize(16);
        // This second setGravity call replaces the CENTER set a few lines above, so the text is
        // top-aligned within its own box.
        exitText.setGravity(Gravity.TOP);
        
        btnLayout.addView(exitText, lp8);
        
        // This layout has no close target. Only yes, cancel, get, more and the banner image
        // respond to taps.
        addView(content, contentLp);
    }
}
