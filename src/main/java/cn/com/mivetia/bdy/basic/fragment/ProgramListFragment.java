/*
 * Shows the current week as a row of seven dates with, beneath it, the programme list for the
 * chosen date of one live domain. onActivityCreated reads domainId and pull, builds the dates with
 * today selected and requests that day's programmes; tapping another date changes selected and
 * requests again. showProgram splits the start times into replay, live and waiting rows, and
 * tapping a row asks the hosting LiveActivity to play the pull address, adding a time for every
 * row except the live one.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.activity.LiveActivity;
import cn.com.mivetia.bdy.basic.adapter.DateGridAdapter;
import cn.com.mivetia.bdy.basic.adapter.SingleDomainItemAdapter;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Program;
import cn.com.mivetia.bdy.basic.entity.item.DateItem;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.live.LiveService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 节目单：本周日期条 + 所选日期的节目
 */
public class ProgramListFragment extends BaseFragment {

    /**
     * Day names in Monday-first order, matching the index computed in initDates.
     */
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    GridView mDateGrid;
    ListView mProgramList;

    /**
     * Absent when the host passes no arguments; then only the date strip shows.
     */
    private String domainId;
    private String pull;
    /**
     * The 7 days of this week, Monday first.
     */
    private List<DateItem> dates = new ArrayList<>();
    /**
     * Index of today in dates: 0 for Monday through 6 for Sunday.
     */
    private int today;
    /**
     * Index of the chosen date. Both the request and showProgram read its date, so it must be set
     * before requestPrograms runs.
     */
    private int selected;
    private DateGridAdapter mDateAdapter;
    private SingleDomainItemAdapter mAdapter;

    public ProgramListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_list, container, false);
        mDateGrid = view.findViewById(R.id.date_grid);
        mProgramList = view.findViewById(R.id.program_list);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            domainId = arguments.getString("domainId");
            pull = arguments.getString("pull");
        }
        initDates();
        requestPrograms();
    }

    private void initDates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1; Monday gets index 0 here.
        today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // For example, on a Wednesday DAY_OF_WEEK is 4, so today is (4+5)%7 = 2 and the calendar
        // moves back 2 days to Monday; on a Sunday it is (1+5)%7 = 6.
        calendar.add(Calendar.DAY_OF_MONTH, -today);
        dates.clear();
        for (int i = 0; i < 7; i++) {
            DateItem item = new DateItem();
            item.setDate(format.format(calendar.getTime()));
            item.setDayOfWeek(WEEK[i]);
            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            dates.add(item);
            // The calendar advances one day per pass, so month and year ends roll over; the 31st
            // of a 31-day month is followed by the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        selected = today;
        mDateAdapter = new DateGridAdapter(getActivity(), dates);
        mDateAdapter.setSelected(selected);
        mDateGrid.setAdapter(mDateAdapter);
        mDateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                mDateAdapter.setSelected(position);
                requestPrograms();
            }
        });
    }

    private void requestPrograms() {
        // With no domainId, no request is made and the programme list keeps whatever it was
        // already showing.
        if (domainId == null) return;
        RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false)
                .create(LiveService.class)
                .programs(dates.get(selected).getDate(), domainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Program>>>(getActivity()) {
                    @Override
                    public void onSuccess(Result<List<Program>> result) {
                        List<Program> programs = result.getData();
                        // A failure code or an empty answer clears the list, so switching to a
                        // date with no programmes does not leave the previous date's rows in view.
                        if (result.getCode() != 200 || programs == null || programs.isEmpty()) {
                            mProgramList.setAdapter(null);
                            return;
                        }
                        // Only the first Program in the answer is shown.
                        showProgram(programs.get(0));
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void showProgram(final Program program) {
        final String day = dates.get(selected).getDate();
        List<String> times = program.getTime();
        int count = times == null ? 0 : times.size();
        // Rows below now are replays, now is live, above now waits: a past day is all replay, a
        // later day all waiting, and today is split at the last start time already reached.
        int now;
        if (selected < today) {
            now = count;
        } else if (selected > today) {
            now = -1;
        } else {
            // HH:mm strings compare correctly as text because both sides are zero-padded to the
            // same width; for example, "09:30" sorts before "10:00".
            String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
            now = -1;
            for (int i = 0; i < count; i++) {
                // Keeps the last index whose start time is at or before now; with times 08:00,
                // 12:00 and 19:00 at 13:05, now becomes 1. Before the first start time, now stays
                // -1, so no position matches it and no row is live.
                if (times.get(i).compareTo(clock) <= 0) {
                    now = i;
                }
            }
        }
        // A final copy for the click listener below, which cannot read the non-final now.
        final int live = now;
        mAdapter = new SingleDomainItemAdapter(getActivity(), R.layout.single_domain_item, program, now);
        mAdapter.setPlayClickListener(new SingleDomainItemAdapter.PlayClickListener() {
            @Override
            public void onClick(int position) {
                mAdapter.setSelected(position);
                // Playback happens only when the host is a LiveActivity; anywhere else, a tap only
                // changes the selected row.
                if (getActivity() instanceof LiveActivity) {
                    // The live row plays pull unchanged; any other row appends ?time= followed by
                    // the day, a T and the row's start time, such as T08:00.
                    String url = position == live ? pull : pull + "?time=" + day + "T" + program.getTime().get(position);
                    ((LiveActivity) getActivity()).playUrl(url);
                }
            }
        });
        mProgramList.setAdapter(mAdapter);
    }
}
