package com.gardetia.smartcity.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.reservation.HistoryListAdapter;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已就诊: the reservations of the "histoyList" argument. A row opens the reservation's detail as a
 * finished one (no cancel button). The list is refreshed when MyReserVationActivity reloads.
 */
public class AlreadySeeFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyReserVationActivity.ReservationDataListener {

    private ListView listView;
    private List<ResSuccessInfo> historyList;
    private HistoryListAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preparesee, null);
        // The fragment owns this list and the adapter holds it, so later refreshes clear and
        // refill it in place.
        historyList = new ArrayList<ResSuccessInfo>();
        // The arguments must be set. A missing key leaves the list empty.
        List<ResSuccessInfo> argument = (List<ResSuccessInfo>) getArguments().getSerializable("histoyList");
        if (argument != null) {
            historyList.addAll(argument);
        }
        listView = (ListView) view.findViewById(R.id.lv_prepare);
        noDataLayout = (LinearLayout) view.findViewById(R.id.lin_no_data);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        refreshView();
        listView.setOnItemClickListener(this);
        ((MyReserVationActivity) getActivity()).setDataListeners(null, this);
        return view;
    }

    private void refreshView() {
        // The adapter is made once, for the first non-empty list. After that it is only notified,
        // since it keeps the same list object.
        if (historyList.size() <= 0) {
            noDataText.setText("暂无就诊信息");
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            if (adapter == null) {
                adapter = new HistoryListAdapter(getActivity(), historyList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ReservationSuccessActivity.class);
        intent.putExtra("title", "预约详情");
        intent.putExtra("resSuccessInfo", historyList.get(position));
        // is_finish true opens the reservation as a finished one, so the detail screen shows no
        // cancel button.
        intent.putExtra("is_finish", true);
        intent.putExtra("img_pic", "http://203.0.113.10:8000/" + historyList.get(position).getHospitalPic());
        getActivity().startActivity(intent);
    }

    @Override
    public void refreshWaitList(List<ResSuccessInfo> list) {
    }

    @Override
    public void refreshHistoryList(List<ResSuccessInfo> list) {
        historyList.clear();
        if (list != null) {
            historyList.addAll(list);
        }
        refreshView();
    }
}
