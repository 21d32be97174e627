/*
 * Builds a discovery page with three parts: navigation entries that each forward to another
 * module's screen, one native ad slot, and short tip labels beside seven entries. onCreateView
 * wires the buttons, keeps references to the tip and ad views, creates the native ad loader and
 * shows cached tips. Each time the page becomes visible to the user, it requests an ad and fetches
 * fresh tips. onResume also requests an ad. Ad requests are made only when the discovery list read
 * from AdMgr is non-empty. Tips from the cache or the network go through refreshTips, which
 * matches each tip by item code to one text view.
 */
package com.tormevex.tools.etata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETApplication;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebook.BookForwardHelper;
import com.tormevex.etata.R;
import com.tormevex.kouyu.KouyuForwardHelper;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.read.ReadForwardHelper;
import com.tormevex.rtranslate.TranslateForwardHelper;
import com.tormevex.rwordbook.WordBookForwardHelper;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.tradio.RadioForwardHelper;
import com.tormevex.video.VideoForwardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataDiscoveryFragment extends Fragment {

    /**
     * Tip labels, one per KEY_ constant. refreshTips fills them, and a label whose tip is missing
     * or has an empty title keeps its earlier text.
     */
    private TextView tingliNumText;
    private TextView diantaiNumText;
    private TextView bookNumText;
    private TextView yingwenNumText;
    private TextView readNumText;
    private TextView listenRadioNumText;
    private TextView videoNumText;

    /**
     * Ad slot views. adBtn also tells setUserVisibleHint whether the view has been created yet.
     */
    View adBtn;
    TextView adText;
    TextView adNumText;
    ImageView adIcon;
    private TataNative tataNative;

    /**
     * Matched against TataTip.getItemCode() in refreshTips. Each key feeds exactly one tip label.
     */
    public static final String KEY_LISTEN = "listen";
    public static final String KEY_RADIO = "radio";
    public static final String KEY_BOOK = "book";
    public static final String KEY_YIDU = "yidu";
    public static final String KEY_READ = "read";
    public static final String KEY_LISTEN_RADIO = "listenradio";
    public static final String KEY_VIDEO = "video";

    List<TataTip> tataTips;

    /**
     * Gates every ad request. It starts empty, so no ad is requested until visibleAdBtn replaces
     * it with the list from AdMgr.
     */
    List<Integer> discoverys = new ArrayList<Integer>();
    private boolean isFirst = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.tata_discovery, container, false);

        v.findViewById(com.tormevex.read.R.id.fanyiBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateForwardHelper.toTranslateActivity(getActivity());
            }
        });
        v.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenQuery(getActivity());
            }
        });

        v.findViewById(com.tormevex.read.R.id.wordBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordBookMenuActivity(getActivity());
            }
        });
        v.findViewById(R.id.kouyuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KouyuForwardHelper.toKouyuCourseActivity(getActivity());
            }
        });

        v.findViewById(com.tormevex.read.R.id.listenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toNewListenCategoryActivity(getActivity());
            }
        });

        v.findViewById(R.id.radioBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioForwardHelper.toRadioMallActivity(getActivity());
            }
        });
        v.findViewById(R.id.bookBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookForwardHelper.toBookTopActivity(getActivity());
            }
        });
        v.findViewById(R.id.yingwenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadForwardHelper.toReadIndexListActivity(getActivity());
            }
        });
        v.findViewById(R.id.shuangyuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadForwardHelper.toReadIndexActivity(getActivity());
            }
        });
        v.findViewById(R.id.tingliJieShuoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenFmCategoryActivity(getActivity());
            }
        });
        v.findViewById(R.id.shipinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoForwardHelper.toVideoTopActivity(getActivity());
            }
        });


        View tataFamilyBtn = v.findViewById(R.id.tataFamilyBtn);
        tataFamilyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TataForwardHelper.toTataAppActivity(getActivity());
            }
        });
        // Only ever sets VISIBLE, so when the family list is empty the button keeps the visibility
        // the layout gave it.
        visibleTataFamilyBtn(tataFamilyBtn);

        // Tip text views shown beside each entry
        tingliNumText = (TextView) v.findViewById(R.id.tingliNumText);
        diantaiNumText = (TextView) v.findViewById(R.id.diantaiNumText);
        bookNumText = (TextView) v.findViewById(R.id.bookNumText);
        yingwenNumText = (TextView) v.findViewById(R.id.yingwenNumText);
        readNumText = (TextView) v.findViewById(com.tormevex.read.R.id.readNumText);
        listenRadioNumText = (TextView) v.findViewById(R.id.listenRadioNumText);
        videoNumText = (TextView) v.findViewById(R.id.videoNumText);


        adBtn = v.findViewById(R.id.adBtn);
        adText = (TextView) v.findViewById(R.id.adText);
        adNumText = (TextView) v.findViewById(R.id.adNumText);
        adIcon = (ImageView) v.findViewById(R.id.adIcon);
        // Only loads the discovery list that gates ad requests. It does not change the button's
        // visibility.
        visibleAdBtn(adBtn);

        tataNative = new TataNative(getActivity(), "YOUR_TATA_NATIVE_AD_ID", new TataNative.TataNativeListener() {
            @Override
            public void onNativeLoad(final NativeResponse nativeResponse) {
                // The slot is shown only once an ad has loaded. The title replaces the label text
                // only when it is non-empty.
                adBtn.setVisibility(View.VISIBLE);
                adText.setText("广告");
                if (!TextUtils.isEmpty(nativeResponse.getTitle())) {
                    adNumText.setText(nativeResponse.getTitle());
                }

                adBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are handed to the ad response, and the same view is registered
                        // for impression tracking.
                        nativeResponse.handleClick(adBtn);
                    }
                });
                nativeResponse.recordImpression(adBtn);

                // Any failure while binding the image is swallowed, so the ad still shows without
                // an icon. The 4 dp value is converted to pixels for the circular crop.
                try{
                    if (!TextUtils.isEmpty(nativeResponse.getMainImageUrl()))
                        ImageManager.bindCircleImageCenterCrop(adIcon, nativeResponse.getMainImageUrl(), DensityUtil.dip2px(ETApplication.getInstance(), 4), 1.f);
                }catch (Exception e){}
                adNumText.requestFocus();
                adNumText.invalidate();
            }

            // A failed load is ignored, and the slot keeps whatever visibility it already had.
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {

            }

            @Override
            public void onNativeImpression(View v,NativeResponse nativeResponse) {
                // The creative id is turned into a string and reported under an impression tag.
                // The click callback below does the same with a click tag.
                String wallId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(wallId, "discovery-index-impress");
            }

            @Override
            public void onNativeClick(View v,NativeResponse nativeResponse) {
                String wallId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(wallId, "discovery-index-click");
            }

        });

        // Shows cached tips at once, so the labels are filled before the network refresh in onLoad
        // completes.
        loadOld();

        return v;
    }

    private void loadOld(){
        // The cache can return null, and in that case the labels are left as the layout defines
        // them.
        tataTips = TataDataMan.getDataMan().loadTataTipCache();
        if(tataTips != null) refreshTips(tataTips);
    }

    private void visibleAdBtn(View v) {
        // Replaces the discovery list. Its size is what setUserVisibleHint and onResume check
        // before calling makeRequest.
        discoverys = AdMgr.getAdMgr().getDiscovery();
    }

    private void visibleTataFamilyBtn(View v){
        // Shown only when AdMgr reports at least one family entry.
        if(AdMgr.getAdMgr().getTataFamily().size() >0) v.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView has run. In that case adBtn and
        // tataNative are still null, so both the ad request and the tip load are skipped.
        if (isVisibleToUser && adBtn != null) {
            if (discoverys.size() > 0)
                tataNative.makeRequest();

            // Fresh tips are fetched every time the page becomes visible.
            onLoad();
        }
    }


    private void onLoad(){
        TataDataMan.getDataMan().listTataTip(new HttpModuleHandleListener() {
            // A failed fetch is ignored, so the cached or earlier tips stay on screen.
            @Override
            public void onFail(Object o, String s) {

            }

            @Override
            public void onComplete(Object tag, Object result) {
                // The result is cast to a list of tips without a check.
                List<TataTip> newTips = (List<TataTip>) result;
                refreshTips(newTips);
            }
        });
    }

    final void refreshTips(List<TataTip> tataTips){
        // Builds an item-code-to-tip map. If two tips share a code, the later one wins. A null
        // list gives an empty map, so every label is left unchanged.
        Map<String, TataTip> tips = new HashMap<String, TataTip>();
        if (tataTips != null)
            for (TataTip tataTip : tataTips) {
                tips.put(tataTip.getItemCode(), tataTip);
            }

        // For example, a tip whose item code is "radio" ends up on diantaiNumText.
        bindClick(tips.get(KEY_LISTEN), tingliNumText);
        bindClick(tips.get(KEY_RADIO), diantaiNumText);
        bindClick(tips.get(KEY_BOOK), bookNumText);
        bindClick(tips.get(KEY_YIDU), yingwenNumText);
        bindClick(tips.get(KEY_READ), readNumText);
        bindClick(tips.get(KEY_LISTEN_RADIO), listenRadioNumText);
        bindClick(tips.get(KEY_VIDEO), videoNumText);
    }

    private void bindClick(final TataTip tip, TextView textView) {
        // A null tip or an empty title returns early, leaving both the text and any earlier click
        // listener in place.
        if(tip != null) {
            if(TextUtils.isEmpty(tip.getTitle())) return;
            textView.setText(tip.getTitle());

            // Only click type 1 makes the label clickable. Other types show the title only and do
            // not remove a listener set by an earlier refresh.
            if(tip.getClickType() == 1) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTarget(tip.getTargetId(), tip.getType());
                    }
                });
            }
        }
    }

    final void openTarget(String targetId, String type){
        // A tip without a target id or type is ignored instead of being passed to GlobalHelper.
        if(targetId == null || type == null) return;
        GlobalHelper.open(targetId, type, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad is requested again on every resume while the discovery list is non-empty, in
        // addition to the request made when the page becomes visible.
        if (discoverys.size() > 0)
            tataNative.makeRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
