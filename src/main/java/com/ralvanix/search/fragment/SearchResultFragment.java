/*
 * Base tab fragment that loads search results lazily, running a subclass-supplied search on an IO
 * thread and appending what it returns to a list that the recycler adapter shows. A first load
 * happens only once the fragment is both visible and has its view ready; load-more and sort
 * switches reload through the same path. Tapping a row opens a bottom sheet whose actions use that
 * row's magnet code: copy, share, open in a chooser, or hand off to fixed external app components.
 * The fields resultRecycle, swipeToLoadLayout, empty, ratebar and rateinfo are used without null
 * checks in several places, so they must be set before onActivityCreated and submitscore run.
 */
package com.ralvanix.search.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.ralvanix.search.DownloadService;
import com.ralvanix.search.R;
import com.ralvanix.search.adapter.SearchRecycleViewAdapter;
import com.ralvanix.search.custominterface.onItemClickLinstener;
import com.ralvanix.search.po.SearchItem;
import com.ralvanix.search.util.AndroidUtils;
import com.ralvanix.search.util.CommUtil;
import com.ralvanix.search.util.SharePersistent;
import com.ralvanix.search.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Abstract because the search itself comes from getsearchlist; everything else, including loading
 * state, item actions and ratings, lives here.
 */
public abstract class SearchResultFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, onItemClickLinstener {
    /**
     * Set false when a load starts and true on onNext, onError or onComplete; switchsort uses it
     * to ignore requests while a load is still running.
     */
    public boolean isloadcomplete = false;
    RecyclerView resultRecycle;
    public TextView empty;
    SearchRecycleViewAdapter adapter;
    public String keyword;
    /**
     * isInitData, isVisibleToUser and isPrepareView together gate the first load in initdata,
     * which can be reached from either the visibility hint or onActivityCreated.
     */
    public boolean isInitData = false;
    public boolean isVisibleToUser = false;
    public boolean isPrepareView = false;
    String url = "";
    /**
     * Passed to the adapter by reference and only ever cleared or appended in place, so
     * notifyDataSetChanged is enough for the adapter to see changes.
     */
    List<SearchItem> result = new ArrayList<>();
    /**
     * Reset to 0 by switchsort before reloading; it is public, so the search implementation can
     * read it.
     */
    public int pagecount = 0;
    public String engineid;
    SwipeToLoadLayout swipeToLoadLayout;
    public RatingBar ratebar;
    public TextView rateinfo;


