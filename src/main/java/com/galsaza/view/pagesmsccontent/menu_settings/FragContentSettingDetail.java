/*
 * Builds a settings list whose rows depend on build flags and the current language, and turns a
 * tap on a row into a new screen, a rating dialog or a store link. onCreateView inflates the
 * layout, then initViews looks up the views, fills settingItems through buildSettingItems and
 * hands the list to a ContentSettingAdapter. setListeners then puts the tap handler on that
 * adapter, and applyTheme colors the views. The tap handler switches on each row's item_type and
 * mostly starts ContainerActivity with a FRAGMENT_TAG string, plus header_title and faq_url extras
 * for web pages. Order matters: setListeners needs the adapter that initViews creates, and the
 * theming needs rootView and the views found in initViews.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.app.locale.CountryUtils;
import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.urls.UrlConfig;
import com.galsaza.view.dlg.RateDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab fragment that fills the initViews, setListeners and applyTheme hooks of
 * FragTabBackBase.
 */
public class FragContentSettingDetail extends FragTabBackBase {
    View           rootView;
    RecyclerView   recyclerView;
    ContentSettingAdapter adapter;
    /**
     * Rows in display order, handed to the adapter by reference and refilled in place by
     * buildSettingItems.
     */
    List<ContentSettingItem> settingItems = new ArrayList<>();
    View           headerView;
    private Button backButton;
    /**
     * Starts as null and is set in initViews, which is why applyThemeColors checks it before use.
     */
    private TextView titleView = null;

    /**
     * Always produces five rows: version, feedback and rate first, then two more picked by flags.
     * useDeviceFaq takes priority over newDeviceListStyle, and the default pair is privacy policy
     * plus user agreement. Each title is a skin string looked up by key.
     */
    private void buildSettingItems() {
        // Clearing instead of replacing keeps the same list object, so a repeated call leaves no
        // duplicate rows and anyone holding the reference sees the new contents.
        if (settingItems == null) {
            settingItems = new ArrayList<>();
        } else {
            settingItems.clear();
        }

        ContentSettingItem item = new ContentSettingItem();
        item.title = SkinResourcesUtils.getString("setting_Ver");
        // The version row shows the running app version as its secondary text.
        item.sub_desc = WAApplication.instance.getAppVersion();

        // The version row gets no "more" indicator, so it sets no icon_more_name; every row with
        // bvisibleMore true names the same icon resource.
        item.bvisibleMore = false;
        item.item_type = SETTING_ITEM_TYPE.VER_TYPE;
        settingItems.add(item);

        item = new ContentSettingItem();
        item.title = SkinResourcesUtils.getString("setting_Send_us_feedback");
        item.sub_desc = "";
        item.bvisibleMore = true;
        item.item_type = SETTING_ITEM_TYPE.FEEDBACK_TYPE;
        item.icon_more_name = "devicelist_settings_more_default";
        settingItems.add(item);

        item = new ContentSettingItem();
        item.title = SkinResourcesUtils.getString("Rate our app");
        item.sub_desc = "";
        item.bvisibleMore = true;
        item.item_type = SETTING_ITEM_TYPE.RATE;
        item.icon_more_name = "devicelist_settings_more_default";
        settingItems.add(item);

        // Device-FAQ builds get an FAQ row and a "can't control with voice" row instead of the
        // policy rows.
        if (AppConfig.useDeviceFaq) {
            item = new ContentSettingItem();
            item.title = SkinResourcesUtils.getString("setting_FAQ");
            item.sub_desc = "";
            item.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            item.bvisibleMore = true;
            item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(item);
            item = new ContentSettingItem();
            item.title = SkinResourcesUtils.getString("Can't control device with voice");
            item.sub_desc = "";
            item.item_type = SETTING_ITEM_TYPE.CAN_NOT_CONTORL_TYPE;
            item.bvisibleMore = true;
            item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(item);
        } else if (AppConfig.newDeviceListStyle) {
            item = new ContentSettingItem();
            item.title = SkinResourcesUtils.getString("setting_Privacy_Policy");
            item.sub_desc = "";
            item.bvisibleMore = true;
            item.item_type = SETTING_ITEM_TYPE.PRIVACY_POLIVY;
            item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(item);
            item = new ContentSettingItem();
            // app_title fills the template's format specifier. The About row reuses FAQ_TYPE, so a
            // tap on it runs the FAQ branch, which loads about_app_url only when useLocalizedLinks
            // is also on.
            item.title = String.format(SkinResourcesUtils.getString("setting_About___"),
                    SkinResourcesUtils.getString("app_title"));
            item.sub_desc = "";
            item.bvisibleMore = true;
            item.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(item);
        } else {
            item = new ContentSettingItem();
            if (LanguageUtils.isSimplifiedChinese()) {
                item.title = SkinResourcesUtils.getString("隐私保护政策");
            } else if (LanguageUtils.isTraditionalChinese()) {
                item.title = SkinResourcesUtils.getString("隐私保护政策");
            } else {
                item.title = SkinResourcesUtils.getString("Privacy Protection Policy");
            }
            item.sub_desc = "";
            item.bvisibleMore = true;
            item.item_type = SETTING_ITEM_TYPE.PRIVACY_POLIVY;
            item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(item);
            item = new ContentSettingItem();
            if (LanguageUtils.isSimplifiedChinese()) {
                item.title = SkinResourcesUtils.getString("用户协议");
            } else if (LanguageUtils.isTraditionalChinese()) {
                item.title = SkinResourcesUtils.getString("用户协议");
            } else {
                item.title = SkinResourcesUtils.getString("User Agreement");
            }
            item.sub_desc = "";
            item.bvisibleMore = true;
            item.item_type = SETTING_ITEM_TYPE.USER_AGREEMENT;
            item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(item);
        }
    }

