/*
 * Lists search results for one keyword and engine in a tab, loading pages only when needed and
 * letting the user act on a result's magnet link. Subclasses bind the views and supply
 * getsearchlist for a page of items and getMagcode for a link. loaddata and loadmagcode run those
 * calls on an IO thread through deferred observables and handle the results on the main thread.
 * The first page waits until the tab is both visible and has its view, so setUserVisibleHint and
 * onActivityCreated both call initdata, and whichever runs last starts the load. Later pages come
 * from load-more gestures and switchsort, all appending to the shared result list. A tapped item
 * opens a bottom sheet of download, copy and share actions.
 */
package com.ralvanix.search.fragment;

import android.app.ProgressDialog;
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
import android.support.v7.app.AlertDialog;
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
 * Implements the refresh, load-more and item-click callbacks itself, and registers this instance
 * with the layout and the adapter in onActivityCreated.
 */
public abstract  class SearchResultFragment2 extends Fragment implements OnRefreshListener, OnLoadMoreListener, onItemClickLinstener {
    /**
     * resultRecycle, empty and swipeToLoadLayout are never assigned in this class, so a subclass
     * must bind them before onActivityCreated, which dereferences resultRecycle and
     * swipeToLoadLayout directly.
     */
    RecyclerView resultRecycle;
    TextView empty;
    /**
     * Set false when a page request starts and true by any of its callbacks; switchsort ignores
     * calls while it is false, so a re-sort cannot start on top of a running request.
     */
    public   boolean isloadcomplete = false;
    /**
     * Set once by initdata, so the first page loads only one time however often setUserVisibleHint
     * fires.
     */
    public  boolean isInitData = false;
    public   boolean isVisibleToUser = false;
    public  boolean isPrepareView = false;
    String url = "";
    /**
     * Rows shown by the list: handed to the adapter in onActivityCreated, appended to by each page
     * and emptied by switchsort; the adapter is notified only after items arrive.
     */
    List<SearchItem> result = new ArrayList<>();
    public  String keyword;
    public String  engineid;
    /**
     * Nothing in this class increases it; switchsort resets it to zero before reloading, so moving
     * from page to page is left to getsearchlist.
     */
    public  int pagecount = 0;
    /**
     * Lets onRefresh skip its first call.
     */
    private boolean isfirst = true;


