/*
 * Shows the signed-in user's reading records in a pull-to-refresh list. onCreate wires up the
 * SwipeRecyclerView, its adapter and a load listener, then puts the list in the refreshing state.
 * Each load callback waits one second and calls getData, which requests the records with the token
 * stored in shared preferences. Replies fill the shared data list, and the inner adapter renders
 * one row per record from that list. On an error the reusable textView becomes a tap-to-retry
 * empty view.
 */
package com.renvavo.tools_family.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.AllBookReport;
import com.renvavo.tools_family.entity.BookReport;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.StatusUtil;
import com.renvavo.tools_family.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.danwi.eq.subscriber.CommonSubscriber;

public class BookReportDetailActivity extends BaseActivity {
    private SwipeRecyclerView recyclerView;
    private TextView textView;
    private RecyclerViewAdapter adapter;
    private List<BookReport> data = new ArrayList<>();
    /**
     * A load-more reply is compared against this page size; any reply shorter than it ends paging.
     */
    private int pagerSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_77d3ae));
        recyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRecyclerView);
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright));
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadMoreEnable(false);
        // One TextView serves as the empty view for both the no-records text and the error text;
        // getData swaps its text and click handler.
        textView = new TextView(this);
        textView.setText("您还没有阅读记录");
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // new Handler() binds to the looper of the calling thread, and the fetch starts
                // one second after the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 1000);


            }
        });
        recyclerView.setRefreshing(true);
    }

    /**
     * isRefresh chooses between replacing the list (true) and appending a page to it (false); both
     * paths send the same request.
     */
    public void getData(final boolean isRefresh) {
        ApiImpl.getMyAllReadBookRecord(SharedPreferencesUtils.getString("token"))
                .subscribe(new CommonSubscriber<AllBookReport>() {
                    @Override
                    public void deal(String msg) {
                        // On failure the empty view becomes a retry prompt, and tapping it reruns
                        // a full refresh. setOnClickListener replaces the previous handler, so
                        // repeated failures do not stack handlers.
                        textView.setText("请求出错了，请重新尝试");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData(true);
                            }
                        });
                        recyclerView.setEmptyView(textView);
                        recyclerView.complete();
                    }

                    @Override
                    public void onNext(AllBookReport allBookReport) {
                        if (isRefresh) {
                            // Clearing before adding means a refresh replaces every row, so
                            // repeated pulls never duplicate records.
                            data.clear();
                            // Filled in place: a reply without info fails here and leaves the
                            // list empty, not null, so the retry can clear it again.
                            data.addAll(allBookReport.getInfo());
                            // Only an empty reply switches the empty view back to the no-records
                            // text, which also replaces an earlier error message.
                            if (data.size() == 0) {
                                textView.setText("您还没有阅读记录");
                                recyclerView.setEmptyView(textView);
                            }
                            recyclerView.complete();
                            adapter.notifyDataSetChanged();
                        } else {
                            data.addAll(allBookReport.getInfo());
                            // Example: with pagerSize 10, a reply of 7 records shows the no-more
                            // footer. A reply of 10 records stops the loading indicator and
                            // redraws the rows.
                            if (allBookReport.getInfo().size() < pagerSize) {
                                recyclerView.onNoMore("-- 没有更多记录 --");
                            } else {
                                recyclerView.stopLoadingMore();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_report_detail;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        return "";
    }

    @OnClick(R.id.detail_back)
    public void goBack() {
        this.finish();
    }

    /**
     * Holds the five text cells of one record row. They are looked up once per inflated row, so
     * binding does not search the layout again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView time, jingpin, yingwen, zhongwen, chengzhangzhi;

        public ItemViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            jingpin = (TextView) itemView.findViewById(R.id.jingpin);
            yingwen = (TextView) itemView.findViewById(R.id.yingwen);
            zhongwen = (TextView) itemView.findViewById(R.id.zhongwen);
            chengzhangzhi = (TextView) itemView.findViewById(R.id.chengzhangzhi);
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false lets the row keep its layout
            // params, while RecyclerView attaches the row itself.
            View rootView = LayoutInflater.from(BookReportDetailActivity.this).inflate(R.layout.book_report_item, parent, false);
            return new ItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            BookReport bookReport = data.get(position);
            // Prefixing an empty string turns the date into a String, which keeps setText from
            // treating a numeric value as a resource id.
            holder.time.setText("" + bookReport.getDate());
            // The report text holds four fields separated by '@'
            // An empty last field is kept, so the text must contain at least three '@' separators.
            String[] text = bookReport.getText().split("@", -1);
            holder.jingpin.setText("" + text[0]);
            holder.yingwen.setText("" + text[1]);
            holder.zhongwen.setText("" + text[2]);
            holder.chengzhangzhi.setText("" + text[3]);
        }
    }
}
