/*
 * Holds the app-wide list of search engines, each with an id, a display name, an on/off flag and a
 * display order, and stores it as Gson JSON through SharePersistent. The first getallengine call
 * decides where the list comes from. If stored JSON exists it is parsed; otherwise a built-in
 * default set is built and saved at once. The result is cached in engineRootPO, and later calls
 * only sort or filter it. Screens read the list sorted by showorder, either whole or only the open
 * engines, and write an edited list back through updateengine, which only saves once getallengine
 * has filled the cache.
 */
package com.ralvanix.search;

import android.app.Application;

import com.ralvanix.search.po.EngineItemPO;
import com.ralvanix.search.po.EngineRootPO;
import com.ralvanix.search.util.SharePersistent;
import com.ralvanix.search.util.StringUtils;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Application subclass, so there is one instance per process; the screens here cast
 * getApplication() to reach it, which makes the cached engine list shared by all of them for the
 * life of the process.
 */
public class DeepSearchApplication  extends Application{
    /**
     * Cache filled by getallengine and null until its first call. The list inside is the same
     * object that getallengine(true) hands out, so a caller that reorders or toggles that list
     * changes this cache directly.
     */
    EngineRootPO engineRootPO;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity starts, so the analytics SDK is set up early;
        // the channel and push-secret arguments are null and the device type is phone.
        UMConfigure.init(this,"YOUR_UMENG_APPKEY",null, UMConfigure.DEVICE_TYPE_PHONE,null);
    }
    /**
     * Returns engines in ascending showorder: isall true gives every engine, false only those with
     * isopen set. With the cache empty it first loads or builds the list, so the first caller pays
     * for the storage read. It runs on the calling thread with no locking.
     */
    public List<EngineItemPO> getallengine(boolean isall){
        // Cached path: no storage access, only a sort or filter of what is already in memory.
        if(engineRootPO!=null){
            if(isall){
                // Sorts the cached list in place, so the list returned is engineRootPO's own list,
                // not a copy. Collections.sort is stable, so showorders 3, 1, 1, 2 come out as 1,
                // 1, 2, 3 with the two 1s in their earlier relative order.
                Collections.sort(engineRootPO.getList(), new Comparator<EngineItemPO>() {
                    @Override
                    public int compare(EngineItemPO o1, EngineItemPO o2) {
                        return o1.getShoworder() - o2.getShoworder();
                    }
                });
                return engineRootPO.getList();
            }else {
                // Closed engines are left out of a fresh list, so the cached order is not touched.
                // The items are still the cached objects, so setting fields on them changes the
                // cache. Example: orders 2 (open), 1 (closed), 3 (open) come back as 2, 3.
                List<EngineItemPO> filterengine=new ArrayList<>();
                for (EngineItemPO item:engineRootPO.getList()) {
                    if(item.isIsopen()){
                        filterengine.add(item);
                    }
                }
                Collections.sort(filterengine, new Comparator<EngineItemPO>() {
                    @Override
                    public int compare(EngineItemPO o1, EngineItemPO o2) {
                        return o1.getShoworder() - o2.getShoworder();
                    }
                });
                return filterengine;
            }

        }else{
            // Cache miss: read the stored JSON, or build the defaults when nothing is stored.
            Gson gson=new Gson();
            // SharePersistent is reached as a singleton and given this application as its context;
            // the text read here is whatever the last updateengine call saved.
            String jsontxt= SharePersistent.getInstance().getengine(this);
            // Empty stored text means nothing has been saved yet. The defaults below are built,
            // cached and saved, so the next process start takes the JSON branch instead.
            if(StringUtils.isEmpty(jsontxt)){
                engineRootPO=new EngineRootPO();
                // The version is saved in the JSON alongside the list and comes back with it on
                // the next parse.
                engineRootPO.setVersioncode(1);
                // Each engine gets an id, a display name, isopen true and a showorder. The
                // entities passed to list.add make up the default list: ten of them, with
                // showorders 1 to 10 in that order.
                List<EngineItemPO> list=new ArrayList<>();
                EngineItemPO entity=new EngineItemPO();
                entity.setId("btso");
                entity.setName("Btso");
                entity.setIsopen(true);
                entity.setShoworder(1);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("yuhuage");
                entity.setName("YuHuaGe");
                entity.setIsopen(true);
                entity.setShoworder(2);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("btdad");
                entity.setName("Btdad");
                entity.setIsopen(true);
                entity.setShoworder(3);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("eclzz");
                entity.setName("Eclzz");
                entity.setIsopen(true);
                entity.setShoworder(4);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("btchili");
                entity.setName("BtChili");
                entity.setIsopen(true);
                entity.setShoworder(5);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("ciligou");
                entity.setName("CiLiGou");
                entity.setIsopen(true);
                entity.setShoworder(6);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("zhongziba");
                entity.setName("Zhongziba");
                entity.setIsopen(true);
                entity.setShoworder(7);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("zoogle");
                entity.setName("Zooqle");
                entity.setIsopen(true);
                entity.setShoworder(8);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("btt");
                entity.setName("Btt");
                entity.setIsopen(true);
                entity.setShoworder(9);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("nyaanew");
                entity.setName("Nyaanew");
                entity.setIsopen(true);
                entity.setShoworder(10);
                list.add(entity);
                entity=new EngineItemPO();
                entity.setId("btdict");
                entity.setName("BTDict");
                entity.setIsopen(true);
                entity.setShoworder(2);
                entity=new EngineItemPO();
                entity.setId("bturl");
                entity.setName("BTUrl");
                entity.setIsopen(true);
                entity.setShoworder(2);
                entity=new EngineItemPO();
                entity.setId("ciliba");
                entity.setName("CiLiba");
                entity.setIsopen(true);
                entity.setShoworder(7);
                entity=new EngineItemPO();
                entity.setId("btkitty");
                entity.setName("BtKitty");
                entity.setIsopen(true);
                entity.setShoworder(3);
                entity=new EngineItemPO();
                entity.setId("diaosisou");
                entity.setName("Diaosisou");
                entity.setIsopen(true);
                entity.setShoworder(3);
                entity=new EngineItemPO();
                entity.setId("btdigg");
                entity.setName("BTDigg");
                entity.setIsopen(true);
                entity.setShoworder(4);
                entity=new EngineItemPO();
                entity.setId("btrabbit");
                entity.setName("Btrabbit");
                entity.setIsopen(true);
                entity.setShoworder(4);
                entity=new EngineItemPO();
                entity.setId("btcat");
                entity.setName("BtCat");
                entity.setIsopen(true);
                entity.setShoworder(5);
                entity=new EngineItemPO();
                entity.setId("magnetso");
                entity.setName("Magnetso");
                entity.setIsopen(true);
                entity.setShoworder(46);
                entity=new EngineItemPO();
                entity.setId("nanrencili");
                entity.setName("Nanren");
                entity.setIsopen(true);
                entity.setShoworder(7);
                entity=new EngineItemPO();
                entity.setId("runbt");
                entity.setName("RunBt");
                entity.setIsopen(true);
                entity.setShoworder(8);
                entity=new EngineItemPO();
                entity.setId("nimasou");
                entity.setName("NiMaSou");
                entity.setIsopen(true);
                entity.setShoworder(9);
                entity=new EngineItemPO();
                entity.setId("zuijiacl");
                entity.setName("ZuiJiacl");
                entity.setIsopen(true);
                entity.setShoworder(9);
                entity=new EngineItemPO();
                entity.setId("feikebt");
                entity.setName("FeikeBt");
                entity.setIsopen(true);
                entity.setShoworder(10);
                entity=new EngineItemPO();
                entity.setId("torrentkitty");
                entity.setName("TorrentKitty");
                entity.setIsopen(true);
                entity.setShoworder(12);
                entity=new EngineItemPO();
                entity.setId("btanb");
                entity.setName("Btanb");
                entity.setIsopen(true);
                entity.setShoworder(13);
                entity=new EngineItemPO();
                entity.setId("btdao");
                entity.setName("Btdao");
                entity.setIsopen(true);
                entity.setShoworder(14);
                entity=new EngineItemPO();
                entity.setId("bttuz");
                entity.setName("Bttuz");
                entity.setIsopen(true);
                entity.setShoworder(15);
                entity=new EngineItemPO();
                entity.setId("torrentproject");
                entity.setName("TorrentProject");
                entity.setIsopen(true);
                entity.setShoworder(16);
                entity=new EngineItemPO();
                entity.setId("zhizhucl");
                entity.setName("ZhiZhucl");
                entity.setIsopen(true);
                entity.setShoworder(17);
                entity=new EngineItemPO();
                entity.setId("zhongzisou");
                entity.setName("ZhongZiSou");
                entity.setIsopen(true);
                entity.setShoworder(12);
                entity=new EngineItemPO();
                entity.setId("alicili");
                entity.setName("Alicl");
                entity.setIsopen(true);
                entity.setShoworder(19);
                entity=new EngineItemPO();
                entity.setId("aoyoso");
                entity.setName("AoYoSo");
                entity.setIsopen(true);
                entity.setShoworder(20);
                entity=new EngineItemPO();
                entity.setId("bt8688");
                entity.setName("BT8688");
                entity.setIsopen(true);
                entity.setShoworder(21);
                entity=new EngineItemPO();
                entity.setId("btcatme");
                entity.setName("BTCatme");
                entity.setIsopen(true);
                entity.setShoworder(22);
                entity=new EngineItemPO();
                entity.setId("btlibrary");
                entity.setName("BTLibrary");
                entity.setIsopen(true);
                entity.setShoworder(24);
                entity=new EngineItemPO();
                entity.setId("btmye");
                entity.setName("BTMye");
                entity.setIsopen(true);
                entity.setShoworder(25);
                entity=new EngineItemPO();
                entity.setId("cilidb");
                entity.setName("CiLiDB");
                entity.setIsopen(true);
                entity.setShoworder(27);
                entity=new EngineItemPO();
                entity.setId("cilifanhao");
                entity.setName("CiLiFanHao");
                entity.setIsopen(true);
                entity.setShoworder(28);
                entity=new EngineItemPO();
                entity.setId("dhtlink");
                entity.setName("DHTLink");
                entity.setIsopen(true);
                entity.setShoworder(29);
                entity=new EngineItemPO();
                entity.setId("h31bts");
                entity.setName("H31bts");
                entity.setIsopen(true);
                entity.setShoworder(30);
                entity=new EngineItemPO();
                entity.setId("kaixincili");
                entity.setName("KaiXinCL");
                entity.setIsopen(true);
                entity.setShoworder(31);
                entity=new EngineItemPO();
                entity.setId("seekbt");
                entity.setName("SeekBt");
                entity.setIsopen(true);
                entity.setShoworder(32);
                entity=new EngineItemPO();
                entity.setId("nyaa");
                entity.setName("Nyaa");
                entity.setIsopen(true);
                entity.setShoworder(33);
                entity=new EngineItemPO();
                entity.setId("renrencl");
                entity.setName("RenRenCL");
                entity.setIsopen(true);
                entity.setShoworder(34);
                entity=new EngineItemPO();
                entity.setId("skrbt");
                entity.setName("Skrbt");
                entity.setIsopen(true);
                entity.setShoworder(35);
                entity=new EngineItemPO();
                entity.setId("sosocl");
                entity.setName("SoSocl");
                entity.setIsopen(true);
                entity.setShoworder(36);

                entity=new EngineItemPO();
                entity.setId("sukebei");
                entity.setName("Sukebei");
                entity.setIsopen(true);
                entity.setShoworder(37);
                entity=new EngineItemPO();
                entity.setId("youzibt");
                entity.setName("YouZibt");
                entity.setIsopen(true);
                entity.setShoworder(38);
                entity=new EngineItemPO();
                entity.setId("zhainanbt");
                entity.setName("ZhaiNan");
                entity.setIsopen(true);
                entity.setShoworder(39);
                entity=new EngineItemPO();
                entity.setId("zhongzicl");
                entity.setName("ZhongZicl");
                entity.setIsopen(true);
                entity.setShoworder(40);
                entity=new EngineItemPO();
                entity.setId("dhtseek");
                entity.setName("DhtSeek");
                entity.setIsopen(true);
                entity.setShoworder(41);

                entity=new EngineItemPO();
                entity.setId("zuixincl");
                entity.setName("ZuiXincl");
                entity.setIsopen(true);
                entity.setShoworder(44);
                // The list is put into the new root before saving, so the cache and the stored
                // JSON hold the same entries.
                engineRootPO.setList(list);
                // Saved immediately. Later calls in this process use the cache, and later
                // processes parse this JSON.
                SharePersistent.getInstance().updateengine(this,gson.toJson(engineRootPO));
                // Returned without the sort or the open filter. The defaults are already in
                // showorder 1 to 10 and all open, so both isall values give the same ten entries.
                // This is the cached list itself.
                return list;
            }else{
                // Parses the stored JSON into the cache. Malformed text makes Gson throw, and
                // nothing here catches it.
                engineRootPO = gson.fromJson(jsontxt,EngineRootPO.class);
                List<EngineItemPO> list=engineRootPO.getList();
                // Same as the cached branch: the cached list is sorted in place and returned.
                if(isall){
                    Collections.sort(list, new Comparator<EngineItemPO>() {
                        @Override
                        public int compare(EngineItemPO o1, EngineItemPO o2) {
                            return o1.getShoworder() - o2.getShoworder();
                        }
                    });
                    return list;
                }else{
                    // Open-only copy, sorted, which leaves the cached list in its stored order.
                    List<EngineItemPO> filterengine=new ArrayList<>();
                    for (EngineItemPO item:list) {
                        if(item.isIsopen()){
                            filterengine.add(item);
                        }
                    }
                    Collections.sort(filterengine, new Comparator<EngineItemPO>() {
                        @Override
                        public int compare(EngineItemPO o1, EngineItemPO o2) {
                            return o1.getShoworder() - o2.getShoworder();
                        }
                    });
                    return filterengine;
                }

            }

        }
    }
    /**
     * Replaces the cached list and saves the whole root, keeping the version loaded earlier. Reads
     * sort by showorder, so the order that survives is the showorder values the items carry;
     * EngineSettingActivity renumbers them before calling.
     */
    public void updateengine(List<EngineItemPO> list){
        // If getallengine has not run in this process, the cache is null and nothing is saved.
        if(engineRootPO!=null){
            Gson gson=new Gson();
            engineRootPO.setList(list);
            SharePersistent.getInstance().updateengine(this,gson.toJson(engineRootPO));
        }

    }
}
