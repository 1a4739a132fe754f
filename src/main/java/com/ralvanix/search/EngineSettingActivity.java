/*
 * Screen for ordering and switching search engines. It takes the shared list from
 * DeepSearchApplication.getallengine(true) and shows each engine with its name, a letter icon, a
 * score with rating count and an on/off switch. Rows can be long-pressed and dragged up or down.
 * Switching and dragging edit the shared list in place; onPause renumbers showorder from row
 * positions and saves through updateengine.
 */
package com.ralvanix.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ralvanix.search.po.EngineItemPO;

import java.util.List;

public class EngineSettingActivity extends AppCompatActivity {
    RecyclerView mRecycle;
    /**
     * Created on the main thread during construction, so messages run on the main looper; codes
     * 100 and 99 both lead to the same list setup.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100){
                getsourcesuccess();
            }else if(msg.what==99){
                getsourcesuccess();
            }
        }
    };
    /**
     * The application's cached list, not a copy, so toggles and moves made here change it for
     * other screens at once.
     */
    private List<EngineItemPO> list;
    EngineRecycleViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_setting);
        mRecycle=findViewById(R.id.enginelist);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         list=((DeepSearchApplication)getApplication()).getallengine(true);
         // A null list leaves the screen with no adapter, and onPause then skips saving.
         if (list==null)
             return;
        getscore();
    }
    ItemTouchHelper.Callback callback;

    /**
     * Setup is posted rather than called directly, so it runs after onCreate returns, on a later
     * pass of the main message loop.
     */
    private void getscore(){
        handler.sendEmptyMessage(100);
    }

    private void getsourcesuccess(){
        mRecycle.setLayoutManager(new LinearLayoutManager(this));
        mRecycle.setItemAnimator(new DefaultItemAnimator());
        mRecycle.setHasFixedSize(true);
        mRecycle.setItemViewCacheSize(list.size());
        adapter = new EngineRecycleViewAdapter();
        mRecycle.setAdapter(adapter);
        // The callback must exist before ItemTouchHelper is built from it, hence initcallback
        // comes first.
        initcallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecycle);

    }
    class EngineRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ColorGenerator generator = ColorGenerator.MATERIAL;
        TextDrawable.IBuilder builder = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .endConfig()
                .round();
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_engine, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ViewHolder h= (ViewHolder) holder;
            h.title.setText(list.get(position).getName());
            // The icon colour is drawn at random on each bind, so an engine's colour can change
            // when its row is rebound.
            h.icon.setImageDrawable(builder.build(list.get(position).getName(), generator.getRandomColor()));
            h.kaiguan.setChecked(list.get(position).isIsopen());
            h.ratebar.setRating((float)list.get(position).getScore());
            h.scorenum.setText(list.get(position).getScore()+"("+list.get(position).getRatenum()+")");
            h.status.setText((list.get(position).isIsopen())?"引擎开启":"引擎关闭");
            // setChecked above still runs the listener left from the previous bind. That listener
            // reads the holder's current position, which is this row, so it only writes back the
            // same value.
            h.kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // the item may have been dragged since binding, so use its current position
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION)
                        return;
                    list.get(current).setIsopen(isChecked);
                    ((ViewHolder)holder).status.setText((list.get(current).isIsopen())?"引擎开启":"引擎关闭");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero for a null or empty list, so an empty screen shows no rows.
            return (list == null || list.size() == 0) ? 0 : list.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
        }

    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView status;
        public TextView scorenum;
        public ImageView icon;
        public Switch kaiguan;
        public RatingBar ratebar;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            status = view.findViewById(R.id.status);
            scorenum = view.findViewById(R.id.scorenum);
            icon = view.findViewById(R.id.icon);
            kaiguan = view.findViewById(R.id.kaiguan);
            ratebar=view.findViewById(R.id.score);
        }
    }
    private enum ITEM_TYPE {
        ITEM_TYPE_BANNER,
        ITEM_TYPE_RESULT
    }

    private void initcallback(){
        callback = new ItemTouchHelper.Callback() {
            /**
             * 设置可拖拽的方向
             */
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //允许上下拖动
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                //不允许滑动
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            /**
             * 当Item被拖动的时候被回调
             */
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The backing list is moved before the adapter is told, so positions stay in step.
                // Dragging from 4 to 1 takes item 4 out and inserts it at 1, and the old items 1
                // to 3 shift down by one.
                int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
                list.add(to, list.remove(from));
                adapter.notifyItemMoved(from, to);
                return true;
            }

            /**
             * 当Item被滑动的时候被回调
             */
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


            }

            /**
             * 当滑动到放置Item时的回调
             */
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }

            /**
             * 是否可以长按拖拽
             */
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including leaving with back. Positions 0 to n-1 become showorder 1
        // to n, so the next sort in getallengine reproduces the dragged order; three rows get 1,
        // 2, 3.
        if(list!=null&&list.size()>0){
            for (int i = 1; i <= list.size(); i++) {
                list.get(i-1).setShoworder(i);
            }
            ((DeepSearchApplication)getApplication()).updateengine(list);
        }

    }
}
