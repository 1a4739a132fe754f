/*
 * Shows search results for one keyword as a row of tabs over a swipeable pager, with one page per
 * engine entry supplied by the application object. onCreate reads the keyword from the intent
 * extras and puts it in the toolbar title. initContent then loads the engine list, builds the tab
 * titles and attaches the inner adapter to the pager. initTab then binds the tab strip to that
 * pager. The adapter turns each engine entry's id into a results fragment built from the keyword
 * and that id. The keyword, the engine list and the title list are shared between the activity and
 * the inner adapter.
 */
package com.ralvanix.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralvanix.search.fragment.AliciliFragment;
import com.ralvanix.search.fragment.AoYoSoFragment;
import com.ralvanix.search.fragment.BT8688Fragment;
import com.ralvanix.search.fragment.BTCatFragment;
import com.ralvanix.search.fragment.BTCatMeFragment;
import com.ralvanix.search.fragment.BTChiLiFragment;
import com.ralvanix.search.fragment.BTDADFragment;
import com.ralvanix.search.fragment.BTDaoFragment;
import com.ralvanix.search.fragment.BTDiggFragment;
import com.ralvanix.search.fragment.BTKittyFragment;
import com.ralvanix.search.fragment.BTLibraryFragment;
import com.ralvanix.search.fragment.BTTFragment;
import com.ralvanix.search.fragment.BTUrlFragment;
import com.ralvanix.search.fragment.BTmyeFragment;
import com.ralvanix.search.fragment.BTtuzFragment;
import com.ralvanix.search.fragment.BtRabbitFragment;
import com.ralvanix.search.fragment.BtanbFragment;
import com.ralvanix.search.fragment.BtdictFragment;
import com.ralvanix.search.fragment.BtsoFragment;
import com.ralvanix.search.fragment.CiLiBaFragment;
import com.ralvanix.search.fragment.CiLiGouFragment;
import com.ralvanix.search.fragment.CiliFanHaoFragment;
import com.ralvanix.search.fragment.CilidbFragment;
import com.ralvanix.search.fragment.DHTLinkFragment;
import com.ralvanix.search.fragment.DHTSeekFragment;
import com.ralvanix.search.fragment.DiaosisouFragment;
import com.ralvanix.search.fragment.ECLZZFragment;
import com.ralvanix.search.fragment.FeikeFragment;
import com.ralvanix.search.fragment.H31BTsFragment;
import com.ralvanix.search.fragment.KaiXinCLFragment;
import com.ralvanix.search.fragment.MagnetsoFragment;
import com.ralvanix.search.fragment.NanRenCiliFragment;
import com.ralvanix.search.fragment.NiMaSouFragment;
import com.ralvanix.search.fragment.NyaaFragment;
import com.ralvanix.search.fragment.NyaaNewFragment;
import com.ralvanix.search.fragment.RenRenCLFragment;
import com.ralvanix.search.fragment.RunBTFragment;
import com.ralvanix.search.fragment.SeekBTFragment;
import com.ralvanix.search.fragment.SkrBTFragment;
import com.ralvanix.search.fragment.SoSociliFragment;
import com.ralvanix.search.fragment.SukebeiFragment;
import com.ralvanix.search.fragment.TorrentKittyFragment;
import com.ralvanix.search.fragment.TorrentProjectFragment;
import com.ralvanix.search.fragment.YouZiBTFragment;
import com.ralvanix.search.fragment.YuHuaGeFragment;
import com.ralvanix.search.fragment.ZhaiNanBTFragment;
import com.ralvanix.search.fragment.ZhiZhuCLFragment;
import com.ralvanix.search.fragment.ZhongZiCLFragment;
import com.ralvanix.search.fragment.ZhongZiSouFragment;
import com.ralvanix.search.fragment.ZhongzibaFragment;
import com.ralvanix.search.fragment.ZooQleFragment;
import com.ralvanix.search.fragment.ZuiJiaClFragment;
import com.ralvanix.search.fragment.ZuiXinCLFragment;
import com.ralvanix.search.po.EngineItemPO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = "万磁王";
    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter contentAdapter;

    /**
     * Built in the same order as enginelist, so the tab at position i is labelled with the name of
     * the entry whose fragment getItem builds for position i.
     */
    private List<String> tabIndicators;
    /**
     * Stays null when the application returns no list; in that case no adapter is created and the
     * pager shows no pages.
     */
    private List<EngineItemPO> enginelist;
    /**
     * Package-private so the inner adapter can read it when it builds each fragment; it is null
     * when the extras lack a "keyword" entry.
     */
    String keyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // When there are no extras, finish() only asks for the activity to close and does not
        // leave onCreate. The toolbar, tab and pager setup below still runs, with keyword left
        // null.
        Bundle getbundle = getIntent().getExtras();
        if (getbundle != null) {
            keyword = getbundle.getString("keyword");
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(keyword);
        } else {
            finish();
        }

        // The toolbar is looked up again outside the if/else so the navigation listener is
        // attached on both paths; tapping the navigation icon closes the screen the way back does.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        mTab = findViewById(R.id.tl_indicator);
        mResultvp = findViewById(R.id.resultviewpager);
        // initContent must run first. initTab reads enginelist to choose the tab mode, and it
        // binds the tabs to whatever adapter the pager holds at that moment.
        initContent();
        initTab();

    }

    private void initTab() {
        // More than three engines switches to scrollable tabs, so four entries scroll while three
        // or fewer share the bar's width in fixed mode. A null list also takes the fixed branch.
        if (enginelist != null && enginelist.size() >3) {
            mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTab.setTabMode(TabLayout.MODE_FIXED);
        }
        // The first color is for unselected tab text and the second for the selected tab, so the
        // current engine's name shows in white.
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.windowbg), ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        // Creates one tab per adapter page, titled through getPageTitle, and keeps the selected
        // tab and the visible page in step in both directions.
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {
        // The cast requires the application class to be DeepSearchApplication; any other
        // application class makes this line throw ClassCastException.
        DeepSearchApplication app = (DeepSearchApplication) getApplication();
        enginelist = app.getallengine(false);
        // With no list, tabIndicators and contentAdapter stay null and the pager gets no adapter,
        // so getCount is never reached with a null title list.
        if (enginelist == null) {
            return;
        }
        tabIndicators = new ArrayList<String>();
        // One title per engine entry in list order; getCount relies on this list having exactly as
        // many items as enginelist.
        for (int i = 0; i < enginelist.size(); i++) {
            tabIndicators.add(enginelist.get(i).getName());
        }
        // Uses the support fragment manager because the result fragments are support-library
        // fragments.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics agent can measure how long this screen
        // stays in the foreground; each call must stay in its matching lifecycle callback.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Being a non-static inner class gives it the activity's keyword, enginelist and
     * tabIndicators. As a state pager adapter it destroys fragments that move off screen and keeps
     * only their saved state. getItem can therefore be called again for the same position when the
     * user swipes back, and each call builds a new fragment.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {


        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);


        }

        @Override
        public Fragment getItem(int pos) {

            // The entry's id is compared with each known id in turn and the first match wins. The
            // matching fragment receives the keyword plus the same id literal. A null id throws
            // NullPointerException at this first comparison.
            if (enginelist.get(pos).getId().equals("btso")) {
                return BtsoFragment.newInstance(keyword, "btso");
            } else if (enginelist.get(pos).getId().equals("btkitty")) {
                return BTKittyFragment.newInstance(keyword, "btkitty");
            } else if (enginelist.get(pos).getId().equals("diaosisou")) {
                return DiaosisouFragment.newInstance(keyword, "diaosisou");
            } else if (enginelist.get(pos).getId().equals("btrabbit")) {
                return BtRabbitFragment.newInstance(keyword, "btrabbit");
            } else if (enginelist.get(pos).getId().equals("btcat")) {
                return BTCatFragment.newInstance(keyword, "btcat");
            } else if (enginelist.get(pos).getId().equals("magnetso")) {
                return MagnetsoFragment.newInstance(keyword, "magnetso");
            } else if (enginelist.get(pos).getId().equals("nanrencili")) {
                return NanRenCiliFragment.newInstance(keyword, "nanrencili");
            } else if (enginelist.get(pos).getId().equals("runbt")) {
                return RunBTFragment.newInstance(keyword, "runbt");
            } else if (enginelist.get(pos).getId().equals("seekbt")) {
                return SeekBTFragment.newInstance(keyword, "seekbt");
            } else if (enginelist.get(pos).getId().equals("feikebt")) {
                return FeikeFragment.newInstance(keyword, "feikebt");
            } else if (enginelist.get(pos).getId().equals("ciliba")) {
                return CiLiBaFragment.newInstance(keyword, "ciliba");
            }
            else if (enginelist.get(pos).getId().equals("torrentkitty")) {
                return TorrentKittyFragment.newInstance(keyword, "torrentkitty");
            }else if (enginelist.get(pos).getId().equals("btanb")) {
                return BtanbFragment.newInstance(keyword, "btanb");
            }else if (enginelist.get(pos).getId().equals("btdao")) {
                return BTDaoFragment.newInstance(keyword, "btdao");
            }else if (enginelist.get(pos).getId().equals("bttuz")) {
                return BTtuzFragment.newInstance(keyword, "bttuz");
            }else if (enginelist.get(pos).getId().equals("torrentproject")) {
                return TorrentProjectFragment.newInstance(keyword, "torrentproject");
            }else if (enginelist.get(pos).getId().equals("zhizhucl")) {
                return ZhiZhuCLFragment.newInstance(keyword, "zhizhucl");
            }else if (enginelist.get(pos).getId().equals("zhongzisou")) {
                return ZhongZiSouFragment.newInstance(keyword, "zhongzisou");
            }else if (enginelist.get(pos).getId().equals("alicili")) {
                return AliciliFragment.newInstance(keyword, "alicili");
            }else if (enginelist.get(pos).getId().equals("aoyoso")) {
                return AoYoSoFragment.newInstance(keyword, "aoyoso");
            }else if (enginelist.get(pos).getId().equals("bt8688")) {
                return BT8688Fragment.newInstance(keyword, "bt8688");
            }else if (enginelist.get(pos).getId().equals("btcatme")) {
                return BTCatMeFragment.newInstance(keyword, "btcatme");
            }else if (enginelist.get(pos).getId().equals("btdigg")) {
                return BTDiggFragment.newInstance(keyword, "btdigg");
            }else if (enginelist.get(pos).getId().equals("btlibrary")) {
                return BTLibraryFragment.newInstance(keyword, "btlibrary");
            }else if (enginelist.get(pos).getId().equals("btmye")) {
                return BTmyeFragment.newInstance(keyword, "btmye");
            }else if (enginelist.get(pos).getId().equals("bturl")) {
                return BTUrlFragment.newInstance(keyword, "bturl");
            }else if (enginelist.get(pos).getId().equals("cilidb")) {
                return CilidbFragment.newInstance(keyword, "cilidb");
            }else if (enginelist.get(pos).getId().equals("cilifanhao")) {
                return CiliFanHaoFragment.newInstance(keyword, "cilifanhao");
            }else if (enginelist.get(pos).getId().equals("dhtlink")) {
                return DHTLinkFragment.newInstance(keyword, "dhtlink");
            }else if (enginelist.get(pos).getId().equals("h31bts")) {
                return H31BTsFragment.newInstance(keyword, "h31bts");
            }else if (enginelist.get(pos).getId().equals("kaixincili")) {
                return KaiXinCLFragment.newInstance(keyword, "kaixincili");
            }else if (enginelist.get(pos).getId().equals("nimasou")) {
                return NiMaSouFragment.newInstance(keyword, "nimasou");
            }else if (enginelist.get(pos).getId().equals("nyaa")) {
                return NyaaFragment.newInstance(keyword, "nyaa");
            }
            else if (enginelist.get(pos).getId().equals("renrencl")) {
                return RenRenCLFragment.newInstance(keyword, "renrencl");
            }else if (enginelist.get(pos).getId().equals("skrbt")) {
                return SkrBTFragment.newInstance(keyword, "skrbt");
            }else if (enginelist.get(pos).getId().equals("sosocl")) {
                return SoSociliFragment.newInstance(keyword, "sosocl");
            }else if (enginelist.get(pos).getId().equals("sukebei")) {
                return SukebeiFragment.newInstance(keyword, "sukebei");
            }else if (enginelist.get(pos).getId().equals("youzibt")) {
                return YouZiBTFragment.newInstance(keyword, "youzibt");
            }else if (enginelist.get(pos).getId().equals("zhainanbt")) {
                return ZhaiNanBTFragment.newInstance(keyword, "zhainanbt");
            }else if (enginelist.get(pos).getId().equals("zhongzicl")) {
                return ZhongZiCLFragment.newInstance(keyword, "zhongzicl");
            }else if (enginelist.get(pos).getId().equals("dhtseek")) {
                return DHTSeekFragment.newInstance(keyword, "dhtseek");
            }else if (enginelist.get(pos).getId().equals("zoogle")) {
                return ZooQleFragment.newInstance(keyword, "zoogle");
            }
            else if (enginelist.get(pos).getId().equals("zuijiacl")) {
                return ZuiJiaClFragment.newInstance(keyword, "zuijiacl");
            }else if (enginelist.get(pos).getId().equals("zuixincl")) {
                return ZuiXinCLFragment.newInstance(keyword, "zuixincl");
            }else if (enginelist.get(pos).getId().equals("nyaanew")) {
                return NyaaNewFragment.newInstance(keyword, "nyaanew");
            }else if (enginelist.get(pos).getId().equals("btt")) {
                return BTTFragment.newInstance(keyword, "btt");
            }else if (enginelist.get(pos).getId().equals("eclzz")) {
                return ECLZZFragment.newInstance(keyword, "eclzz");
            }else if (enginelist.get(pos).getId().equals("btdad")) {
                return BTDADFragment.newInstance(keyword, "btdad");
            }else if (enginelist.get(pos).getId().equals("btdict")) {
                return BtdictFragment.newInstance(keyword, "btdict");
            }else if (enginelist.get(pos).getId().equals("yuhuage")) {
                return YuHuaGeFragment.newInstance(keyword, "yuhuage");
            }else if (enginelist.get(pos).getId().equals("btchili")) {
                return BTChiLiFragment.newInstance(keyword, "btchili");
            }else if (enginelist.get(pos).getId().equals("zhongziba")) {
                return ZhongzibaFragment.newInstance(keyword, "zhongziba");
            }else if (enginelist.get(pos).getId().equals("ciligou")) {
                return CiLiGouFragment.newInstance(keyword, "ciligou");
            }


            // An id that matches none of the branches still produces a page, built as the "btso"
            // fragment. For example, an entry named X with an id not listed above shows a tab
            // titled X whose content is btso results.
            return BtsoFragment.newInstance(keyword, "btso");




        }

        @Override
        public int getCount() {
            // Equals the number of engine entries, because initContent adds exactly one title per
            // entry.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed in the same order as getItem indexes enginelist, which keeps each tab's
            // title matched to its page.
            return tabIndicators.get(position);
        }
    }


}