    SwipeToLoadLayout swipeToLoadLayout;
    SearchRecycleViewAdapter adapter;
    public TextView rateinfo;
    public RatingBar ratebar;
    String queryword;
    /**
     * Magnet link of the last tapped item, filled by loadmagcode and read by the copy, share and
     * open actions.
     */
    String magcode;
    ProgressDialog progressdialog;
    /**
     * Holds the page and link subscriptions so that onDetach can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public SearchResultFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them keyword and engineid stay null.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            engineid = getArguments().getString("engineid");

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The list outlives the view, so it is cleared here and a recreated view starts empty
        // under its new adapter.
        result.clear();
        // Glide.with(this) ties image loading to this fragment's lifecycle.
        adapter = new SearchRecycleViewAdapter(Glide.with(this), keyword, result);
        adapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Turns on the spinner from a posted task, so it runs after the view is attached and laid
        // out.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);

            }
        });
        // onViewCreated has already set isPrepareView by now, so this loads the first page if the
        // tab is already visible; if not, a later setUserVisibleHint starts it.
        initdata();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Records that the subclass views exist, one of the conditions initdata and loadmoredata
        // require.
        isPrepareView = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before the view exists; initdata then does nothing until
        // onActivityCreated calls it again.
        this.isVisibleToUser = isVisibleToUser;

        initdata();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // a page or link fetch still running would call back into a tab that is gone
        disposables.clear();
    }

    @Override
    public void onBannerClick() {
        bannerclick();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens CommUtil.ADURL in whatever app handles ACTION_VIEW for it.
        intent.setData(Uri.parse(CommUtil.ADURL));
        startActivity(intent);
    }

    @Override
    public void onItemClick( int position) {
        // The progress dialog goes up before the request starts, and either loadmagcode callback
        // dismisses it.
        showdialog();
        loadmagcode(position);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while the tab is visible and prepared; loaddata's callbacks
        // close the load-more spinner.
        loadmoredata();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing both spinners keeps a tab left in the middle of a request from showing a stuck
        // indicator; the request itself keeps running.
        if (swipeToLoadLayout != null) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
        }

        if (swipeToLoadLayout != null) {
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }


    }

    @Override
    public void onRefresh() {
        // The first call only clears isfirst; every later pull closes the spinner after 2000 ms
        // without fetching anything.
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

    public void switchsort() {
        // isloadcomplete starts false and drops to false at each request, so nothing happens
        // before the first load ends or while any load runs.
        if (isloadcomplete == false) {
            return;
        }
        // Clears the list and notifies the adapter at once, so old rows vanish before the first
        // page in the new order arrives.
        if (result != null) {
            result.clear();
            adapter.notifyDataSetChanged();
        }
        // Reset so the page count starts over for the new order.
        pagecount = 0;
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);

            }
        });
        // Goes through loadmoredata, so nothing is fetched while the tab is hidden or its view is
        // not ready.
        loadmoredata();
    }

    private void copy() {
        copyFromText(magcode);

    }


    private void copyFromText(String magcode) {
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the magnet link on the clipboard as plain text labelled hash, then confirms with a
        // toast.
        cm.setPrimaryClip(ClipData.newPlainText("hash", magcode));
        MyToast.showSuccess(getActivity(),getString(R.string.copyied));
    }


    private void downloaddoff() {
        // Calls AndroidUtils.preparedownloaddfxapk, then starts DownloadService to fetch
        // CommUtil.WCWURI as doff.apk into CommUtil.BASEPATH.
        AndroidUtils.preparedownloaddfxapk();
        Intent intent = new Intent(getActivity(),DownloadService.class);
        intent.putExtra("downloadUrl",CommUtil.WCWURI);
        intent.putExtra("filename","doff.apk");
        intent.putExtra("fileSaveDir",new File(CommUtil.BASEPATH).getPath());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startService(intent);
        MyToast.showInfo(getActivity(),getString(R.string.startdown));

    }

    private void getsourcefail() {
        // Shows the empty view only when nothing is listed, so a failed later page leaves earlier
        // results on screen.
        if (result != null && result.size() == 0) {
            if(empty!=null)
            empty.setVisibility(View.VISIBLE);
        }
    }


    private void getsourcesuccess() {
        // Refreshes rows only when there is something to show, and hides the empty view if an
        // earlier failure showed it.
        if (result != null && result.size() > 0) {
            if(adapter!=null)
            adapter.notifyDataSetChanged();
        }
        if(empty!=null&&empty.getVisibility()!=View.GONE)
        empty.setVisibility(View.GONE);
    }


    private void getmagcodesuccess(int position) {
        showbottomdialog(position);
    }

    private void getmagcodefail() {
        MyToast.showWaring(getActivity(),"获取磁力值出现了问题");

    }

    private void getwcw() {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);

        // Sends the link to one named app through an explicit component; if that app is missing,
        // startActivity throws and the catch offers to install it.
        intent.setDataAndType(Uri.parse(magcode), "magent");
        intent.setComponent(new ComponentName("com.magnetic.king", "com.magnetic.king.MangetParseActivity"));

        try{
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            showinstalldoffdialog();

        }


    }
    private void loaddata() {

    // Marked busy before subscribing, so switchsort refuses to start a second request.
    isloadcomplete = false;
        // searchlistObservable emits one list and completes, so onNext appends it and onComplete
        // then refreshes the adapter. A null list makes Observable.just throw, defer turns that
        // into onError, and the empty view appears if nothing is listed.
        disposables.add(
                searchlistObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<SearchItem>>() {
                            @Override
                            public void onComplete() {
                            isloadcomplete = true;
                            getsourcesuccess();
                            swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);


                            }

                            @Override
                            public void onError(Throwable e) {
                                isloadcomplete = true;
                                getsourcefail();
                                // Both spinners are closed whatever the outcome, since the same
                                // request may have come from the initial refresh or from a
                                // load-more gesture.
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);

                            }

                            @Override
                            public void onNext(List<SearchItem> items) {
                           isloadcomplete = true;

                                    // Appends rather than replaces, so each page adds to what is
                                    // already listed; the adapter is told in onComplete.
                                    result.addAll(items);


                            }
                        })
        );



    }private void initdata() {
        //the tab is visible and it is the first time load data

        if (!isInitData && isVisibleToUser && isPrepareView) {
            // Set before loaddata so later visibility changes cannot start this first load again;
            // further pages come only through loadmoredata.
            isInitData = true;
            loaddata();


        }


    }
    private void loadmoredata() {

        // only load while the tab is visible and its view is ready
        if (isVisibleToUser && isPrepareView) {
            // Has no once-only flag and does not check isloadcomplete, so each call starts another
            // request.
            loaddata();
        }


    }

    /**
     * Fetches the magnet link for the item at pos on an IO thread and, on success, opens the
     * action sheet; pos must still be a valid index in result when the request runs.
     */
    private void loadmagcode(final int pos) {

        disposables.add(
                magcodeObservable(pos)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onComplete() {

                                if(progressdialog!=null&&progressdialog.isShowing()){
                                    progressdialog.dismiss();
                                }
                                // onNext has already stored the link in magcode, and the sheet's
                                // actions read it from there.
                                getmagcodesuccess(pos);


                            }

                            @Override
                            public void onError(Throwable e) {

                                if(progressdialog!=null&&progressdialog.isShowing()){
                                    progressdialog.dismiss();
                                }
                                // A null link from getMagcode also lands here, because
                                // Observable.just rejects null inside defer.
                                getmagcodefail();

                            }

                            @Override
                            public void onNext(String code) {
                                magcode = code;


                            }
                        })
        );


    }

    private Observable<List<SearchItem>> searchlistObservable() {
        // defer holds off getsearchlist until subscription, so with subscribeOn(Schedulers.io())
        // the fetch runs on an IO thread instead of the calling main thread.
        return Observable.defer(new Callable<ObservableSource<? extends List<SearchItem>>>() {
            @Override
            public ObservableSource<? extends List<SearchItem>> call() throws Exception {
                return Observable.just(getsearchlist());
            }
        });
    }private Observable<String> magcodeObservable(final int pos) {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                // The item is looked up when the request runs, not when it was tapped.
                return Observable.just(getMagcode(result.get(pos).getMagenturi()));
            }
        });
    }




    /**
     * Returns one page of items for keyword; loaddata runs it on an IO thread, and a null return
     * is delivered as an error.
     */
    public abstract List<SearchItem> getsearchlist();

    /**
     * Turns an item's magnet URI into the link stored in magcode; it also runs on an IO thread.
     */
    public abstract String getMagcode(String magurl);

    private void bannerclick() {

    }

    public void ShareMe() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Joins the share1 text directly to the link, then adds share2 and CommUtil.UPDATEURI,
        // each after a comma.
        String share = getString(R.string.share1)+ magcode+","+getString(R.string.share2)+","+CommUtil.UPDATEURI;
        intent.putExtra(Intent.EXTRA_TEXT,share);
        intent.setType("text/plain");// 纯文本
        // createChooser makes the user pick the target app on every share.
        startActivity(Intent.createChooser(intent, "share"));

    }

    private void sendscore(String engineid, int score) {

    }

    public void submitscore(int score) {
        MyToast.showSuccess(getActivity(),"感谢您的参与");
        // rateinfo and ratebar are used without null checks, so they must be bound; putRate then
        // records this engineid as rated.
        rateinfo.setVisibility(View.GONE);
        ratebar.setVisibility(View.GONE);
        sendscore(engineid, score);
        SharePersistent.getInstance().putRate(getActivity(),engineid);
    }

    private void showbottomdialog(final int position) {
        // Every menu action works on magcode, which loadmagcode set just before this sheet opened.
        new BottomSheet.Builder(getActivity()).title(getActivity().getString(R.string.bottomtitle)).sheet(R.menu.bottomsheet).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case R.id.xunlei:
                                openxunlei();
                                dialog.dismiss();
                                break;
                            case R.id.wcw:
                                getwcw();
                                 dialog.dismiss();
                                break;
                            case R.id.cilijubao:

                                MyToast.showInfo(getActivity(),getString(R.string.feedbackthanks));


                                break;
                            case R.id.share:
                                ShareMe();
                                dialog.dismiss();
                                break;
                            case R.id.copy:
                                copy();
                                dialog.dismiss();

                                break;
                            case R.id.otherway:
                                otherway();
                                dialog.dismiss();
                                break;
                            default:
                                break;

                        }


                    }
                }).show();
    }

    private void otherway() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setData(Uri.parse(magcode));
        // A chooser over ACTION_VIEW lets the user pick any installed app that handles the magnet
        // link.
        startActivity(Intent.createChooser(intent, getString(R.string.choose)));
    }

    private void openxunlei() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(magcode));
                // Explicit component of one downloader app; if it is absent, startActivity throws
                // and an error toast is shown.
                intent.setComponent(new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.dispatch.mocklink.LinkBHOActivity"));

            try{
                startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
                MyToast.showError(getActivity(),"无法唤醒迅雷");

            }

        }

    private void showinstalldoffdialog() {
        // Offers three ways forward when the link app could not be opened: download through
        // DownloadService, open CommUtil.WCWURI in a browser, or cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.wanciwangtitle));
        builder.setMessage(getString(R.string.wanciwangmsg));
        builder.setPositiveButton(getString(R.string.install), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                downloaddoff();
            }
        }
        );
        builder.setNeutralButton("浏览器下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                browerdown();
            }
        }
        );

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
        );
        builder.setCancelable(true);
        builder.show();
    }

    private void browerdown() {
        Uri uri = Uri.parse(CommUtil.WCWURI);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Called only from handler, when a message with what 200 arrives.
     */
    private void pauserefresh() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment; codes other than 200 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 200) {
                pauserefresh();

            }
        }

    };
    private void showdialog() {

       // Builds a new dialog that cannot be cancelled, so the user cannot tap another item until
       // loadmagcode dismisses it.
       progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("正在获取磁力值");
        progressdialog.setCancelable(false);
        progressdialog.show();
    }

}