    /**
     * Without arguments, keyword and engineid stay null, and the adapter receives that null
     * keyword.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            engineid = getArguments().getString("engineid");
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the flag does not start a load here; initdata is called again from
        // onActivityCreated, which runs after this.
        isPrepareView = true;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // a load still running would call back into a tab that is gone
        disposables.clear();
    }

    /**
     * onDetach calls clear, which disposes pending loads but leaves the container usable for later
     * adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment; a message with what 200 stops both spinners, and other codes are
     * ignored.
     */
    Handler handler= new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200: {
                    pauserefresh();
                }
                break;
                default:
                    break;
            }
        }
    };
    private void pauserefresh(){
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    /**
     * The adapter is notified only when there is at least one item, but the empty view is hidden
     * in every case.
     */
    private void getsourcesuccess() {
        if (result != null && result.size() > 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (empty != null && empty.getVisibility() != View.GONE)
            empty.setVisibility(View.GONE);
    }

    /**
     * The empty view appears only when the list is still empty, so a failed load-more leaves
     * earlier items on screen.
     */
    private void getsourcefail() {
        if (result != null && result.size() == 0 && empty != null)
            empty.setVisibility(View.VISIBLE);
    }

    /**
     * Called on an IO thread at subscription time; the returned list is appended to result, so it
     * should hold only the new items.
     */
    public abstract List<SearchItem> getsearchlist();

    /**
     * Appends rather than replaces; switchsort clears result first when a fresh list is wanted.
     */
    private void loaddata() {
        isloadcomplete = false;
        disposables.add(searchlistObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SearchItem>>() {
                    @Override
                    public void onNext(List<SearchItem> items) {
                        // Runs on the main thread because of observeOn, so changing result here
                        // does not race the adapter.
                        isloadcomplete = true;
                        result.addAll(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isloadcomplete = true;
                        getsourcefail();
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                    }

                    @Override
                    public void onComplete() {
                        isloadcomplete = true;
                        getsourcesuccess();
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                })
        );
    }


    /**
     * Example: if setUserVisibleHint(true) arrives before the view exists, isPrepareView is false
     * and nothing loads; the later call from onActivityCreated finds all three flags true and
     * loads once, and isInitData blocks any repeat.
     */
    private void initdata() {
        if (!isInitData && isVisibleToUser && isPrepareView) {
            isInitData = true;
            loaddata();
        }

    }

    /**
     * defer delays the getsearchlist call until subscription, so it runs on the IO scheduler;
     * calling Observable.just(getsearchlist()) directly would run the search on the caller's
     * thread.
     */
    private Observable<List<SearchItem>> searchlistObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends List<SearchItem>>>() {
            @Override
            public ObservableSource<? extends List<SearchItem>> call() throws Exception {
                return Observable.just(getsearchlist());
            }
        });
    }
    /**
     * Unlike initdata, this does not check isInitData, so it can run any number of times while the
     * tab is visible with its view ready.
     */
    private void loadmoredata(){
        if (isVisibleToUser && isPrepareView) {
            loaddata();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        initdata();

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing before the adapter is built means a recreated view starts empty instead of
        // showing stale items next to a fresh load.
        result.clear();
        adapter = new SearchRecycleViewAdapter(Glide.with(this), keyword, result);
        adapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The spinner is turned on from a posted runnable, so it starts after the layout has been
        // attached and measured.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        initdata();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onItemClick(final int pos) {
        showbottomdialog(pos);
    }

    private void showbottomdialog(final int pos){

        new BottomSheet.Builder(getActivity()).title(getActivity().getString(R.string.bottomtitle)).sheet(R.menu.bottomsheet).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case R.id.wcw:
                        getwcw(pos);
                        dialog.dismiss();
                        break;
                    case R.id.copy:
                        copy(pos);
                        dialog.dismiss();
                        break;
                    case R.id.share:
                        ShareMe(pos);
                        dialog.dismiss();
                        break;
                    case R.id.xunlei:
                        openxunlei(pos);
                        dialog.dismiss();
                        break;
                    // The feedback entry only shows a toast and, unlike the other actions, leaves
                    // the sheet open.
                    case R.id.cilijubao:
                        MyToast.showInfo(getActivity(),getString(R.string.feedbackthanks));
                        break;
                    case R.id.otherway:
                        otherway(pos);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }).show();

    }

    /**
     * The chooser lets the user pick any installed app that handles the magnet URI.
     */
    private void otherway(int pos){
        Intent intentback = new Intent();
        intentback.setAction(Intent.ACTION_VIEW);
        intentback.addCategory(Intent.CATEGORY_DEFAULT);
        intentback.setData(Uri.parse(result.get(pos).getMagentcode()));
        startActivity(Intent.createChooser(intentback,getString(R.string.choose)));
    }

    /**
     * Targets an explicit component in a fixed external package; if it is absent, startActivity
     * throws and the catch shows an error toast.
     */
    private void openxunlei(int pos){
        Intent intentback = new Intent();
        intentback.setAction(Intent.ACTION_VIEW);
        intentback.setData(Uri.parse(result.get(pos).getMagentcode()));
        intentback.setComponent(new ComponentName("com.xunlei.downloadprovider",
                "com.xunlei.downloadprovider.launch.dispatch.mocklink.LinkBHOActivity"));
        try {
            startActivity(intentback);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "无法唤醒迅雷");
        }
    }
    public void ShareMe(int pos) { // /分享的对话框
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The shared text is share1, the magnet code, a comma, share2, a comma, then
        // CommUtil.UPDATEURI.
        String content = getString(R.string.share1) + result.get(pos).getMagentcode() + "," +getString(R.string.share2)+ ","+ CommUtil.UPDATEURI;
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "share"));

    }

    private void copy(int pos){
        copyFromText(result.get(pos).getMagentcode());
    }

    private void copyFromText(String text) {

        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("hash", text));
        MyToast.showSuccess(getActivity(),getString(R.string.copyied));
    }

    /**
     * If the explicit component cannot be started, the catch offers to install the helper app
     * instead of only showing a toast.
     */
    private void getwcw(int pos){
        Intent intentback = new Intent();
        intentback.setAction(Intent.ACTION_VIEW);
        intentback.setDataAndType(Uri.parse(result.get(pos).getMagentcode()), "magent");
        intentback.setComponent(new ComponentName("com.magnetic.king",
                "com.magnetic.king.MangetParseActivity"));
        try {
            startActivity(intentback);
        } catch (Exception e) {
            e.printStackTrace();
            showinstalldoffdialog();
        }
    }
    @Override
    public void onLoadMore() {
        loadmoredata();
    }


    /**
     * Opens CommUtil.ADURL with a plain VIEW intent, leaving the choice of handling app to the
     * system.
     */
    @Override
    public void onBannerClick() {
        bannerclick();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(CommUtil.ADURL));
        startActivity(intent);
    }

    private void bannerclick(){

    }

    /**
     * Makes the first onRefresh call do nothing; later refreshes only hide the spinner after 2000
     * ms and never reload data.
     */
    private boolean isfirst = true;
    @Override
    public void onRefresh() {
        if (isfirst) {
            isfirst = false;

            return;
        }
        if (!isfirst) {
            swipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }, 2000);

        }
    }


    /**
     * Example: with isloadcomplete true, the list and adapter are emptied, pagecount goes to 0,
     * the spinner shows, and loadmoredata fetches again; if a load is still pending, the call
     * returns at once.
     */
    public void switchsort() {
        if(!isloadcomplete){
            return;
        }
        if(result!=null) {
            result.clear();
            adapter.notifyDataSetChanged();
        }
        pagecount = 0;
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);

            }
        });
        loadmoredata();

    }

    /**
     * Offers three choices: a background download through DownloadService, a browser download of
     * CommUtil.WCWURI, or cancel, which does nothing.
     */
    private void showinstalldoffdialog()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.wanciwangtitle));
        builder.setMessage(getString(R.string.wanciwangmsg));
        builder.setPositiveButton(getString(R.string.install), new android.content.DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                downloaddoff();
            }
        });

        builder.setNeutralButton("浏览器下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                browerdown();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){}
        });

        builder.setCancelable(true);
        builder.show();
    }
    private void browerdown(){
        Uri uri = Uri.parse(CommUtil.WCWURI);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * Calls AndroidUtils.preparedownloaddfxapk before the service starts, then passes the URL, the
     * file name doff.apk and CommUtil.BASEPATH as the save directory as intent extras.
     */
    private void downloaddoff(){
        AndroidUtils.preparedownloaddfxapk();
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("downloadUrl",CommUtil.WCWURI);
        intent.putExtra("filename","doff.apk");
        intent.putExtra("fileSaveDir",new File(CommUtil.BASEPATH).getPath());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startService(intent);
        MyToast.showInfo(getActivity(),getString(R.string.startdown));
    }

    /**
     * Hides the rating widgets and records engineid through SharePersistent; rateinfo and ratebar
     * must already be set, since they are used without null checks.
     */
    public void submitscore(int score){
        MyToast.showSuccess(getActivity(),"感谢您的参与");
        rateinfo.setVisibility(View.GONE);
        ratebar.setVisibility(View.GONE);
        sendscore(engineid,score);
        SharePersistent.getInstance().putRate(getActivity(),engineid);
    }

    private void sendscore(String engineid,int score){}


}