    /**
     * Picks a product page link by country and opens it with ACTION_VIEW, letting the system
     * resolve the handler for the https URI. It returns early when the fragment is detached,
     * because both the country lookup and startActivity need an activity.
     */
    private void openStoreLink(){
        if(getActivity() == null){
            return;
        }
        String country = CountryUtils.getCountry(getActivity());
        String url = "https://www.amazon.com/dp/B09HC5GRKY?maas=maas_adg_EEB00B866F251C8DA363C9BD0B6B4ED4_afap_abs&ref_=aa_maas&tag=maas";
        // Matches on lowercase substrings in the order us, ca, mx. For example, "CA" becomes "ca",
        // fails the "us" test and gets the second link. Any unmatched code keeps the default,
        // which is the same link as the "us" branch.
        if(country.toLowerCase().contains("us")){
            url = "https://www.amazon.com/dp/B09HC5GRKY?maas=maas_adg_EEB00B866F251C8DA363C9BD0B6B4ED4_afap_abs&ref_=aa_maas&tag=maas";
        }else if(country.toLowerCase().contains("ca")){
            url = "https://www.amazon.ca/dp/B09HC5GRKY?maas=maas_adg_E1476125559F9FEA84A66B3A420925A4_afap_abs&ref_=aa_maas&tag=maas";
        }else if(country.toLowerCase().contains("mx")){
            url = "https://www.amazon.com.mx/dp/B09HC5GRKY?maas=maas_adg_36FB3B29C82CD5130A2E5BF476579E27_afap_abs&ref_=aa_maas&tag=maas&ref=myi_title_dp";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 应用主题颜色到所有UI组件
     */
    private void applyThemeColors() {
        // 应用主题颜色到文字
        if (titleView != null) {
            // Colors are read from ThemeColors' static fields at call time, so calling applyTheme
            // again after they change recolors the views.
            titleView.setTextColor(ThemeColors.textColor); // 文字主色
        }
        
        // 应用主题颜色到头部背景
        if (headerView != null) {
            if(AppConfig.useLocalizedLinks){
                headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
            }
        }
        
        // 应用主题颜色到根视图背景
        Drawable drawable;
        // A build with useColorBackground gets a solid theme color; otherwise a drawable resource
        // is loaded through the application context.
        if (AppConfig.useColorBackground) {
            drawable = new ColorDrawable(ThemeColors.backgroundColor); // 主背景色
        } else {
            drawable = WAApplication.appContext.getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        // If no drawable is obtained, the root keeps whatever background the layout gave it.
        if (drawable != null) {
            rootView.setBackground(drawable);
        }
    }

    @Override
    public void initViews() {
        // Requires rootView to be inflated already; onCreateView does that before calling this.
        recyclerView = rootView.findViewById(R.id.recycle_view);
        headerView = rootView.findViewById(R.id.vheader);
        titleView = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        // The back button from the shared header layout is hidden on this screen.
        backButton.setVisibility(View.GONE);
        // The title key follows the same newDeviceListStyle flag that picks the list rows.
        if(AppConfig.newDeviceListStyle){
            titleView.setText(SkinResourcesUtils.getString("NewDeviceList_Settings"));
        }else{
            titleView.setText(SkinResourcesUtils.getString("content_Settings"));
        }

        // The divider line is made visible only for device-FAQ builds. The lookup can return null
        // when the layout has no view with that id, hence the check.
        if (AppConfig.useDeviceFaq) {
            View view = rootView.findViewById(R.id.vline);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        // Rows must be built before setItems so the adapter gets the filled list from the start.
        buildSettingItems();

        adapter = new ContentSettingAdapter(getActivity());
        adapter.setItems(settingItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {

        // Uses the adapter created in initViews; called before it, this line would throw a
        // NullPointerException.
        adapter.setOnItemClickListener(new ContentSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContentSettingItem item) {
                // A tap that arrives after the fragment detaches has no activity to start intents
                // from, so it is dropped.
                if (getActivity() == null) return;
                // intent and url are declared in the VER_TYPE and FAQ_TYPE cases and reused by
                // later cases through the shared switch scope, so removing or moving those
                // declaring cases breaks compilation.
                switch (item.item_type) {
                    case VER_TYPE:
                        // Native pages get only a FRAGMENT_TAG; web-page cases below also pass
                        // header_title and faq_url.
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app_version");
                        getActivity().startActivity(intent);
                        break;
                    case FEEDBACK_TYPE:
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "send_us_deedback");
                        getActivity().startActivity(intent);
                        break;
                    case FAQ_TYPE:
                        // The default URL stays in place unless one of the two flag paths
                        // overrides it. For example, newDeviceListStyle on with useLocalizedLinks
                        // off keeps this skin string.
                        String url = SkinResourcesUtils.getString("http_wifi_faq_url");
                        if (AppConfig.newDeviceListStyle) {
                            if(AppConfig.useLocalizedLinks){
                                url = String.format(UrlConfig.getInstance().getUrl("about_app_url"), LanguageUtils.getLocaleCode());
                            }
                        } else if (AppConfig.useDeviceFaq) {
                            // Reads currentDevice.devStatus.project, so device-FAQ builds need a
                            // current device set before this tap. Mirror projects are tested
                            // first, then baby-fan projects, and everything else gets the fan FAQ.
                            if (DeviceProperty.ProjectType.isMirrorProject(WAApplication.instance.currentDevice.devStatus.project)) {
                                url = UrlConfig.getInstance().getUrl("homewerks_mirror_faq_url");
                            } else if (DeviceProperty.ProjectType.isBabyFanProject(WAApplication.instance.currentDevice.devStatus.project)) {
                                url = UrlConfig.getInstance().getUrl("homewerks_baby_fan_faq_url");
                            } else {
                                url = UrlConfig.getInstance().getUrl("homewerks_fan_faq_url");
                            }
                        }
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        // Device-FAQ builds use the "faq" tag; all others use the generic "app pre
                        // FAQ" web-page tag.
                        if (AppConfig.useDeviceFaq) {
                            intent.putExtra("FRAGMENT_TAG", "faq");
                        } else {
                            intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        }
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    case PRIVACY_POLIVY:
                        // Only the localized-links path formats privacy_policy_url with the locale
                        // code; the other paths use the configured string as is.
                        if (AppConfig.newDeviceListStyle) {
                            if(AppConfig.useLocalizedLinks){
                                url = String.format(UrlConfig.getInstance().getUrl("privacy_policy_url"), LanguageUtils.getLocaleCode());
                            }else{
                                url = UrlConfig.getInstance().getUrl("privacy_policy_url");
                            }
                        } else {
                            url = UrlConfig.getInstance().getUrl("privacy_policy_url");
                        }
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);

                        break;
                    case USER_AGREEMENT:
                        // The user agreement has a single URL with no language variant.
                        url = UrlConfig.getInstance().getUrl("privacy_agreement_url");
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    case VIFA_INSTRUCTIONS:
                        // Formatted with the language code, whereas the localized links above use
                        // the locale code.
                        url = String.format(UrlConfig.getInstance().getUrl("vifa_instructions_url"), LanguageUtils.getLanguageCode());
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    case VIFA_OFFICIAL_WEBSITE:
                        // Korean gets its own site URL; every other language, including Chinese
                        // and German, gets the base URL.
                        if (LanguageUtils.isKorean()) {
                            url = UrlConfig.getInstance().getUrl("vifa_official_website_ko_url");
                        } else if (LanguageUtils.isSimplifiedChinese() || LanguageUtils.isGerman()) {
                            url = UrlConfig.getInstance().getUrl("vifa_official_website_base_url");
                        } else {
                            url = UrlConfig.getInstance().getUrl("vifa_official_website_base_url");
                        }
                        AppLog.info("AUDIO-UI", "faq url: " + url);
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    case CAN_NOT_CONTORL_TYPE:
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "can_not_control");
                        getActivity().startActivity(intent);
                        break;
                    case User_Manual:

                        // Passes a file name instead of a web URL as faq_url.
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", "wiim_mini_um_1.pdf");
                        getActivity().startActivity(intent);
                        break;
                    case RATE:
                        // onRate runs only when the dialog calls it. It opens the app's store
                        // details page, limited by setPackage to one store app, with NEW_TASK
                        // added to the intent.
                        RateDialog.RateListener  rateListener = new RateDialog.RateListener() {
                            @Override
                            public void onRate() {
                                try {
                                    Uri Uri = android.net.Uri.parse("market://details?id=com.zentalia.wiimhome");
                                    // 创建Intent意图
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    // 设置应用商店的包名（比如小米应用商店是com.xiaomi.market，华为应用商店就是com.huawei.appmarket）
                                    intent.setPackage("com.android.vending");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // 因为有的手机没有应用市场，所以要try catch一下，以免发生crash
                                    e.printStackTrace();
                                }
                            }
                        };

                        // The dialog is built on the hosting activity and shown right away; this
                        // screen does no further work after it closes.
                        RateDialog rateDialog = new RateDialog(getActivity());
                        rateDialog.setListener(rateListener);
                        rateDialog.show();

                        break;
                    case RELEASE_NOTES:
                        // Fixed release-notes address, logged before being opened in the web page
                        // container.
                        url = "https://www.audioapp.example/releaseNote ";
                        AppLog.info("AUDIO-UI", "release_note url: " + url);
                        intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    // openStoreLink repeats its own check for a detached fragment.
                    case Shop:
                        openStoreLink();
                        break;
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        // Forwards to applyThemeColors, so onCreateView and any other caller of applyTheme share
        // one theming path.
        applyThemeColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_content_setting_detail, null);
        // Each new view gets fresh lookups, a fresh adapter and listener, because rootView is
        // replaced by a new inflation every time.
        initViews();
        setListeners();
        applyTheme();
        return rootView;
    }

    @Override
    public void onResume() {
        // Only forwards to super, so rows are not rebuilt on resume; they change only when the
        // view is created again.
        super.onResume();
    }
}
